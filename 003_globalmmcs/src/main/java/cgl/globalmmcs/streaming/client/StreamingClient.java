/*
 * A Swing window that joins a session by the ID typed in, lists the session's streams and the
 * converted "real" streams, and publishes JMS requests to convert session audio or a chosen video
 * source, or to drop a converted stream. The constructor builds the window and connects the
 * publisher. Connect then sets sessionID, subscribes a RealJMSListener to the session's client
 * topic, and publishes the stream requests. Each list selection shows the card named by the
 * selected entry in its deck, so a card has to be added under the same string as its list entry.
 * Every conversion request takes a port from the shared ports pool.
 */
package cgl.globalmmcs.streaming.client;

import cgl.globalmmcs.sessionserver.messages.MediaDescription;
import cgl.globalmmcs.sessionserver.messages.RequestAllStreams;
import cgl.globalmmcs.sessionserver.messages.StreamEvent;
import cgl.globalmmcs.sessionserver.messages.Transport;
import cgl.globalmmcs.sessionserver.messages.realgateway.Input;
import cgl.globalmmcs.sessionserver.messages.realgateway.JoinStream;
import cgl.globalmmcs.sessionserver.messages.realgateway.LeaveStream;
import cgl.globalmmcs.sessionserver.messages.realgateway.RealStreamEvent;
import cgl.globalmmcs.sessionserver.messages.realgateway.RealStreams;
import cgl.globalmmcs.sessionserver.net.JMSPublisher;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class StreamingClient extends JFrame implements ActionListener,ListSelectionListener,StreamingClientI{

	private JPanel nhPanel;
	private JMSPublisher jmsPublisher;
	private JOptionPane dialog;
	private JPanel westPanel;
	private JPanel deck;
	public JList streamsList;
	private JButton disconnectButton;
	private JButton connectButton;
	private CardLayout cardManager, realCardManager;
	private GridBagConstraints gbc;
	private GridBagLayout layout;
	private Container c;
	private JTextArea msgArea;
	private JTextField connectArea;
	private String helixAddress;
	private String sessionID;
	private String realGWAddress;
	private String clientID;
	private JPanel southPanel;
	private JmsProp jmsProp = new JmsProp();
	private JPanel centerPanel;
	private DefaultListModel lmsl;
    private JPanel realDeck;
    private DefaultListModel lmrs;
    private JList realStreamsList;
    /**
     * Pool of receiver ports that getMediaDescription takes from the front; the constructor is the
     * only place that fills it.
     */
    private LinkedList ports=new LinkedList();
    private JButton convertButton;
    /**
     * Held as synchronized maps, unlike streamMap and realStreamMap, which are plain HashMaps.
     */
    private Map deckMap = null;
    private Map realDeckMap = null;
    private RealJMSListener jmsListener;
    /** Maps (streamID & streamEvent) for streams added to left list*/
    private HashMap streamMap = null;
    /**
     * Keyed by real stream ID; getLeaveAudioStream and the Play action look entries up by the
     * selected list string.
     */
    private HashMap realStreamMap = null;
    private JButton convertAudioButton;
    private JButton convertVideoButton;
    /**
     * Starts true and is never set to false in this class; isAdmin returns it.
     */
    private boolean admin = true;
    private int helixPort;
	
	
	public StreamingClient (){
		
		// Even ports only, two apart: i = 0 gives 45000 and i = 99 gives 45198, so at most 100
		// ports are ever handed out.
		for (int i = 0; i < 100; i++){
			ports.add(Integer.toString(45000+i*2));	
		}		
		streamMap = new HashMap();
		deckMap = Collections.synchronizedMap(new HashMap());
        realDeckMap = Collections.synchronizedMap(new HashMap());
        this.realStreamMap = new HashMap();
		try {
			// If the host lookup fails, clientID stays null and the next line yields
			// "realstreaming@null".
			clientID = InetAddress.getLocalHost().getHostAddress();
		} catch (UnknownHostException e){};
		clientID = "realstreaming@" + clientID;
        helixAddress = "203.0.113.10";
        realGWAddress ="203.0.113.20"; 
        helixPort = 6060;
        // Stays null until connectSession reads the session field; requests built before that
        // carry a null session.
        sessionID = null;
        
		System.out.println ("clientID:" + clientID);
		layout = new GridBagLayout();
		c = getContentPane();
		c.setLayout(layout);
		gbc = new GridBagConstraints();
		dialog = new JOptionPane();
        
		cardManager = new CardLayout();
		deck = new JPanel();
		deck.setLayout(cardManager); 
        deck.setPreferredSize(new Dimension(300, 250)); 
        deck.setBackground(Color.pink);
		lmsl = new DefaultListModel();
		streamsList = new JList(lmsl);	
		// Only the left list is single-select; the real list keeps the JList default, and
		// getSelectedValue returns its first selected entry.
		streamsList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		streamsList.addListSelectionListener(this);
		streamsList.setVisibleRowCount(15);
		
		realCardManager = new CardLayout();
        realDeck = new JPanel();
        realDeck.setLayout(realCardManager); 
        realDeck.setPreferredSize(new Dimension(300, 250)); 
        realDeck.setBackground(Color.pink);
        lmrs = new DefaultListModel();
        realStreamsList = new JList(lmrs);
        realStreamsList.addListSelectionListener(this);
        realStreamsList.setVisibleRowCount(15);

        msgArea = new JTextArea (15, 25);
		connectArea = new JTextField (15);

		JPanel nrtPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		nrtPanel.add(new JLabel("Session:"));
        nrtPanel.setBackground(Color.blue);
		nrtPanel.add(connectArea);
		connectButton = new JButton ("Connect");
		connectButton.addActionListener(this);	
		nrtPanel.add(connectButton);	
		disconnectButton = new JButton ("Disconnect");
		disconnectButton.addActionListener(this);
		nrtPanel.add(disconnectButton);
		
		southPanel = new JPanel(new BorderLayout());
		centerPanel = new JPanel(new BorderLayout());
		westPanel = new JPanel(new BorderLayout());

		JPanel jtemp = new JPanel(new FlowLayout(FlowLayout.LEFT));
		jtemp.setBackground(Color.pink);
		JLabel streamListLabel = new JLabel ("Stream List");
		jtemp.add(streamListLabel);
		
		this.convertAudioButton = new JButton ("Convert Session Audio");
		this.convertAudioButton.addActionListener(this);
		jtemp.add(convertAudioButton);
		
		this.convertVideoButton = new JButton ("Convert Video Source");
		this.convertVideoButton.addActionListener(this);
		jtemp.add(convertVideoButton);
		
        JScrollPane strScrollPane = new JScrollPane(); 
        strScrollPane.setPreferredSize(new Dimension(300,250));
        strScrollPane.getViewport().add(streamsList);  
        strScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED); 
        strScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        
		centerPanel.setBackground(Color.pink);
		centerPanel.add(jtemp, BorderLayout.NORTH);
		
		JPanel jtt = new JPanel(new BorderLayout());		
		jtt.setBackground(Color.pink);
		jtt.add(strScrollPane, BorderLayout.WEST);
		jtt.add(deck, BorderLayout.CENTER);
		
		JPanel jtt2 = new JPanel(new BorderLayout());
		jtt2.setBackground(Color.pink);
		jtt2.add(jtt, BorderLayout.CENTER);
		westPanel.setBackground(Color.pink);
		
		centerPanel.add(jtt2, BorderLayout.CENTER);
		
		westPanel.add(centerPanel, BorderLayout.WEST);
	
		southPanel.setBackground(Color.pink);
		JPanel jtemp1 = new JPanel(new BorderLayout());
		JPanel jtemp2 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		jtemp2.add(new Label ("RealStream List"));
		
		JButton playButton = new JButton ("Play");
		playButton.addActionListener(this);
		jtemp2.add(playButton);
	
		JButton deleteButton = new JButton ("Delete");
		deleteButton.addActionListener(this);
		jtemp2.add(deleteButton);
		jtemp2.setBackground(Color.pink);
		
		jtemp1.add(jtemp2, BorderLayout.NORTH);
		
		JScrollPane strScrPane = new JScrollPane(); 
        strScrPane.setPreferredSize(new Dimension(300,250));
        strScrPane.getViewport().add(realStreamsList);  
        strScrPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED); 
        strScrPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        
		jtemp1.add(strScrPane, BorderLayout.WEST);
		jtemp1.add(realDeck, BorderLayout.CENTER);
		jtemp1.setBackground(Color.pink);
		southPanel.add(jtemp1, BorderLayout.CENTER);
		
		JPanel leftPanel = new JPanel(new BorderLayout());
		leftPanel.add(nrtPanel, BorderLayout.NORTH);
		leftPanel.add(westPanel, BorderLayout.CENTER);
		leftPanel.add(southPanel, BorderLayout.SOUTH);
		gbc.fill = GridBagConstraints.BOTH;
		addComponent(leftPanel, 0, 0, 1, 1);
		
		// pack() below resizes the frame to its preferred sizes, so this 700 x 400 size does not
		// last.
		setSize(700, 400);
		setResizable(false);
        pack();
        show();
        setVisible(true);
		
		System.out.println ("topic:" + jmsProp.getPublicationTopics());
		
		// The publisher is connected here, before any session is joined, and every later request
		// is published through it.
		jmsPublisher = new JMSPublisher (jmsProp.getBroker(), jmsProp.getPort(),
										 jmsProp.getConnectID(), jmsProp.getUsername(), 
										 jmsProp.getPassword(), jmsProp.getPublicationTopics());
		System.out.println ("topic name:" + jmsPublisher.getTopicName());
		jmsPublisher.connect ();
		
	}
	
	public boolean isAdmin(){
		
		return admin;
	}
	
	public void pack(){
		super.pack();
	}
	public void repaint(){
		super.repaint();
	}
	public void setClientID (String clientID) {
		
		this.clientID = clientID;	
	}
	public String getClientID() {
		
		return this.clientID;
	}
	public String getSessionID(){
		
		return sessionID;
	}
	public void setDeck (JPanel deck) {
		
		this.deck = deck;
	}
	public JPanel getDeck () {
		
		return deck;
	}
	public void setDeckMap(Map deckMap){

		this.deckMap = deckMap;
	}
	public Map getDeckMap(){
		return deckMap;
	}
	/**
	 * Builds a panel with the stream's picture above a text block of username, description and
	 * SSRC.
	 */
	public JPanel getEventFrame (StreamEvent se){
		
		JPanel jp = new JPanel(new BorderLayout());
		ImageIcon imgIcon = new ImageIcon();
		String str = "Username : " + se.getClient().getUsername() + "\n";
		str += "Description: " + se.getClient().getDescription() + "\n";
		str += "SSRC          : " + se.getClient().getSSRC() + "\n";
		JLabel jl = new JLabel();
		// The image path is compared with the literal text "null"; that text means no picture and
		// gives the placeholder label.
		if (!se.getImagePath().equalsIgnoreCase("null")){
			try {
			    imgIcon = new ImageIcon(new URL(se.getImagePath()));
			    System.out.println("str:\n"+str);
			    Image img = imgIcon.getImage();
			    // Keeps the aspect ratio at a fixed height of 145: a 320 x 240 picture gives 1.333
			    // and a width of round(193.33) = 193.
			    double db = (double)imgIcon.getIconWidth() / imgIcon.getIconHeight();
			    int height = 145;
			    int width = Math.round((float)(height*db));
			    img = img.getScaledInstance(width, height, Image.SCALE_SMOOTH);	    
			    imgIcon.setImage(img);
			    
			    jl = new JLabel(imgIcon);
			} catch (MalformedURLException ex) {
			    System.out.println("img path:" + se.getImagePath());
			    ex.printStackTrace();
			}
		}
		else {
			
			jl = new JLabel("Image Not Available");
		}
		jp.add(jl,BorderLayout.CENTER);
		JTextArea jt = new JTextArea(str);
		jp.add(jt, BorderLayout.SOUTH);
		jp.setSize (300, 90);
		
		return jp;
		

	}

	/**
	 * Shows the source stream's details plus the RTSP link; the source is found in streamMap under
	 * the real event's stream ID.
	 */
	public JPanel getEventFrame (RealStreamEvent rse){
		
		JPanel jp = new JPanel(new BorderLayout());
		ImageIcon imgIcon = new ImageIcon();
		StreamEvent se = (StreamEvent) streamMap.get(rse.getStreamID());
		JLabel jl = new JLabel();
		// Used as the text when the source stream is not in streamMap; in that case the
		// placeholder label is shown as well.
		String str = "Stream not found";
		if (se != null){
			str = "Username : " + se.getClient().getUsername() + "\n";
			str += "Description: " + se.getClient().getDescription() + "\n";
			str += "SSRC          : " + se.getClient().getSSRC() + "\n";
			str += "RTSP Link     : " + rse.getRtspLink() + "\n";
			if (!se.getImagePath().equalsIgnoreCase("null")){
				try {
				    imgIcon = new ImageIcon(new URL(se.getImagePath()));
				    System.out.println("str:\n"+str);
				    Image img = imgIcon.getImage();
				    double db = (double)imgIcon.getIconWidth() / imgIcon.getIconHeight();
				    int height = 145;
				    int width = Math.round((float)(height*db));
				    img = img.getScaledInstance(width, height, Image.SCALE_SMOOTH);	    
				    imgIcon.setImage(img);
				    
				    jl = new JLabel(imgIcon);
				} catch (MalformedURLException ex) {
				    System.out.println("img path:" + se.getImagePath());
				    ex.printStackTrace();
				}
			}
			else {
				
				jl = new JLabel("Image Not Available");
			}
		}
		else {
			
			jl = new JLabel("Image Not Available");
		}
		jp.add(jl,BorderLayout.CENTER);
		JTextArea jt = new JTextArea(str);
        // Unlike the other overload, the text sits in a scroll pane, since the added RTSP link can
        // be longer than the panel is wide.
        JScrollPane scrTemp = new JScrollPane(jt); 
        scrTemp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED); 
        scrTemp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		jp.add(scrTemp, BorderLayout.SOUTH);
		jp.setSize (300, 90);
		
		return jp;
		

	}
	
	/**
	 * Builds the request that converts the session's audio. For session "s1" the stream ID is
	 * "s1Audio", the stream name "s1Audio.rm" and the title "s1 Audio Stream".
	 */
	public JoinStream getJoinAudioStream (){
		
		JoinStream js = new JoinStream (sessionID);
        js.setClientID(clientID);
        String streamid = sessionID + "Audio";
        js.setStreamID(streamid);
        
        // Takes the next port from the pool; it is read back below so that the Input names the
        // same receiver port as the transport.
        MediaDescription md = getMediaDescription ("Audio");
        js.setMediaDesc(md);
        
        Input inp = new Input(); 
        inp.broadcastAddress = helixAddress;
        inp.isAudio = 1;
        inp.isVideo = 0; 
        inp.jmfReceiverIP = realGWAddress;
        inp.jmfReceiverPort = js.getMediaDesc().getTransport().getPortNo();
        inp.streamName = streamid + ".rm";
        inp.helixPortNo = helixPort;
        inp.title = sessionID + " Audio Stream";
        
        js.setInp(inp);
        
		
		
		return js;
		
	}
	
	/**
	 * streamid must be a key of realStreamMap: the leave goes to that real stream's session.
	 */
	public LeaveStream getLeaveAudioStream (String streamid) {
		
		LeaveStream ls = new LeaveStream (((RealStreamEvent) realStreamMap.get(streamid)).getSessionID());
        ls.setClientID(clientID);
        ls.setStreamID(streamid);
        
        return ls;
	}
	
	/**
	 * The stream ID is used as given. It must be a key of streamMap, because that stream's client
	 * is copied into the request.
	 */
	public JoinStream getJoinVideoStream (String streamid) {
		
		JoinStream js = new JoinStream (sessionID);
        js.setClientID(clientID);
        js.setStreamID(streamid);
        
        // Each call takes one port from the pool whether or not the request is published.
        MediaDescription md = getMediaDescription ("Video");
        js.setMediaDesc(md);
        
        Input inp = new Input(); 
        inp.broadcastAddress = helixAddress;
        inp.isAudio = 0;
        inp.isVideo = 1; 
        inp.jmfReceiverIP = realGWAddress;
        inp.jmfReceiverPort = js.getMediaDesc().getTransport().getPortNo();
        inp.streamName = streamid + ".rm";
        inp.helixPortNo = helixPort;
        inp.title = streamid + " Video Stream";
        
        js.setInp(inp);
        
		js.setClient(((StreamEvent)streamMap.get(streamid)).getClient());
        
		return js;
	}
	
	public LeaveStream getLeaveVideoStream (String streamid) {
		
		// Unlike the audio leave, this uses the session currently joined, not the session stored
		// with the real stream.
		LeaveStream ls = new LeaveStream (sessionID);
        ls.setClientID(clientID);
        ls.setStreamID(streamid);

        return ls;
		
	}
    
    

/**
	 * @return Returns the lmrs.
	 */
	public DefaultListModel getLmrs() {
		return lmrs;
	}
	/**
	 * @return Returns the lmsl.
	 */
	public DefaultListModel getLmsl() {
		return lmsl;
	}
	/**
	 * Audio gets the ULAW format, video H261, and any other type an empty format list. Matching
	 * ignores case.
	 */
	public MediaDescription getMediaDescription (String mdType) {
		
		MediaDescription md = new MediaDescription();
		md.setMediaType(mdType);
		
		LinkedList ls = new LinkedList();
		if (mdType.equalsIgnoreCase("Audio"))
			ls.add("ULAW");
		else if (mdType.equalsIgnoreCase("Video")){
			ls.add("H261");
		}
		md.setMediaFormat(ls);
		// Removes the port it uses and none is put back here, so the first call gets 45000, the
		// second 45002, and the 101st call finds the pool empty and removeFirst throws
		// NoSuchElementException.
		md.setTransport(new Transport(realGWAddress, Integer.parseInt(ports.removeFirst().toString())));
		
		return md;
		
	}
	
	public void setRealStreamMap (HashMap realStreamMap){
		
		this.realStreamMap = realStreamMap;
	}
	public HashMap getRealStreamMap (){
		
		return realStreamMap;
	}
	public JList getRealStreamsList (){
		
		return realStreamsList;
	}
	
	public JPanel setStreamEvent (StreamEvent ss){
		JPanel jp = getEventFrame(ss);
		return jp;
	}
	public HashMap getStreamMap (){
		
		return this.streamMap;		
	}
	public JList getStreamsList (){
		
		return streamsList;
	}

	
	/**
	 * Buttons are told apart by their label text, so renaming a button's label also means changing
	 * the string it is matched against here.
	 */
	public void actionPerformed(ActionEvent e) {
        if(e.getActionCommand().equals("Connect")){
        	// Connecting first sets sessionID and subscribes the listener to the session's client
        	// topic, so the requests published next carry the session and their replies have a
        	// subscriber.
        	connectSession();
			requestAllStreams();
			try {
				// Clicks run this on the event thread, so the window stays frozen for these five
				// seconds between the two requests.
				Thread.currentThread().sleep(5000);
			} catch (InterruptedException e1) {
			}
			requestRealStreams();
			pack();
			show();
			
		}
       
        else if (e.getActionCommand().equals("Disconnect")){
        	
        	int i = JOptionPane.showConfirmDialog(this, "Do you want to disconnect session?");
        	// Closing the dialog returns CLOSED_OPTION, which matches neither branch and does nothing.
        	if (i == JOptionPane.OK_OPTION){
        		System.out.println ("answer is yes");
        		disconnectSession();
        		// disconnectSession has already emptied these; here deckMap is also cleared, while
        		// realDeckMap keeps its entries.
        		lmsl.removeAllElements();
        		deck.removeAll();
        		deckMap.clear();
        		pack();
    			show();
        	}
        	else if (i == JOptionPane.NO_OPTION || i == JOptionPane.CANCEL_OPTION) {
        		System.out.println ("answer is no or cancel");       		
        	}
        }
        else if(e.getActionCommand().equals("Delete")){
        	int i = JOptionPane.showConfirmDialog(this, "Do you want to delete stream?");	
        	if (i == JOptionPane.OK_OPTION){
        		System.out.println ("answer is yes");
        		if (realStreamsList.getSelectedValue() != null){
	        			String tmp = realStreamsList.getSelectedValue().toString();
	        			// Routing depends on the naming in getJoinAudioStream: the audio stream ID
	        			// is sessionID + "Audio", so any selected entry ending in "Audio", a video
	        			// stream ID included, is removed as its session's audio stream.
	        			if (tmp.endsWith("Audio"))        			
	        				deleteRealAudioStream(tmp);
	        			else deleteRealVideoStream(tmp);
	        		}
	        		else System.out.println ("real stream not selected");
	    			
        	}
        	else if (i == JOptionPane.NO_OPTION || i == JOptionPane.CANCEL_OPTION){
        		System.out.println ("answer is no or cancel");
			}
        }
        else if(e.getActionCommand().equals("Convert Video Source")){
        	// The selected entry's text is used as the stream ID, so it must be a key of streamMap
        	// for getJoinVideoStream.
        	if(streamsList.getSelectedValue() != null){
           		String tmp = streamsList.getSelectedValue().toString();
           		convertVideoSource(tmp);           		
        	}
        	else 
        		System.out.println ("video source not selected");
        }
        else if(e.getActionCommand().equals("Convert Session Audio")){
    		convertSessionAudio();
        }
        else if(e.getActionCommand().equals("Play")){
        	// A frame of its own has no page to play the clip in: it shows the stream's link.
        	if (realStreamsList.getSelectedValue() != null){
        		// The selected entry's text must be a key of realStreamMap; the link comes from
        		// that real stream event.
        		String link = ((RealStreamEvent) realStreamMap.get(realStreamsList.getSelectedValue().toString())).getRtspLink();
        		System.out.println ("rtsp link: " + link);
        		JOptionPane.showMessageDialog(this, link, "Play", JOptionPane.INFORMATION_MESSAGE);
        	}
        }    		
	}

//	 Convenience routine for adding objects to the content pane
	public void addComponent(Component cmp, int row, int column, int width, int height) {
		// Sets fields on the one shared gbc, so each call carries over fill and any other field
		// not set here.
		gbc.gridx = column;
		gbc.gridy = row;
		gbc.gridwidth = width;
		gbc.gridheight = height;
		layout.setConstraints(cmp,gbc);
		c.add(cmp);
	}
	
	public void clearRealStreamList () {
		
		// The real deck's cards and realDeckMap are left as they are; only the list model and the
		// event map are emptied.
		lmrs.clear();
		realStreamMap.clear();
		
	}
	
	public void clearStreamList () {
		
		// The cards already added to deck are not removed here; only the model and the two maps
		// are emptied.
		lmsl.clear();
		streamMap.clear();
		deckMap.clear();
		
	}

	public void connectSession () {	

		// For input " s1 " the session is "s1" and the topic "/xgsp/av/s1/ss-client"; empty input
		// gives "/xgsp/av//ss-client".
		sessionID = connectArea.getText().trim();
		String subtopicName = "/xgsp/av/" + sessionID + "/ss-client";
		System.out.println ("topic name:" + subtopicName);
		jmsProp.addTopicName(subtopicName);
		// Built after the topic is added so the listener subscribes to it; every connect adds a
		// topic and creates a new listener in place of the last, whose connection is closed.
		if (jmsListener != null) jmsListener.disconnect();
		jmsListener = new RealJMSListener(jmsProp.getBroker(), jmsProp.getPort(),
				 										 jmsProp.getConnectID(), jmsProp.getUsername(), 
				 										 jmsProp.getPassword(), jmsProp.getSubscriptionTopics());
		jmsListener.setStreamingClient(this);
		jmsListener.connect();
	}
	
	public void convertSessionAudio () {
		
		// Before any connect, sessionID is null and the stream ID becomes "nullAudio".
		JoinStream js = getJoinAudioStream ();
   		jmsPublisher.publishMessage("JoinStream", js.toXML());
		System.out.println ("msg published:\n"+js.toXML("\n"));

	}
	
	public void convertVideoSource(String streamid) {		
		
		JoinStream js = getJoinVideoStream (streamid);
   		// The message type "JoinStream" goes with the XML body; the printed copy uses a
   		// newline-separated form of the same message.
   		jmsPublisher.publishMessage("JoinStream", js.toXML());
		System.out.println ("msg published:\n"+js.toXML("\n"));
   		
	}
	
	public void deleteRealVideoStream (String streamid) {
		
		// Leaves use the current session, so deleting a video stream after joining another session
		// sends that other session's ID.
		LeaveStream ls = getLeaveVideoStream (streamid);
		
   		jmsPublisher.publishMessage("LeaveStream", ls.toXML());
		System.out.println ("msg published:\n"+ls.toXML("\n"));
	}
	
	public void deleteRealAudioStream (String streamid) {
		
		// Throws NullPointerException if the ID is not in realStreamMap, since the request's
		// session comes from that entry.
		LeaveStream ls = getLeaveAudioStream (streamid);
		
   		jmsPublisher.publishMessage("LeaveStream", ls.toXML());
		System.out.println ("msg published:\n"+ls.toXML("\n"));
	}
	
	public void deleteStream () {
		
		
	}
	
	/**
	 * Closes the listener that connectSession set, if any, and forgets the sessions' topics.
	 * streamMap and realStreamMap keep their entries here; clearStreamList and clearRealStreamList
	 * empty them.
	 */
	public void disconnectSession () {	

		streamsList.clearSelection();
		// JList.removeAll only drops child components; the entries vanish through the model calls
		// that follow.
		streamsList.removeAll();
		deck.removeAll();
		lmsl.removeAllElements();
		realStreamsList.clearSelection();
		realStreamsList.removeAll();
		realDeck.removeAll();
		lmrs.removeAllElements();
		// The listener is closed after the topics are reset, so the next connect starts from the
		// initial topic list plus the new session topic.
		jmsProp.initTopicName();
		if (jmsListener != null) jmsListener.disconnect();
		pack();
		show();
	}
	

	public static void main(String[] args) {
		
		// The constructor already shows the window and connects the publisher; closing the window
		// ends the whole JVM.
		StreamingClient cl = new StreamingClient();
		cl.addWindowListener (new WindowAdapter() {
							
			public void windowClosing (WindowEvent e) {
								
			    System.exit(0);
			}
		});
	}
		
	public void requestAllStreams(){
		
		// Asks for the session's streams, using the clientID and the sessionID that connectSession
		// set.
		RequestAllStreams ras = new RequestAllStreams ();
		ras.setClientID(clientID);
		ras.setSessionID(sessionID);
		jmsPublisher.publishMessage("RequestAllStreams", ras.toXML());
		System.out.println ("msg published:\n" + ras.toXML("\n"));
	}
	
	public void requestRealStreams(){
		
		// Asks for the session's converted streams, sent under the "RealStreams" message type.
		RealStreams rs = new RealStreams ();
		rs.setClientID(clientID);
		rs.setSessionID(sessionID);
		jmsPublisher.publishMessage("RealStreams", rs.toXML());
		System.out.println ("msg published:\n" + rs.toXML("\n"));
	}
	public void valueChanged(ListSelectionEvent e) {
		
		if(e.getSource() == streamsList){
			
			// Skips the events fired while a selection is still changing, so the card is switched
			// once per settled choice.
			if(e.getValueIsAdjusting() == false &&
					streamsList.getSelectedIndex() >= 0){
				System.out.println ("source choosen:" + 
						lmsl.elementAt(streamsList.getSelectedIndex()).toString());
				// CardLayout.show does nothing when no card has that name, so an entry without a
				// matching card leaves the deck as it was.
				cardManager.show(deck,lmsl.elementAt(streamsList.getSelectedIndex()).toString());
				
				
			}
		}
		else if (e.getSource() == realStreamsList){
            			
			if(e.getValueIsAdjusting() == false &&
					realStreamsList.getSelectedIndex() >= 0){
				System.out.println ("source choosen:" + 
						lmrs.elementAt(realStreamsList.getSelectedIndex()).toString());
				// Same rule for the real deck: its cards must be added under the entry's toString
				// text.
				realCardManager.show(realDeck,lmrs.elementAt(realStreamsList.getSelectedIndex()).toString());
			}
		}
	}
	public JPanel getRealDeck() {
		return realDeck;
	}
	public void setRealDeck(JPanel realDeck) {
		this.realDeck = realDeck;
	}
	public Map getRealDeckMap() {
		return realDeckMap;
	}
	public void setRealDeckMap(Map realDeckMap) {	
		this.realDeckMap = realDeckMap;
		}
    	
	
			
}

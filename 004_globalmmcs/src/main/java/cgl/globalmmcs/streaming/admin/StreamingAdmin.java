/*
 * Runs an applet admin panel that connects to one or more sessions over a JMS broker, lists their
 * streams and publishes XML requests asking a gateway to convert session audio or a video source
 * into broadcast streams, or to remove them. init reads applet parameters into the shared
 * ParamValues singleton, fills a pool of receiver ports and builds two list-plus-card-deck pairs,
 * one for source streams and one for converted streams. List entries double as keys of streamMap
 * or realStreamMap and as card names in deck or realDeck, so valueChanged can show the card for a
 * selected entry. actionPerformed dispatches on button labels, and Connect must run first because
 * every publish goes through the jmsPublisher it creates. Public getters expose the list models,
 * maps and decks, and connectSession hands this applet to the RealAdminJMSListener it creates.
 */
package cgl.globalmmcs.streaming.admin;

import cgl.globalmmcs.sessionserver.messages.Client;
import cgl.globalmmcs.sessionserver.messages.MediaDescription;
import cgl.globalmmcs.sessionserver.messages.RequestAllStreams;
import cgl.globalmmcs.sessionserver.messages.StreamEvent;
import cgl.globalmmcs.sessionserver.messages.Transport;
import cgl.globalmmcs.sessionserver.messages.realgateway.InitializeRealGateway;
import cgl.globalmmcs.sessionserver.messages.realgateway.Input;
import cgl.globalmmcs.sessionserver.messages.realgateway.JoinStream;
import cgl.globalmmcs.sessionserver.messages.realgateway.LeaveStream;
import cgl.globalmmcs.sessionserver.messages.realgateway.RealStreamEvent;
import cgl.globalmmcs.sessionserver.messages.realgateway.RealStreams;
import cgl.globalmmcs.sessionserver.net.JMSPublisher;
import cgl.globalmmcs.streaming.ParamValues;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Label;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.StringTokenizer;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JButton;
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

import netscape.javascript.JSObject;

public class StreamingAdmin extends JApplet implements ActionListener,
		ListSelectionListener {
	/**
	 * Handle on the hosting page's window, taken in init; Play calls the page script function
	 * PlayClip on it with an RTSP link.
	 */
	private JSObject m_JScriptWin;

	/**
	 * Entries are the stream keys of streamMap, which are also card names in deck.
	 */
	public JList streamsList;

	/**
	 * Layout of deck; valueChanged shows the card named by the selected streamsList entry.
	 */
	private CardLayout cardManager;

	private CardLayout realCardManager;

	private Container c;

	/**
	 * Model behind realStreamsList; its entries are keys of realStreamMap and realDeckMap.
	 */
	private DefaultListModel lmrs;

	/**
	 * Model behind streamsList.
	 */
	private DefaultListModel lmsl;

	/**
	 * Shared by every addComponent call and changed on each one, so settings such as fill carry
	 * over between calls.
	 */
	private GridBagConstraints gbc;

	private GridBagLayout layout;

	// HashMap of Real Stream Events
	private HashMap realStreamMap = null;

	// HashMap of Stream Events
	private HashMap streamMap = null;

	private JButton connectButton;

	private JButton convertButton;

	private JButton disconnectButton;

	private JList realStreamsList;

	/**
	 * Null until the first Connect; every convert, delete, initialize and request path publishes
	 * through it.
	 */
	private JMSPublisher jmsPublisher;

	private JOptionPane dialog = new JOptionPane();

	private JPanel centerPanel;

	// card panel
	private JPanel deck;

	private JPanel realDeck;

	private JPanel nhPanel;

	private JPanel southPanel;

	private JPanel westPanel;

	private JButton convertAudioButton;

	private JButton convertVideoButton;

	private JTextField connectArea;

	/**
	 * Singleton holding broker settings and the subscription and publication topic lists used to
	 * build both JMS connections.
	 */
	private ParamValues paramValues = ParamValues.getInstance();

	/**
	 * Pool of receiver ports as strings, filled in init with 300 even numbers from 45000 to 45598;
	 * getMediaDescription takes one per call and none is put back.
	 */
	private LinkedList ports = new LinkedList();

	/**
	 * Stream key to card panel in deck, wrapped by Collections.synchronizedMap in init.
	 */
	private Map deckMap = null;

	private Map realDeckMap = null;

	/**
	 * Null until the first Connect; its null test also guards disconnecting jmsPublisher, which is
	 * created in the same call.
	 */
	private RealAdminJMSListener jmsListener;

	/**
	 * Set in init to "realstreaming@" plus the local host address, or "realstreaming@null" if the
	 * address lookup fails.
	 */
	private String clientID = null;

	/**
	 * Starting values only; init overwrites helixAddress, realGWAddress and helixPort from
	 * paramValues.
	 */
	private String helixAddress = "streaming-host.example";

	private String realGWAddress = "203.0.113.68";

	/**
	 * Set in init from the sessionID parameter, then overwritten by connectSession with the last
	 * session typed, which is the session convertSessionAudio uses.
	 */
	private String sessionID = null;

	private int helixPort = 6060;

	/**
	 * Session IDs gathered by each Connect in typed order; initRG and requestAllStreams walk all
	 * of them, requestRealStreams uses only the first.
	 */
	private LinkedList sessionIDList = new LinkedList();

	public String getClientID() {
		return clientID;
	}

	public JPanel getDeck() {
		return deck;
	}

	public Map getDeckMap() {
		return deckMap;
	}

	/**
	 * Builds a stream's card: the image above a text area of user, session, description and SSRC.
	 * A path equal to "null" in any case gives a text label instead, and a malformed URL leaves
	 * the label empty.
	 */
	public JPanel getEventFrame(StreamEvent se) {
		JPanel jp = new JPanel(new BorderLayout());
		ImageIcon imgIcon = new ImageIcon();
		String str = "Username : " + se.getClient().getUsername() + "\n";

		str += "SessionID  : " + se.getSessionID() + "\n";

		str += "Description: " + se.getClient().getDescription() + "\n";

		str += "SSRC          : " + se.getClient().getSSRC() + "\n";
		JLabel jl = new JLabel();
		if (!se.getImagePath().equalsIgnoreCase("null")) {
			try {
				// loaded anew, not from the toolkit's cache, so a refresh shows an image that changed
				imgIcon = new ImageIcon(Toolkit.getDefaultToolkit().createImage(new URL(se.getImagePath())));
				System.out.println("str:\n" + str);
				Image img = imgIcon.getImage();
				// Keeps the aspect ratio at a fixed height of 145 px; a 320x240 image gives ratio
				// 1.333 and width round(193.33) = 193.
				double db = (double) imgIcon.getIconWidth()
						/ imgIcon.getIconHeight();
				int height = 145;
				int width = Math.round((float) (height * db));
				img = img.getScaledInstance(width, height,
						java.awt.Image.SCALE_SMOOTH);
				imgIcon.setImage(img);
				jl = new JLabel(imgIcon);

			} catch (MalformedURLException ex) {
				System.out.println("img path:" + se.getImagePath());
				ex.printStackTrace();
			}
		} else {
			jl = new JLabel("Image Not Available");
		}
		jp.add(jl, BorderLayout.CENTER);
		JTextArea jt = new JTextArea(str);

		jp.add(jt, BorderLayout.SOUTH);
		jp.setSize(300, 90);
		return jp;
	}

	/**
	 * Like the StreamEvent variant but adds the RTSP link and puts the text in a scroll pane; an
	 * event with no client gives "Stream not found" with no image.
	 */
	public JPanel getEventFrame(RealStreamEvent rse) {
		JPanel jp = new JPanel(new BorderLayout());
		ImageIcon imgIcon = new ImageIcon();
		Client cl = rse.getClient();
		JLabel jl = new JLabel();
		String str = "Stream not found";
		if (cl != null) {
			str = "Username : " + cl.getUsername() + "\n";
			str += "SessionID  : " + rse.getSessionID() + "\n";

			str += "Description: " + cl.getDescription() + "\n";

			str += "SSRC          : " + cl.getSSRC() + "\n";

			str += "RTSP Link     : " + rse.getRtspLink() + "\n";

			if (!rse.getImagePath().equalsIgnoreCase("null")) {
				try {
					imgIcon = new ImageIcon(Toolkit.getDefaultToolkit().createImage(new URL(rse.getImagePath())));
					System.out.println("str:\n" + str);
					Image img = imgIcon.getImage();

					double db = (double) imgIcon.getIconWidth()
							/ imgIcon.getIconHeight();
					int height = 145;
					int width = Math.round((float) (height * db));
					img = img.getScaledInstance(width, height,
							java.awt.Image.SCALE_SMOOTH);
					imgIcon.setImage(img);
					jl = new JLabel(imgIcon);

				} catch (MalformedURLException ex) {
					System.out.println("img path:" + rse.getImagePath());
					ex.printStackTrace();
				}
			} else {
				jl = new JLabel("Image Not Available");
			}
		} else {
			jl = new JLabel("Image Not Available");
		}

		jp.add(jl, BorderLayout.CENTER);
		JTextArea jt = new JTextArea(str);
		JScrollPane scrTemp;
		scrTemp = new JScrollPane(jt);
		scrTemp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scrTemp
				.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		jp.add(scrTemp, BorderLayout.SOUTH);
		jp.setSize(300, 90);
		return jp;
	}

	/**
	 * Builds a request to convert the audio of sessionID; for session "ourtestroom" the stream ID
	 * is "ourtestroomAudio" and the stream name "ourtestroomAudio.rm".
	 */
	public JoinStream getJoinAudioStream() {
		JoinStream js = new JoinStream(sessionID);
		js.setClientID(clientID);

		String streamid = sessionID + "Audio";
		js.setStreamID(streamid);

		// getMediaDescription takes the next pool port, and the Input below reads that same port
		// back from the transport, so both carry one number.
		js.setMediaDesc(getMediaDescription("Audio"));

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
	 * streamid must be a key of streamMap; the session and client come from that source event, and
	 * the stream keeps the source's ID.
	 */
	public JoinStream getJoinVideoStream(String streamid) {
		JoinStream js = new JoinStream(((StreamEvent) streamMap.get(streamid))
				.getSessionID());
		js.setClientID(clientID);

		js.setStreamID(streamid);

		js.setMediaDesc(getMediaDescription("Video"));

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
		js.setClient(((StreamEvent) streamMap.get(streamid)).getClient());
		return js;
	}

	/**
	 * streamid must be a key of realStreamMap: the leave goes to that real stream's session.
	 */
	public LeaveStream getLeaveAudioStream(String streamid) {
		LeaveStream ls = new LeaveStream(((RealStreamEvent) realStreamMap.get(streamid))
				.getSessionID());
		ls.setClientID(clientID);
		ls.setStreamID(streamid);
		return ls;
	}

	/**
	 * Looks the stream up in streamMap, the source streams, not in realStreamMap, so streamid must
	 * be a source key.
	 */
	public LeaveStream getLeaveVideoStream(String streamid) {
		LeaveStream ls = new LeaveStream(((StreamEvent) streamMap.get(streamid))
				.getSessionID());
		ls.setClientID(clientID);
		ls.setStreamID(streamid);
		return ls;
	}

	public DefaultListModel getLmrs() {
		return lmrs;
	}

	public DefaultListModel getLmsl() {
		return lmsl;
	}

	/**
	 * Format list is ULAW for "Audio" and H261 for "Video", matched ignoring case, and empty for
	 * any other type. The transport pairs realGWAddress with the next pool port; after 300 calls
	 * removeFirst throws NoSuchElementException.
	 */
	public MediaDescription getMediaDescription(String mdType) {
		MediaDescription md = new MediaDescription();
		md.setMediaType(mdType);
		LinkedList ls = new LinkedList();
		if (mdType.equalsIgnoreCase("Audio")) {
			ls.add("ULAW");
		} else if (mdType.equalsIgnoreCase("Video")) {
			ls.add("H261");
		}
		md.setMediaFormat(ls);
		md.setTransport(new Transport(realGWAddress, Integer.parseInt(ports
				.removeFirst().toString())));
		return md;
	}

	public String getParameter(String key, String def) {
		// Returns the applet parameter, or def when the parameter is absent.
		return (getParameter(key) != null ? getParameter(key) : def);
	}

	public JPanel getRealDeck() {
		return realDeck;
	}

	public Map getRealDeckMap() {
		return realDeckMap;
	}

	public HashMap getRealStreamMap() {
		return realStreamMap;
	}

	public JList getRealStreamsList() {
		return realStreamsList;
	}

	public String getSessionID() {
		return sessionID;
	}

	/**
	 * Only builds the card; nothing is added to deck or deckMap here.
	 */
	public JPanel setStreamEvent(StreamEvent ss) {
		JPanel jp = getEventFrame(ss);
		return jp;
	}

	public HashMap getStreamMap() {
		return streamMap;
	}

	public JList getStreamsList() {
		return streamsList;
	}

	public void actionPerformed(ActionEvent e) {

		if (e.getActionCommand().equals("Connect")) {
			// Order matters: connectSession creates the publisher the requests need, and
			// requestAllStreams clears the source list before asking for it again.
			connectSession();
			requestAllStreams();
			try {
				// With the 1 s pause in connectSession and 2 s in requestAllStreams, Connect holds
				// the event thread for about eight seconds in all.
				Thread.currentThread().sleep(5000);
			} catch (InterruptedException e1) {
			}

			requestRealStreams();
			setVisible(true);
		} else if (e.getActionCommand().equals("Disconnect")) {
			int i = JOptionPane
					.showConfirmDialog(this, "Do you want to disconnect session?");

			// OK_OPTION and YES_OPTION share the value 0, so Yes passes; closing the dialog
			// returns CLOSED_OPTION and nothing happens.
			if (i == JOptionPane.OK_OPTION) {
				System.out.println("answer is yes");
				disconnectSession();
				lmsl.removeAllElements();
				deck.removeAll();
				deckMap.clear();
				setVisible(true);

			} else if ((i == JOptionPane.NO_OPTION)
					|| (i == JOptionPane.CANCEL_OPTION)) {

				System.out.println("answer is no or cancel");

			}

		} else if (e.getActionCommand().equals("Delete")) {
			int i = JOptionPane.showConfirmDialog(this,
					"Do you want to delete stream?");

			if (i == JOptionPane.OK_OPTION) {
				System.out.println("answer is yes");
				if (realStreamsList.getSelectedValue() != null) {
					String tmp = realStreamsList.getSelectedValue().toString();
					// Any real stream whose name ends in "Audio" is sent as a session-audio leave
					// for its own session. All others are treated as video streams keyed in
					// streamMap.
					if (tmp.endsWith("Audio")) {
						deleteRealAudioStream(tmp);
					} else {
						deleteRealVideoStream(tmp);
					}
				} else {
					System.out.println("real stream not selected");
				}

			} else if ((i == JOptionPane.NO_OPTION)
					|| (i == JOptionPane.CANCEL_OPTION)) {
				System.out.println("answer is no or cancel");

			}
		} else if (e.getActionCommand().equals("Convert Video Source")) {
			if (streamsList.getSelectedValue() != null) {
				String tmp = streamsList.getSelectedValue().toString();
				convertVideoSource(tmp);
			} else {
				System.out.println("video source not selected");
			}
		} else if (e.getActionCommand().equals("Convert Session Audio")) {
			convertSessionAudio();

		} else if (e.getActionCommand().equals("Play")) {
			// Needs a selected real stream; its RTSP link from realStreamMap is handed to the page
			// script.
			String tmp = realStreamsList.getSelectedValue().toString();
			String link = ((RealStreamEvent) realStreamMap.get(tmp))
					.getRtspLink();
			System.out.println("rtsp link: " + link);
			String[] Arguments = { link };
			m_JScriptWin.call("PlayClip", Arguments);

		} else if (e.getActionCommand().equals("Refresh Stream Image")) {
			// Rebuilds the selected source's card under the same name in deckMap and deck;
			// clearing and then restoring the selection fires valueChanged so the new card is
			// shown.
			String streamkey = streamsList.getSelectedValue().toString();
			StreamEvent se = (StreamEvent) streamMap.get(streamkey);

			JPanel jp1 = (JPanel) deckMap.remove(streamkey);
			deck.remove(jp1);
			streamsList.clearSelection();
			JPanel jp2 = getEventFrame(se);
			deckMap.put(streamkey, jp2);
			deck.add(streamkey, jp2);
			streamsList.setSelectedValue(streamkey, true);
			deck.repaint();

		} else if (e.getActionCommand().equals("Refresh RealStream Image")) {

			String streamkey = realStreamsList.getSelectedValue().toString();
			// Builds a fresh event from the stored one through setClass, copying its image path as
			// well, before the card is rebuilt.
			RealStreamEvent se = new RealStreamEvent();
			se.setClass((RealStreamEvent) realStreamMap.get(streamkey));
			se.setImagePath(((RealStreamEvent) realStreamMap.get(streamkey))
					.getImagePath());
			JPanel jp1 = (JPanel) realDeckMap.remove(streamkey);
			realDeck.remove(jp1);
			realStreamsList.clearSelection();
			JPanel jp2 = getEventFrame(se);
			realDeckMap.put(streamkey, jp2);
			realDeck.add(streamkey, jp2);
			realStreamsList.setSelectedValue(streamkey, true);
			realDeck.repaint();
		} else if (e.getActionCommand().equals("Initialize RealGateway")) {
			int i = JOptionPane.showConfirmDialog(this,
					"Do you want to initialize RealGateway?");

			if (i == JOptionPane.OK_OPTION) {
				initRG();

			} else if ((i == JOptionPane.NO_OPTION)
					|| (i == JOptionPane.CANCEL_OPTION)) {
				System.out.println("answer is no or cancel");

			}
		}

	}

	/**
	 * Places cmp at the given row and column spanning width by height grid cells, using whatever
	 * fill gbc already holds.
	 */
	public void addComponent(Component cmp, int row, int column, int width,
			int height) {
		gbc.gridx = column;
		gbc.gridy = row;
		gbc.gridwidth = width;
		gbc.gridheight = height;
		layout.setConstraints(cmp, gbc);
		c.add(cmp);

	}

	/**
	 * Clears the model and realStreamMap; realDeckMap and the realDeck cards are not touched here.
	 */
	public void clearRealStreamList() {
		lmrs.clear();
		realStreamMap.clear();
	}

	/**
	 * Clears the model, streamMap and deckMap, leaving the cards already inside deck.
	 */
	public void clearStreamList() {
		lmsl.clear();
		streamMap.clear();
		deckMap.clear();
	}

	/**
	 * Reads comma-separated session IDs and subscribes to one topic per ID. For example, "a,b"
	 * gives "/xgsp/av/a/ss-client" and "/xgsp/av/b/ss-client". Tokens are not trimmed, so "a, b"
	 * yields " b". Repeated connects append again to sessionIDList and the topics, which disconnect
	 * clears.
	 */
	public void connectSession() {
		// comma-separated session IDs, one subscription topic each
		StringTokenizer topics = new StringTokenizer(connectArea.getText()
				.trim(), ",");
		// Each token becomes sessionID in turn, so the loop leaves it at the last token; blank
		// text adds no sessions.
		while (topics.hasMoreTokens()) {
			sessionID = topics.nextToken();
			sessionIDList.add(sessionID);
			String topicName = "/xgsp/av/" + sessionID + "/ss-client";
			paramValues.addTopicName(topicName);
		}

		// a second Connect replaces the connections of the first
		if (jmsListener != null) {
			jmsListener.disconnect();
			jmsPublisher.disconnect();
		}
		// Subscribes to every topic gathered so far, from this and earlier Connects since the last
		// disconnect.
		jmsListener = new RealAdminJMSListener(paramValues.getBrokerAddr(),
				paramValues.getBrokerPort(), paramValues.getConnectID(),
				paramValues.getUsername(), paramValues.getPassword(),
				paramValues.getSubscriptionTopics());
		jmsListener.setStreamingAdmin(this);
		jmsListener.connect();
		try {
			// One-second pause between starting the listener and creating the publisher.
			Thread.currentThread().sleep(1000);
		} catch (InterruptedException ex) {
			ex.printStackTrace();
		}
		// Publishes to the publication topics held by paramValues.
		jmsPublisher = new JMSPublisher(paramValues.getBrokerAddr(), paramValues
				.getBrokerPort(), paramValues.getConnectID(), paramValues
				.getUsername(), paramValues.getPassword(), paramValues
				.getPublicationTopics());
		System.out.println("topic name:" + jmsPublisher.getTopicName());
		jmsPublisher.connect();

	}

	/**
	 * Uses sessionID, the last session typed at Connect or the init parameter if Connect read
	 * nothing.
	 */
	public void convertSessionAudio() {
		JoinStream js = getJoinAudioStream();
		jmsPublisher.publishMessage("JoinStream", js.toXML());
		System.out.println("msg published:\n" + js.toXML("\n"));

	}

	public void convertVideoSource(String streamid) {
		JoinStream js = getJoinVideoStream(streamid);
		jmsPublisher.publishMessage("JoinStream", js.toXML());
		System.out.println("msg published:\n" + js.toXML("\n"));
	}

	/**
	 * streamid must be a key of realStreamMap, as getLeaveAudioStream requires.
	 */
	public void deleteRealAudioStream(String streamid) {
		LeaveStream ls = getLeaveAudioStream(streamid);
		jmsPublisher.publishMessage("LeaveStream", ls.toXML());
		System.out.println("msg published:\n" + ls.toXML("\n"));
	}

	/**
	 * getLeaveVideoStream throws if streamid is not in streamMap.
	 */
	public void deleteRealVideoStream(String streamid) {
		LeaveStream ls = getLeaveVideoStream(streamid);
		jmsPublisher.publishMessage("LeaveStream", ls.toXML());
		System.out.println("msg published:\n" + ls.toXML("\n"));
	}

	/**
	 * Empties both lists, both card decks, both name-to-card maps, the sessions and their topics
	 * before closing the JMS connections, which exist once Connect was pressed.
	 */
	public void disconnectSession() {
		streamsList.clearSelection();
		streamsList.removeAll();
		deck.removeAll();
		deckMap.clear();
		lmsl.removeAllElements();

		realStreamsList.clearSelection();
		realStreamsList.removeAll();
		realDeck.removeAll();
		realDeckMap.clear();
		lmrs.removeAllElements();
		sessionIDList.clear();
		paramValues.initTopicName();

		if (jmsListener != null) {
			jmsListener.disconnect();
			jmsPublisher.disconnect();
		}
		repaint();
	}

	/**
	 * Needs a page script window for JSObject.getWindow; everything else is built from applet
	 * parameters and defaults.
	 */
	public void init() {
		m_JScriptWin = JSObject.getWindow(this);

		for (int i = 0; i < 300; i++) {
			// i runs 0 to 299, giving 45000, 45002, ..., 45598.
			ports.add(Integer.toString((45000 + (i * 2))));
		}

		streamMap = new HashMap();
		// The deck maps are synchronized wrappers; streamMap and realStreamMap are plain HashMaps.
		deckMap = Collections.synchronizedMap(new HashMap());
		realDeckMap = Collections.synchronizedMap(new HashMap());
		realStreamMap = new HashMap();
		try {
			clientID = InetAddress.getLocalHost().getHostAddress();
		} catch (UnknownHostException ex) {
			ex.printStackTrace();
		}
		clientID = "realstreaming@" + clientID;

		System.out.println("clientID:" + clientID);
		try {
			sessionID = getParameter("sessionID", "ourtestroom");
			paramValues.setBrokerAddr(getParameter("brokerAddr",
					"203.0.113.53"));
			paramValues.setBrokerPort(getParameter("brokerPort", "3045"));

			paramValues.setHelixServerAddr(getParameter("helixServerAddr",
					"203.0.113.101"));
			paramValues.setHelixServerPort(getParameter("helixServerPort",
					"6060"));
			paramValues.setRealGatewayAddr(getParameter("realGatewayAddr",
					"203.0.113.68"));

		} catch (Exception e) {
			e.printStackTrace();
		}

		helixAddress = paramValues.getHelixServerAddr();
		// Outside the try, so a non-numeric helixServerPort makes init throw
		// NumberFormatException.
		helixPort = Integer.parseInt(paramValues.getHelixServerPort());
		realGWAddress = paramValues.getRealGatewayAddr();

		layout = new GridBagLayout();

		c = getContentPane();
		c.setLayout(layout);

		gbc = new GridBagConstraints();
		Color bgColor = new Color(108, 146, 183);
		Font fnt = new Font("Default", Font.BOLD, 12);

		// Panel for Connects & Disconnects
		JPanel panel1 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		Label sessionLabel = new Label("Session:");
		sessionLabel.setFont(fnt);
		panel1.add(sessionLabel);
		panel1.setBackground(Color.pink);

		// session list
		connectArea = new JTextField(15);
		panel1.add(connectArea);

		connectButton = new JButton("Connect");
		connectButton.addActionListener(this);
		connectButton.setBackground(bgColor);
		panel1.add(connectButton);

		disconnectButton = new JButton("Disconnect");
		disconnectButton.addActionListener(this);
		disconnectButton.setBackground(bgColor);

		panel1.add(disconnectButton);

		// Panel for streaming source list
		JPanel panel2 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panel2.setBackground(Color.pink);
		Label streamListLabel = new Label("Stream List");
		streamListLabel.setFont(fnt);
		panel2.add(streamListLabel);

		convertAudioButton = new JButton("Convert Session Audio");
		convertAudioButton.addActionListener(this);
		convertAudioButton.setBackground(bgColor);

		convertVideoButton = new JButton("Convert Video Source");
		convertVideoButton.addActionListener(this);
		convertVideoButton.setBackground(bgColor);
		panel2.add(convertAudioButton);
		panel2.add(convertVideoButton);

		JButton refreshStreamButton = new JButton("Refresh Stream Image");
		refreshStreamButton.addActionListener(this);
		refreshStreamButton.setBackground(bgColor);
		panel2.add(refreshStreamButton);

		JButton initRGButton = new JButton("Initialize RealGateway");
		initRGButton.addActionListener(this);
		initRGButton.setBackground(bgColor);
		panel2.add(initRGButton);

		lmsl = new DefaultListModel();
		streamsList = new JList(lmsl);
		streamsList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		streamsList.addListSelectionListener(this);
		streamsList.setVisibleRowCount(15);
		JScrollPane strScrollPane = new JScrollPane();
		strScrollPane.setPreferredSize(new Dimension(300, 250));

		strScrollPane.getViewport().add(streamsList);
		strScrollPane
				.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		strScrollPane
				.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

		cardManager = new CardLayout();
		deck = new JPanel();
		deck.setLayout(cardManager);
		deck.setPreferredSize(new Dimension(350, 250));

		deck.setBackground(Color.pink);

		JPanel centerPanel2 = new JPanel(new BorderLayout());
		centerPanel2.setBackground(Color.pink);
		centerPanel2.add(strScrollPane, "West");
		centerPanel2.add(deck, "Center");
		// Panel for real streaming list
		JPanel panel4 = new JPanel(new FlowLayout(FlowLayout.LEFT));

		Label realStreamListLabel = new Label("RealStream List");
		realStreamListLabel.setFont(fnt);
		panel4.add(realStreamListLabel);
		JButton playButton = new JButton("Play");
		playButton.addActionListener(this);
		playButton.setBackground(bgColor);
		panel4.add(playButton);
		JButton deleteButton = new JButton("Delete");
		deleteButton.addActionListener(this);
		deleteButton.setBackground(bgColor);
		panel4.add(deleteButton);
		JButton refreshRealStreamButton = new JButton(
				"Refresh RealStream Image");
		refreshRealStreamButton.addActionListener(this);
		refreshRealStreamButton.setBackground(bgColor);

		panel4.add(refreshRealStreamButton);
		panel4.setBackground(Color.pink);

		lmrs = new DefaultListModel();
		realStreamsList = new JList(lmrs);

		realStreamsList.addListSelectionListener(this);
		realStreamsList.setVisibleRowCount(15);

		JScrollPane strScrPane = new JScrollPane();
		strScrPane.setPreferredSize(new Dimension(300, 250));

		strScrPane.getViewport().add(realStreamsList);
		strScrPane
				.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		strScrPane
				.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

		realCardManager = new CardLayout();
		realDeck = new JPanel();

		realDeck.setLayout(realCardManager);
		realDeck.setPreferredSize(new Dimension(350, 250));

		realDeck.setBackground(Color.pink);

		JPanel centerPanel4 = new JPanel(new BorderLayout());
		centerPanel4.add(panel4, BorderLayout.NORTH);
		centerPanel4.add(strScrPane, BorderLayout.WEST);
		centerPanel4.add(realDeck, BorderLayout.CENTER);
		centerPanel4.setBackground(Color.pink);
		// Must be set before the addComponent calls, which all reuse gbc.
		gbc.fill = GridBagConstraints.BOTH;
		// All five rows span 65 columns, at rows 0, 5, 10, 36 and 41 with heights 4, 4, 25, 4 and
		// 25.
		addComponent(panel1, 0, 0, 65, 4);
		addComponent(panel2, 5, 0, 65, 4);
		addComponent(centerPanel2, 10, 0, 65, 25);
		// A component has one parent, so this add takes panel4 out of centerPanel4 and shows it in
		// its own grid row.
		addComponent(panel4, 36, 0, 65, 4);
		addComponent(centerPanel4, 41, 0, 65, 25);
		setSize(650, 610);
		setVisible(true);
	}

	/**
	 * Publishes one InitializeRealGateway per connected session, reusing one message object and
	 * changing only its session ID each time.
	 */
	public void initRG() {

		InitializeRealGateway initrg = new InitializeRealGateway();

		for (int i = 0; i < sessionIDList.size(); i++) {
			initrg.setSessionID(sessionIDList.get(i).toString());
			initrg.setClientID(clientID);
			jmsPublisher.publishMessage("InitializeRealGateway", initrg.toXML());
			System.out.println("msg published:\n" + initrg.toXML("\n"));
		}

	}

	public void requestAllStreams() {

		// One message object is reused, its session ID set again before each publish.
		RequestAllStreams ras = new RequestAllStreams();

		// Cleared before the requests go out, so the list holds only what arrives afterwards.
		clearStreamList();
		for (int i = 0; i < sessionIDList.size(); i++) {
			ras.setClientID(clientID);
			ras.setSessionID(sessionIDList.get(i).toString());
			jmsPublisher.publishMessage("RequestAllStreams", ras.toXML());
			System.out.println("msg published:\n" + ras.toXML("\n"));
		}
		try {
			// Two-second pause after publishing, on the calling thread.
			Thread.currentThread().sleep(2000);
		} catch (InterruptedException e) {
		}

	}

	public void requestRealStreams() {

		RealStreams rs = new RealStreams();

		rs.setClientID(clientID);
		// Asks only for the first connected session; with no session connected, get(0) throws
		// IndexOutOfBoundsException.
		rs.setSessionID(sessionIDList.get(0).toString());
		jmsPublisher.publishMessage("RealStreams", rs.toXML());
		System.out.println("msg published:\n" + rs.toXML("\n"));

	}

	/**
	 * Shows the card named by the new selection; adjusting events and an empty selection (index
	 * -1, as during a refresh's clearSelection) are ignored.
	 */
	public void valueChanged(ListSelectionEvent e) {
		if (e.getSource() == streamsList) {
			if (!(e.getValueIsAdjusting())
					&& (streamsList.getSelectedIndex() >= 0)) {
				System.out.println("source choosen:"
						+ streamsList.getSelectedValue());
				cardManager.show(deck, streamsList.getSelectedValue()
						.toString());

			}
		} else if (e.getSource() == realStreamsList) {
			if (!(e.getValueIsAdjusting())
					&& (realStreamsList.getSelectedIndex() >= 0)) {
				System.out.println("source choosen:"
						+ realStreamsList.getSelectedValue());
				// realStreamsList keeps the default selection mode, so with several rows selected
				// getSelectedValue gives the first.
				realCardManager.show(realDeck, realStreamsList
						.getSelectedValue().toString());
			}
		}

	}
}

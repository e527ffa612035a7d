/*
 * Shows the live streams of one session in a Swing frame and lets the user pick a stream, view its
 * image and details, and play it through the browser page. Construction builds the list-and-card
 * layout, then connectSession creates the JMS listener, which is handed this object, and the
 * publisher; only after that can requestAllStreams and requestRealStreams publish their requests.
 * The list entries (lmrs) share one key with realStreamMap (the stream events), realDeckMap (their
 * panels) and the card names in realDeck. The Play, Refresh and selection handlers all look
 * streams up by the selected entry's text.
 */
package cgl.globalmmcs.streaming.client;

import cgl.globalmmcs.sessionserver.messages.Client;
import cgl.globalmmcs.sessionserver.messages.MediaDescription;
import cgl.globalmmcs.sessionserver.messages.RequestAllStreams;
import cgl.globalmmcs.sessionserver.messages.StreamEvent;
import cgl.globalmmcs.sessionserver.messages.realgateway.Input;
import cgl.globalmmcs.sessionserver.messages.realgateway.JoinStream;
import cgl.globalmmcs.sessionserver.messages.realgateway.LeaveStream;
import cgl.globalmmcs.sessionserver.messages.realgateway.RealStreamEvent;
import cgl.globalmmcs.sessionserver.messages.realgateway.RealStreams;
import cgl.globalmmcs.sessionserver.net.JMSPublisher;

import java.applet.Applet;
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
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import netscape.javascript.JSObject;

public class PublicStreamingClient
  extends JFrame implements ActionListener, ListSelectionListener, StreamingClientI {

  private boolean isStandalone = false;

  /**
   * Browser window handle; Play calls the page's PlayClip function through it, and it stays null
   * when there is no applet.
   */
  JSObject m_JScriptWin;
  Applet applet;
  public JList streamsList;
  private CardLayout cardManager;
  private CardLayout realCardManager;
  private Container c;
  private DefaultListModel lmrs;
  private DefaultListModel lmsl;
  private GridBagConstraints gbc;
  private GridBagLayout layout;
  /**
   * Entry text to RealStreamEvent; Play reads the RTSP link from here and Refresh rebuilds a card
   * from it.
   */
  private HashMap realStreamMap = null;
  private HashMap streamMap = null;
  private JList realStreamsList;

  private JMSPublisher jmsPublisher;
  private JPanel centerPanel;
  private JPanel deck;
  private JPanel realDeck;
  private JPanel nhPanel;
  private JPanel southPanel;
  private JPanel westPanel;
  private JmsProp jmsProp = new JmsProp();
  /**
   * Wrapped as synchronized maps in the constructor, since they can be written from outside the
   * Swing event thread through their getters.
   */
  private Map deckMap = null;
  private Map realDeckMap = null;
  private RealJMSListener jmsListener;

  private String clientID = null;
  /**
   * helixAddress, realGWAddress and helixPort are copied into the Input of the audio join request.
   */
  private String helixAddress = "203.0.113.10";
  private String realGWAddress = "203.0.113.11";
  private String sessionID = "ourtestroom";
  private int helixPort = 6060;
  private boolean admin = false;

  public PublicStreamingClient(Applet japplet, String sessionid, String broker) {

    applet = japplet;
    // Play depends on this browser window handle, so the applet must be running inside a page that
    // allows JavaScript calls. Opened by a program without a page (the console frame), it has none.
    if (applet != null) m_JScriptWin = JSObject.getWindow(applet);
    this.setTitle("Streaming Client");
    this.sessionID = sessionid;
    this.jmsProp.setBroker(broker);

    streamMap = new HashMap();
    deckMap = Collections.synchronizedMap(new HashMap());
    realDeckMap = Collections.synchronizedMap(new HashMap());
    realStreamMap = new HashMap();

    try {
      // If the host lookup fails the address stays null, so the id becomes "realstreaming@null".
      clientID = InetAddress.getLocalHost().getHostAddress();
    }
    catch (UnknownHostException ex) {}
    clientID = "realstreaming@" + clientID;

    System.out.println("clientID:" + clientID);
    layout = new GridBagLayout();

    c = this.getContentPane();
    c.setLayout(layout);
    gbc = new GridBagConstraints();
    cardManager = new CardLayout();
    deck = new JPanel();
    deck.setLayout(cardManager);

    lmsl = new DefaultListModel();
    streamsList = new JList(lmsl);

    realCardManager = new CardLayout();
    realDeck = new JPanel();
    realDeck.setLayout(realCardManager);
    // realDeck is a CardLayout deck with one panel per stream; valueChanged brings the selected
    // one forward.
    realDeck.setPreferredSize(new Dimension(300, 250));
    realDeck.setBackground(Color.pink);

    lmrs = new DefaultListModel();
    realStreamsList = new JList(lmrs);
    // Only the real-stream list has a selection listener; streamsList is built but not placed in
    // the frame here.
    realStreamsList.addListSelectionListener(this);
    realStreamsList.setVisibleRowCount(15);

    southPanel = new JPanel(new BorderLayout());

    centerPanel = new JPanel(new BorderLayout());
    westPanel = new JPanel(new BorderLayout());
    southPanel.setBackground(Color.pink);

    JPanel jtemp1 = new JPanel(new BorderLayout());
    JPanel jtemp2 = new JPanel(new FlowLayout(FlowLayout.LEFT));
    jtemp2.add(new Label("RealStream List"));

    JButton playButton = new JButton("Play");
    playButton.addActionListener(this);
    jtemp2.add(playButton);

    JButton refreshRealStreamButton = new JButton("Refresh RealStream Image");
    refreshRealStreamButton.addActionListener(this);
    jtemp2.add(refreshRealStreamButton);

    jtemp2.setBackground(Color.pink);
    jtemp1.add(jtemp2, BorderLayout.NORTH);

    JScrollPane strScrPane = new JScrollPane();
    strScrPane.setPreferredSize(new Dimension(300, 250));
    strScrPane.getViewport().add(realStreamsList);
    strScrPane.setHorizontalScrollBarPolicy(JScrollPane.
                                          HORIZONTAL_SCROLLBAR_AS_NEEDED);
    strScrPane.setVerticalScrollBarPolicy(JScrollPane.
                                        VERTICAL_SCROLLBAR_AS_NEEDED);
    jtemp1.add(strScrPane, BorderLayout.WEST);
    jtemp1.add(realDeck, BorderLayout.CENTER);
    jtemp1.setBackground(Color.pink);
    southPanel.add(jtemp1, BorderLayout.CENTER);
    JPanel leftPanel = new JPanel(new BorderLayout());

    leftPanel.add(southPanel, BorderLayout.SOUTH);
    gbc.fill = GridBagConstraints.BOTH;
    this.getContentPane().add(leftPanel);

    this.setSize(700, 500);
    // Must come before the two requests below, because it creates the jmsPublisher they publish
    // on.
    connectSession();
    this.pack();
    this.show();

    requestAllStreams();
    try {
      // Pauses 2 seconds between the two requests, so RealStreams is published only after the
      // all-streams request has had time to be answered.
      Thread.currentThread().sleep(2000);
    }
    catch (InterruptedException ex1) {}

    requestRealStreams();
  }

  public void setClientID(String clientID) {
    this.clientID = clientID;
  }

  public String getClientID() {
    return clientID;
  }

  public void setDeck(JPanel deck) {
    this.deck = deck;
  }

  public JPanel getDeck() {
    return deck;
  }

  public void setDeckMap(Map deckMap) {
    this.deckMap = deckMap;
  }

  public Map getDeckMap() {
    return deckMap;
  }

  public JPanel getEventFrame(StreamEvent se) {
    JPanel jp = new JPanel(new BorderLayout());
    ImageIcon imgIcon = new ImageIcon();

    String str = "Username : " + se.getClient().getUsername() + "\n";
    str += "Description: " + se.getClient().getDescription() + "\n";
    str += "SSRC          : " + se.getClient().getSSRC() + "\n";

    JLabel jl = new JLabel();

    // The path is compared with the text "null", ignoring case, which marks an event without an
    // image.
    if (!se.getImagePath().equalsIgnoreCase("null")) {
      try {
        imgIcon = new ImageIcon(new URL(se.getImagePath()));
        System.out.println("str:\n" + str);
        int width, height;
        Image img = imgIcon.getImage();

        double db = (double) imgIcon.getIconWidth() /
            imgIcon.getIconHeight();

        height = 145;

        // Scales to a fixed height of 145 and keeps the aspect ratio, e.g. a 320x240 image gives
        // 145*1.333 = 193.3, rounded to width 193.
        width = Math.round( (float) (height * db));
        img = img.getScaledInstance(width, height, Image.SCALE_SMOOTH);
        imgIcon.setImage(img);

        jl = new JLabel(imgIcon);
      }
      catch (MalformedURLException ex) {
        System.out.println("img path:" + se.getImagePath());
        ex.printStackTrace();
      }
    }
    else {
      jl = new JLabel("Image Not Available");
    }
    jp.add(jl, BorderLayout.CENTER);

    JTextArea jt = new JTextArea(str);

    jp.add(jt, BorderLayout.SOUTH);
    jp.setSize(300, 90);
    return jp;

  }

  public JPanel getEventFrame(RealStreamEvent rse) {
    JPanel jp = new JPanel(new BorderLayout());
    ImageIcon imgIcon = new ImageIcon();
    Client cl = rse.getClient();
    JLabel jl = new JLabel();
    // With no client in the event the panel shows this text and the "Image Not Available" label.
    String str = "Stream not found";
    if (cl != null) {
      str = "Username : " + cl.getUsername() + "\n";
      str += "SessionID  : " + rse.getSessionID() + "\n";
      str += "Description: " + cl.getDescription() + "\n";
      str += "SSRC          : " + cl.getSSRC() + "\n";
      str += "RTSP Link     : " + rse.getRtspLink() + "\n";

      if (!rse.getImagePath().equalsIgnoreCase("null")) {
        try {
          // loaded anew, not from the toolkit's cache, so a refresh shows an image that changed
          imgIcon = new ImageIcon(Toolkit.getDefaultToolkit().createImage(new URL(rse.getImagePath())));
          System.out.println("str:\n" + str);
          int width, height;
          Image img = imgIcon.getImage();
          double db = (double) imgIcon.getIconWidth() /
              imgIcon.getIconHeight();
          height = 145;
          width = Math.round( (float) (height * db));
          img = img.getScaledInstance(width, height, Image.SCALE_SMOOTH);
          imgIcon.setImage(img);
          jl = new JLabel(imgIcon);
        }
        catch (MalformedURLException ex) {
          System.out.println("img path:" + rse.getImagePath());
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

    jp.add(jl, BorderLayout.CENTER);

    JTextArea jt = new JTextArea(str);
    JScrollPane scrTemp = new JScrollPane(jt);
    scrTemp.setHorizontalScrollBarPolicy(JScrollPane.
                                         HORIZONTAL_SCROLLBAR_AS_NEEDED);

    scrTemp.setVerticalScrollBarPolicy(JScrollPane.
                                       VERTICAL_SCROLLBAR_AS_NEEDED);

    // Unlike the StreamEvent panel, the text is wrapped in a scroll pane because it has the extra
    // session and RTSP lines.
    jp.add(scrTemp, BorderLayout.SOUTH);
    jp.setSize(300, 90);
    return jp;

  }

  public JoinStream getJoinAudioStream() {
    JoinStream js = new JoinStream(sessionID);
    js.setClientID(clientID);
    // For session "ourtestroom" the id is "ourtestroomAudio", and the Helix stream name below is
    // "ourtestroomAudio.rm"; getLeaveAudioStream builds the same id so leave matches join.
    String streamid = sessionID + "Audio";
    js.setStreamID(streamid);
    js.setMediaDesc(getMediaDescription("Audio"));
    Input inp = new Input();
    inp.broadcastAddress = helixAddress;
    inp.isAudio = 1;
    inp.isVideo = 0;
    inp.jmfReceiverIP = realGWAddress;
    // Reads the port from the media description set just above, so setMediaDesc must come first.
    inp.jmfReceiverPort = js.getMediaDesc().getTransport().getPortNo();
    inp.streamName = streamid + ".rm";
    inp.helixPortNo = helixPort;
    inp.title = sessionID + " Audio Stream";
    js.setInp(inp);
    return js;
  }

  public LeaveStream getLeaveAudioStream() {
    LeaveStream ls = new LeaveStream(sessionID);
    ls.setClientID(clientID);
    ls.setStreamID(sessionID + "Audio");
    return ls;
  }

  public JoinStream getJoinVideoStream(String streamid) {
    JoinStream js = new JoinStream(sessionID);
    return js;
  }

  public LeaveStream getLeaveVideoStream(String streamid) {
    LeaveStream ls = new LeaveStream(sessionID);
    return ls;
  }

  public DefaultListModel getLmrs() {
    return lmrs;
  }

  public DefaultListModel getLmsl() {
    return lmsl;
  }

  public MediaDescription getMediaDescription(String mdType) {
    MediaDescription md = new MediaDescription();

    return md;
  }

  public void setRealStreamMap(HashMap realStreamMap) {
    this.realStreamMap = realStreamMap;
  }

  public HashMap getRealStreamMap() {
    return realStreamMap;
  }

  public JList getRealStreamsList() {
    return realStreamsList;
  }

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

    // Dispatches on the action command, which for a JButton defaults to its label, so renaming a
    // button changes which branch it reaches.
    if (e.getActionCommand().equals("Connect")) {
      connectSession();
      requestAllStreams();
      try {
        // Waits 5 seconds before requesting the real streams, the same gap as in construction but
        // longer.
        Thread.currentThread().sleep(5000);
      }
      catch (InterruptedException f) {}
      requestRealStreams();
    }
    else if (e.getActionCommand().equals("Play")) {
      if (realStreamsList.getSelectedValue() == null) {
        return;
      }
      String tmp = realStreamsList.getSelectedValue().toString();
      // The selected text must be a key in realStreamMap; the stored event's RTSP link is passed
      // as the only argument to PlayClip.
      String link = ( (RealStreamEvent) realStreamMap.get(tmp)).getRtspLink();
      System.out.println("rtsp link: " + link);
      String Arguments[] = {
          link};

      if (m_JScriptWin != null) m_JScriptWin.call("PlayClip", Arguments);
    }
    else if (e.getActionCommand().equals("Refresh RealStream Image")) {
      if (realStreamsList.getSelectedValue() == null) {
        return;
      }
      String streamkey = realStreamsList.getSelectedValue().toString();

      // Copies the stored event into a new one so a fresh panel can be built; the image is
      // reloaded from its path.
      RealStreamEvent se = new RealStreamEvent();
      se.setClass( (RealStreamEvent) realStreamMap.get(streamkey));
      se.setImagePath( ( (RealStreamEvent) realStreamMap.get(streamkey)).
                      getImagePath());
      System.out.println("image to be updated:\n" + se.toXML("\n"));

      JPanel jp1 = (JPanel) realDeckMap.remove(streamkey);
      realDeck.remove(jp1);
      // The selection is cleared and set again so that valueChanged fires and the CardLayout shows
      // the replacement card, which keeps the same name.
      realStreamsList.clearSelection();
      JPanel jp2 = getEventFrame(se);
      realDeckMap.put(streamkey, jp2);
      realDeck.add(streamkey, jp2);
      realStreamsList.setSelectedValue(streamkey, true);
      realDeck.repaint();

      // Re-packs because the new image may have a different width.
      this.pack();

    }
  }

  public void addComponent(Component cmp, int row, int column, int width,
                           int height) {
    // Reuses the shared gbc, so the fill set in the constructor applies to every call;
    // GridBagLayout stores its own copy of the constraints.
    gbc.gridx = column;
    gbc.gridy = row;
    gbc.gridwidth = width;
    gbc.gridheight = height;

    layout.setConstraints(cmp, gbc);
    c.add(cmp);
  }

  public void clearRealStreamList() {
    // Only the list and the event map are emptied; cards in realDeck and realDeckMap stay.
    lmrs.clear();
    realStreamMap.clear();

  }

  public void clearStreamList() {}

  public void connectSession() {

    // Subscribes to the session's client topic, e.g. "/xgsp/av/ourtestroom/ss-client".
    String subtopicName = "/xgsp/av/" + sessionID + "/ss-client";
    System.out.println("topic name:" + subtopicName);
    jmsProp.addTopicName(subtopicName);

    this.jmsListener = new RealJMSListener(jmsProp.getBroker(),
                                           jmsProp.getPort(),
                                           jmsProp.getConnectID(),
                                           jmsProp.getUsername(),
                                           jmsProp.getPassword(),
                                           jmsProp.getSubscriptionTopics());
    // The client is attached before connect so the listener has somewhere to deliver incoming
    // messages.
    jmsListener.setStreamingClient(this);

    jmsListener.connect();
    try {
      // Waits a second between connecting the listener and the publisher.
      Thread.currentThread().sleep(1000);
    }
    catch (InterruptedException ex) {
      ex.printStackTrace();
    }
    jmsPublisher = new JMSPublisher(jmsProp.getBroker(), jmsProp.getPort(),
                                    jmsProp.getConnectID(),
                                    jmsProp.getUsername(),
                                    jmsProp.getPassword(),
                                    jmsProp.getPublicationTopics());
    System.out.println("topic name:" + jmsPublisher.getTopicName());
    jmsPublisher.connect();
  }

  public void convertSessionAudio() {}

  public void convertVideoSource(String streamid) {}

  public void deleteRealVideoStream(String streamid) {}

  public void deleteRealAudioStream() {}

  public void deleteStream() {}

  public void disconnectSession() {

  }

  /**Main method*/
  public static void main(String[] args) {
    // Creates a StreamingClient frame and attaches a window listener whose closing handler does
    // nothing.
    StreamingClient cl = new StreamingClient();
    cl.addWindowListener(new java.awt.event.WindowAdapter() {
      public void windowClosing(WindowEvent e) {
      }
    });
  }

  public void requestAllStreams() {
    RequestAllStreams ras = new RequestAllStreams();
    ras.setClientID(clientID);
    ras.setSessionID(sessionID);

    // Published with the message type "RequestAllStreams"; the newline-separated XML form is only
    // printed to the console.
    jmsPublisher.publishMessage("RequestAllStreams", ras.toXML());

    System.out.println("msg published:\n" + ras.toXML("\n"));
  }

  public void requestRealStreams() {

    RealStreams rs = new RealStreams();
    rs.setClientID(clientID);
    rs.setSessionID(sessionID);

    // Asks for the real streams of this session under the type "RealStreams".
    jmsPublisher.publishMessage("RealStreams", rs.toXML());
    System.out.println("msg published:\n" + rs.toXML("\n"));

  }

  public void valueChanged(ListSelectionEvent e) {
    // Skips events while the selection is still changing and the cleared-selection event (index
    // -1), as Refresh produces.
    if ( (e.getSource() == realStreamsList) && (!e.getValueIsAdjusting()) &&
        (realStreamsList.getSelectedIndex() >= 0)) {

      System.out.println("source choosen:" + realStreamsList.getSelectedValue());
      // Shows the card whose name is the entry text; CardLayout does nothing if no card has that
      // name.
      realCardManager.show(realDeck, realStreamsList.getSelectedValue().toString());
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

  public boolean isAdmin() {
    return admin;
  }

  public void setAdmin(boolean admin) {
    this.admin = admin;
  }

  public String getSessionID() {

    return this.sessionID;

  }

}

/*
 * Builds a Swing window that lets an operator join one or more conferencing sessions over JMS,
 * list their media streams, and ask a gateway to convert a session's audio or a chosen video
 * source into streams for a separate streaming server, which can then be played or removed.
 * Connect splits the session field into IDs, subscribes to one topic per session through a
 * RealJMSListener, opens a JMSPublisher, then publishes a RequestAllStreams per session and a
 * RealStreams request for the first session. The listener is handed this window through
 * setStreamingClient, and the stream maps, list models and card decks are reachable through
 * getters; each list selection flips a CardLayout deck to the card named after the selected item.
 * Join and leave requests are built from the stored stream events, each join taking a receiver
 * port from a fixed pool, and every outgoing message is XML published through jmsPublisher, so
 * Connect must run before any button that publishes.
 */
package cgl.globalmmcs.streaming.client;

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
import java.util.StringTokenizer;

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

import netscape.javascript.JSObject;

/**
 * Acts as the listener for every button and both lists; actionPerformed tells buttons apart by
 * action command, which for a JButton defaults to its label, so renaming a label means changing
 * the matching string in actionPerformed too.
 */
public class StreamingAdmin
    extends JFrame implements ActionListener, ListSelectionListener,
    StreamingClientI {
  private boolean isStandalone = false;

  /**
   * Window of the page hosting the applet, obtained once in the constructor; Play calls the page's
   * PlayClip function through it.
   */
  JSObject m_JScriptWin;

  Applet applet;

  public JList streamsList;

  private CardLayout cardManager;

  private CardLayout realCardManager;

  private Container c;

  /**
   * Model behind realStreamsList; the string form of each entry is the key used in realStreamMap
   * and realDeckMap and the card name in realDeck.
   */
  private DefaultListModel lmrs;

  /**
   * Model behind streamsList; the string form of each entry is a stream ID, used as key in
   * streamMap and deckMap and as card name in deck.
   */
  private DefaultListModel lmsl;

  private GridBagConstraints gbc;

  private GridBagLayout layout;

  /**
   * Real stream ID to its RealStreamEvent; Play, audio Delete and Refresh RealStream Image look up
   * the selected item here.
   */
  private HashMap realStreamMap = null;

  /**
   * Stream ID to its StreamEvent; video joins and leaves take their session ID from the event
   * stored here, so streams of several sessions can be handled at once.
   */
  private HashMap streamMap = null;

  private JButton connectButton;

  private JButton convertButton;

  private JButton disconnectButton;

  private JList realStreamsList;

  private JMSPublisher jmsPublisher;

  private JOptionPane dialog = new JOptionPane();

  private JPanel centerPanel;

  /**
   * CardLayout panel holding one event card per stream, each named by stream ID so valueChanged
   * can show it by the selected item's text.
   */
  private JPanel deck;

  private JPanel realDeck;

  private JPanel nhPanel;

  private JPanel southPanel;

  private JPanel westPanel;

  private JButton convertAudioButton;

  private JButton convertVideoButton;

  private JTextArea msgArea;

  private JTextField connectArea;

  /**
   * Holds broker settings and topic lists for both JMS connections; connectSession adds topics to
   * it and disconnectSession calls initTopicName on it.
   */
  private JmsProp jmsProp = new JmsProp();

  /**
   * Pool of 300 receiver port strings, 45000, 45002 and so on up to 45598; getMediaDescription
   * takes from the front and no method here puts ports back, so once all 300 are taken removeFirst
   * throws NoSuchElementException.
   */
  private LinkedList ports = new LinkedList();

  /**
   * Stream ID to its card in deck; wrapped synchronized so single puts, removes and clears are
   * atomic across threads.
   */
  private Map deckMap = null;

  private Map realDeckMap = null;

  /**
   * Null until the first Connect; the listener and jmsPublisher are created together, so its null
   * check also guards disconnecting the publisher.
   */
  private RealJMSListener jmsListener;

  /**
   * Every outgoing message carries this ID; set in the constructor unless setClientID replaces it.
   */
  private String clientID = null;

  private String helixAddress = "203.0.113.10"; //
  //Real
  //Streaming
  //Server

  private String realGWAddress = "203.0.113.11"; //
  //Jmf
  //image
  //converter

  private String sessionID = null;

  /**
   * Copied into each Input as helixPortNo alongside helixAddress.
   */
  private int helixPort = 6060;

  /**
   * Never changed in this class, so isAdmin returns true.
   */
  private boolean admin = true;

  /**
   * Every session ID typed since the last Disconnect, in order, duplicates kept; initRG and
   * requestAllStreams publish once per entry and requestRealStreams reads only the first.
   */
  private LinkedList sessionIDList = new LinkedList();

  /**
   * Requires an applet embedded in a browser page, since JSObject.getWindow looks up its window;
   * builds both stream lists with their card decks and shows the frame.
   */
  public StreamingAdmin(Applet japplet) {
    applet = japplet;
    m_JScriptWin = JSObject.getWindow(applet);
    setTitle("Streaming Admin");

    //creates a pool of 300 even ports starting at 45000 for inbound streams
    for (int i = 0; i < 300; i++) {
      // For i from 0 to 299 this adds 45000 + 2i, so i = 1 gives "45002"; ports are stored as
      // strings and parsed back with Integer.parseInt when taken.
      ports.add(Integer.toString(45000 + i * 2));
    }

    streamMap = new HashMap();
    deckMap = Collections.synchronizedMap(new HashMap());
    realDeckMap = Collections.synchronizedMap(new HashMap());
    realStreamMap = new HashMap();
    // clientID is generated automatically from the local host address
    // as realstreaming@hostAddress.
    try {
      // If the host address can't be found the catch leaves clientID null, and the next line then
      // makes it "realstreaming@null".
      clientID = InetAddress.getLocalHost().getHostAddress();
    }
    catch (UnknownHostException e) {
    }

    clientID = "realstreaming@" + clientID;
    System.out.println("clientID:" + clientID);

    layout = new GridBagLayout();
    c = getContentPane();
    c.setLayout(layout);

    gbc = new GridBagConstraints();

    cardManager = new CardLayout();

    deck = new JPanel();
    deck.setLayout(cardManager);
    deck.setPreferredSize(new Dimension(300, 250));
    deck.setBackground(Color.pink);

    lmsl = new DefaultListModel();
    streamsList = new JList(lmsl);
    // Single selection, so Convert Video Source and Refresh Stream Image act on exactly one
    // stream.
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
    // No selection mode is set, so the default allows several rows; getSelectedValue returns the
    // lowest selected one, and Play, Delete and refresh act on that row only.
    realStreamsList.addListSelectionListener(this);
    realStreamsList.setVisibleRowCount(15);

    msgArea = new JTextArea(15, 25);
    connectArea = new JTextField(15);
    JPanel nrtPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    nrtPanel.add(new JLabel("Session:"));
    nrtPanel.setBackground(Color.blue);

    nrtPanel.add(connectArea);

    connectButton = new JButton("Connect");
    connectButton.addActionListener(this);
    nrtPanel.add(connectButton);
    disconnectButton = new JButton("Disconnect");
    disconnectButton.addActionListener(this);
    nrtPanel.add(disconnectButton);

    southPanel = new JPanel(new BorderLayout());

    centerPanel = new JPanel(new BorderLayout());

    westPanel = new JPanel(new BorderLayout());

    JPanel jtemp = new JPanel(new FlowLayout(FlowLayout.LEFT));
    jtemp.setBackground(Color.pink);
    JLabel streamListLabel = new JLabel("Stream List");
    jtemp.add(streamListLabel);

    convertAudioButton = new JButton("Convert Session Audio");
    convertAudioButton.addActionListener(this);
    convertVideoButton = new JButton("Convert Video Source");
    convertVideoButton.addActionListener(this);

    jtemp.add(convertAudioButton);
    jtemp.add(convertVideoButton);

    JButton refreshStreamButton = new JButton("Refresh Stream Image");
    refreshStreamButton.addActionListener(this);
    jtemp.add(refreshStreamButton);

    JButton initRGButton = new JButton("Initialize RealGateway");
    initRGButton.addActionListener(this);
    jtemp.add(initRGButton);

    JScrollPane strScrollPane = new JScrollPane();
    strScrollPane.setPreferredSize(new Dimension(300, 250));
    strScrollPane.getViewport().add(streamsList);
    strScrollPane.setHorizontalScrollBarPolicy(
        JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    strScrollPane.setVerticalScrollBarPolicy(
        JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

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
    jtemp2.add(new Label("RealStream List"));
    JButton playButton = new JButton("Play");
    playButton.addActionListener(this);
    jtemp2.add(playButton);
    JButton deleteButton = new JButton("Delete");
    deleteButton.addActionListener(this);
    jtemp2.add(deleteButton);

    JButton refreshRealStreamButton = new JButton("Refresh RealStream Image");
    refreshRealStreamButton.addActionListener(this);
    jtemp2.add(refreshRealStreamButton);

    jtemp2.setBackground(Color.pink);
    jtemp1.add(jtemp2, BorderLayout.NORTH);

    JScrollPane strScrPane = new JScrollPane();
    strScrPane.setPreferredSize(new Dimension(300, 250));
    strScrPane.getViewport().add(realStreamsList);
    strScrPane.setHorizontalScrollBarPolicy(
        JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    strScrPane.setVerticalScrollBarPolicy(
        JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

    jtemp1.add(strScrPane, BorderLayout.WEST);
    jtemp1.add(realDeck, BorderLayout.CENTER);
    jtemp1.setBackground(Color.pink);
    southPanel.add(jtemp1, BorderLayout.CENTER);
    JPanel leftPanel = new JPanel(new BorderLayout());

    leftPanel.add(nrtPanel, BorderLayout.NORTH);
    leftPanel.add(westPanel, BorderLayout.CENTER);
    leftPanel.add(southPanel, BorderLayout.SOUTH);
    gbc.fill = GridBagConstraints.BOTH;
    getContentPane().add(leftPanel);
    // pack on the next line resizes the frame to the preferred size of its layout, replacing this
    // 700 by 500 size.
    setSize(700, 500);
    pack();
    show();
  }

  public void setClientID(String clientID) {
    this.clientID = clientID;
  }

  public String getClientID() {
    return this.clientID;
  }

  /**
   * Only the field changes; the panel already placed in the window stays where it is, while
   * actionPerformed, valueChanged and getDeck use the new one.
   */
  public void setDeck(JPanel deck) {
    this.deck = deck;
  }

  public JPanel getDeck() {
    return this.deck;
  }

  public void setDeckMap(Map deckMap) {
    this.deckMap = deckMap;
  }

  public Map getDeckMap() {
    return this.deckMap;
  }

  /**
   * Builds a card with the stream's snapshot above its username, session, description and SSRC; an
   * image path equal to the text "null" in any case gives a placeholder label, and a malformed URL
   * leaves an empty label while the text still shows.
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

        // scale the image to a fixed height, keeping its aspect ratio
        double db = (double) (imgIcon.getIconWidth()) /
            imgIcon.getIconHeight();
        int height = 145;
        // Width follows the image's aspect ratio at the fixed height: a 320 by 240 snapshot gives
        // db = 1.333 and width = round(145 × 1.333) = 193.
        int width = Math.round((float) (height * db));

        // The scaled image replaces the one held by the icon, so the label built next shows the
        // 145-pixel-high version.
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

    // The text sits directly below the image without a scroll pane, unlike the real stream card.
    JTextArea jt = new JTextArea(str);
    jp.add(jt, BorderLayout.SOUTH);
    jp.setSize(300, 90);
    return jp;

  }

  /**
   * Builds the same card as the StreamEvent version plus the RTSP link; a null client gives the
   * text "Stream not found" and a placeholder with no image, and here the text is wrapped in a
   * scroll pane.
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

          // scale the image to a fixed height, keeping its aspect ratio
          double db = (double) (imgIcon.getIconWidth()) /
              imgIcon.getIconHeight();
          int height = 145;
          int width = Math.round((float) (height * db));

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
    scrTemp.setHorizontalScrollBarPolicy(
        JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    scrTemp.setVerticalScrollBarPolicy(
        JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
    jp.add(scrTemp, BorderLayout.SOUTH);
    jp.setSize(300, 90);
    return jp;
  }

  /**
   * Builds a join for the audio of the session in sessionID, which is the last ID typed at
   * Connect; for session "s1" the stream ID is "s1Audio", the stream name "s1Audio.rm" and the
   * title "s1 Audio Stream". Each call takes one port from the pool.
   */
  public JoinStream getJoinAudioStream() {

    JoinStream js = new JoinStream(this.sessionID);
    js.setClientID(clientID);

    String streamid = sessionID + "Audio";
    js.setStreamID(streamid);
    js.setMediaDesc(getMediaDescription("Audio"));

    Input inp = new Input();
    inp.broadcastAddress = helixAddress;
    inp.isAudio = 1;
    inp.isVideo = 0;
    inp.jmfReceiverIP = realGWAddress;
    // Read back from the media description so the Input names the same pool port the transport
    // took.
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
  public LeaveStream getLeaveAudioStream(String streamid) {

    LeaveStream ls = new LeaveStream( ( (RealStreamEvent) realStreamMap.get(
        streamid)).getSessionID());
    ls.setClientID(clientID);

    ls.setStreamID(streamid);
    return ls;
  }

  /**
   * streamid must be a key of streamMap; the client attached at the end also comes from that
   * stored StreamEvent, and the title is the stream ID followed by " Video Stream".
   */
  public JoinStream getJoinVideoStream(String streamid) {

    //  Note that SessionID is retrieved from streamMap
    JoinStream js = new JoinStream( ( (StreamEvent) streamMap.get(streamid)).
                                   getSessionID());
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
    js.setClient( ( (StreamEvent) streamMap.get(streamid)).getClient());
    return js;
  }

  /**
   * streamid must be a key of streamMap, since the leave takes its session ID from the StreamEvent
   * stored there.
   */
  public LeaveStream getLeaveVideoStream(String streamid) {
    //  Note that SessionID is retrieved from streamMap
    LeaveStream ls = new LeaveStream( ( (StreamEvent) streamMap.get(streamid)).
                                     getSessionID());
    ls.setClientID(clientID);

    ls.setStreamID(streamid);
    return ls;
  }

  public DefaultListModel getLmrs() {
    return this.lmrs;
  }

  public DefaultListModel getLmsl() {
    return this.lmsl;
  }

  /**
   * Audio asks for ULAW and Video for H261, matched ignoring case; any other type gets an empty
   * format list but still takes a port from the pool.
   */
  public MediaDescription getMediaDescription(String mdType) {
    MediaDescription md = new MediaDescription();
    md.setMediaType(mdType);

    LinkedList ls = new LinkedList();
    if (mdType.equalsIgnoreCase("Audio")) {
      ls.add("ULAW");
    }
    else if (mdType.equalsIgnoreCase("Video")) {
      ls.add("H261");
    }
    md.setMediaFormat(ls);

    // takes the next free port from the pool
    md.setTransport(new Transport(realGWAddress, Integer.parseInt(ports.removeFirst().toString())));
    return md;

  }

  public void setRealStreamMap(HashMap realStreamMap) {
    this.realStreamMap = realStreamMap;
  }

  public HashMap getRealStreamMap() {
    return this.realStreamMap;
  }

  public JList getRealStreamsList() {
    return this.realStreamsList;
  }

  /**
   * Returns a freshly built card without storing it in deck or deckMap.
   */
  public JPanel setStreamEvent(StreamEvent ss) {
    JPanel jp = getEventFrame(ss);
    return jp;
  }

  public HashMap getStreamMap() {
    return this.streamMap;
  }

  public JList getStreamsList() {
    return this.streamsList;
  }

  /**
   * Buttons that publish need a prior Connect, since jmsPublisher is created there.
   */
  public void actionPerformed(ActionEvent e) {
    if (e.getActionCommand().equals("Connect")) {
      connectSession();
      // requestAllStreams clears the stream list and pauses two seconds itself, so with the
      // five-second pause below a Connect click holds the calling thread about seven seconds
      // before requestRealStreams runs.
      requestAllStreams();
      // note 5 seconds delay is kept for retrieving all streams for all sessions
      try {
        Thread.currentThread().sleep(5000);
      }
      catch (InterruptedException e1) {
      }
      requestRealStreams();

      setVisible(true);
    }
    else if (e.getActionCommand().equals("Disconnect")) {
      int i = JOptionPane.showConfirmDialog(this,
                                            "Do you want to disconnect session?");
      // OK_OPTION and YES_OPTION share the value 0, so this branch runs when the user picks Yes.
      if (i == JOptionPane.OK_OPTION) {
        System.out.println("answer is yes");
        disconnectSession();
        lmsl.removeAllElements();
        deck.removeAll();
        deckMap.clear();
        setVisible(true);

        pack();

      }
      else if (i == JOptionPane.NO_OPTION || i == JOptionPane.CANCEL_OPTION) {
        System.out.println("answer is no or cancel");

      }
    }
    else if (e.getActionCommand().equals("Delete")) {

      int i = JOptionPane.showConfirmDialog(this,
                                            "Do you want to delete stream?");
      if (i == JOptionPane.OK_OPTION) {
        System.out.println("answer is yes");
        if (this.realStreamsList.getSelectedValue() != null) {

          String tmp = this.realStreamsList.getSelectedValue().toString();
          // Audio stream IDs end in "Audio" as built by getJoinAudioStream, such as "s1Audio"; any
          // other ID goes down the video path.
          if (tmp.endsWith("Audio")) {
            deleteRealAudioStream(tmp);
          }
          else {
            deleteRealVideoStream(tmp);
          }
        }
        else {
          System.out.println("real stream not selected");
        }
      }
      else if (i == JOptionPane.NO_OPTION || i == JOptionPane.CANCEL_OPTION) {
        System.out.println("answer is no or cancel");
      }
    }
    else if (e.getActionCommand().equals("Convert Video Source")) {
      if (this.streamsList.getSelectedValue() != null) {
        String tmp = this.streamsList.getSelectedValue().toString();
        convertVideoSource(tmp);
      }
      else {
        System.out.println("video source not selected");
      }
    }
    else if (e.getActionCommand().equals("Convert Session Audio")) {
      convertSessionAudio();
    }
    else if (e.getActionCommand().equals("Play")) {
      // Requires a selected real stream whose text is a key in realStreamMap.
      String tmp = this.realStreamsList.getSelectedValue().toString();
      String link = ( (RealStreamEvent) realStreamMap.get(tmp)).getRtspLink();
      System.out.println("rtsp link: " + link);
      String[] Arguments = {
          link};

      // hands the link to the page's JavaScript player
      m_JScriptWin.call("PlayClip",
      Arguments);
    }
    else if (e.getActionCommand().equals("Refresh Stream Image")) {
      // Requires a selected stream; its old card is removed and a rebuilt one added under the same
      // name, so the snapshot is loaded again.
      String streamkey = this.streamsList.getSelectedValue().toString();
      StreamEvent se = (StreamEvent) streamMap.get(streamkey);

      JPanel jp1 = (JPanel) deckMap.remove(streamkey);
      this.deck.remove(jp1);
      // Clearing first makes the setSelectedValue below a real change, so valueChanged fires and
      // the card layout shows the new card; reselecting an already selected value would fire
      // nothing.
      streamsList.clearSelection();
      JPanel jp2 = this.getEventFrame(se);
      deckMap.put(streamkey, jp2);
      this.deck.add(streamkey, jp2);
      streamsList.setSelectedValue(streamkey, true);
      deck.repaint();
      pack();
    }
    else if (e.getActionCommand().equals("Refresh RealStream Image")) {
      String streamkey = this.realStreamsList.getSelectedValue().toString();
      // Works on a new event filled from the stored one through setClass and a copy of its image
      // path; the map entry itself is not replaced while its card is rebuilt.
      RealStreamEvent se = new RealStreamEvent();
      se.setClass((RealStreamEvent) realStreamMap.get(streamkey));
      se.setImagePath( ( (RealStreamEvent) realStreamMap.get(streamkey)).
                      getImagePath());
      JPanel jp1 = (JPanel) realDeckMap.remove(streamkey);
      realDeck.remove(jp1);
      this.realStreamsList.clearSelection();
      JPanel jp2 = this.getEventFrame(se);
      realDeckMap.put(streamkey, jp2);
      realDeck.add(streamkey, jp2);
      this.realStreamsList.setSelectedValue(streamkey, true);
      realDeck.repaint();
      pack();
    }
    else if (e.getActionCommand().equals("Initialize RealGateway")) {

      int i = JOptionPane.showConfirmDialog(this,
                                            "Do you want to initialize RealGateway?");
      if (i == JOptionPane.OK_OPTION) {
        initRG();
      }
      else if (i == JOptionPane.NO_OPTION || i == JOptionPane.CANCEL_OPTION) {
        System.out.println("answer is no or cancel");
      }
    }
  }

  /**
   * Publishes one InitializeRealGateway per joined session, reusing one message object whose
   * session ID is reset each pass; with no sessions nothing is sent.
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

  /**
   * Writes into the shared gbc, so any constraint not set here, such as fill, carries over from
   * earlier calls; GridBagLayout.setConstraints stores a copy, so later changes don't reach
   * components already added.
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

  public void clearRealStreamList() {
    lmrs.clear();
    realStreamMap.clear();
  }

  /**
   * Clears the list, the stream map and the card map; the cards themselves stay in deck.
   */
  public void clearStreamList() {
    lmsl.clear();
    streamMap.clear();
    deckMap.clear();

  }

  /**
   * sessionIDList keeps entries from earlier Connects until Disconnect, so a second Connect adds
   * to them. Tokens are not trimmed: "a, b" yields the session " b".
   */
  public void connectSession() {
    // the session field holds a comma separated list of session IDs
    StringTokenizer topics = new StringTokenizer(connectArea.getText().trim(),
        ",");

    while (topics.hasMoreTokens()) {
      // After the loop sessionID holds the last token, so "a,b" leaves "b" for getJoinAudioStream,
      // and the topics added are /xgsp/av/a/ss-client and /xgsp/av/b/ss-client.
      sessionID = topics.nextToken();
      sessionIDList.add(sessionID);
      String topicName = "/xgsp/av/" + sessionID + "/ss-client";
      jmsProp.addTopicName(topicName);
    }

    // a second Connect replaces the connections of the first
    if (jmsListener != null) {
      jmsListener.disconnect();
      jmsPublisher.disconnect();
    }
    // Takes jmsProp's subscription topics, so the topics added above must be in place before this
    // call; the listener gets this window to report into.
    jmsListener = new RealJMSListener(jmsProp.getBroker(), jmsProp.getPort(),
                                      jmsProp.getConnectID(),
                                      jmsProp.getUsername(),
                                      jmsProp.getPassword(),
                                      jmsProp.getSubscriptionTopics());
    jmsListener.
        setStreamingClient(this);
    jmsListener.connect();

    try {
      // Waits one second after the listener connects before the publisher is created and
      // connected.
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

  /**
   * Joins the audio of the session in sessionID only, not of every connected session.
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
   * The leave takes its session from streamMap through getLeaveVideoStream.
   */
  public void deleteRealVideoStream(String streamid) {
    LeaveStream ls = getLeaveVideoStream(streamid);
    jmsPublisher.publishMessage("LeaveStream", ls.toXML());
    System.out.println("msg published:\n" + ls.toXML("\n"));

  }

  public void deleteRealAudioStream(String streamid) {
    LeaveStream ls = getLeaveAudioStream(streamid);
    jmsPublisher.publishMessage("LeaveStream", ls.toXML());
    System.out.println("msg published:\n" + ls.toXML("\n"));
  }

  public void deleteStream() {

  }

  /**
   * With no prior Connect jmsListener is null and both JMS disconnects are skipped, while the
   * lists, decks and session list are still cleared.
   */
  public void disconnectSession() {
    streamsList.clearSelection();
    // Items live in the list models, which are emptied with removeAllElements below, and the
    // sessions with their topics are forgotten. The port pool is left unchanged on disconnect.
    streamsList.removeAll();
    deck.removeAll();
    deckMap.clear();
    lmsl.removeAllElements();
    this.realStreamsList.clearSelection();
    this.realStreamsList.removeAll();
    realDeck.removeAll();
    realDeckMap.clear();
    lmrs.removeAllElements();
    sessionIDList.clear();
    jmsProp.initTopicName();
    if (jmsListener != null) {
      jmsListener.disconnect();
      jmsPublisher.disconnect();
    }
    repaint();
    pack();
  }

  /**
   * Opens a StreamingClient frame and ends the JVM when that frame closes.
   */
  public static void main(String[] args) {
    StreamingClient cl = new StreamingClient();
    cl.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        System.exit(0);
      }
    });

  }


  /**
   * Clears the stream list first, then sends one request per joined session, reusing one message
   * object, and afterwards pauses the calling thread for two seconds.
   */
  public void requestAllStreams() {
    RequestAllStreams ras = new RequestAllStreams();

    clearStreamList();

    for ( int i = 0; i < sessionIDList.size(); i++ ) {
      ras.setClientID(clientID);
      ras.setSessionID(sessionIDList.get(i).toString());
      jmsPublisher.publishMessage("RequestAllStreams", ras.toXML());
      System.out.println("msg published:\n" + ras.toXML("\n"));
    }

      try{
        Thread.currentThread().sleep(2000);
      }
     catch(InterruptedException e){}
  }

  /**
   * Requires at least one joined session, since it reads index 0; the request names only the first
   * session.
   */
  public void requestRealStreams() {
    RealStreams rs = new RealStreams();
    rs.setClientID(clientID);
    rs.setSessionID(sessionIDList.get(0).toString());
    jmsPublisher.publishMessage("RealStreams", rs.toXML());
    System.out.println("msg published:\n" + rs.toXML("\n"));

  }

  public void updateMessages(String grpName) {
  }

  public void updateNewsGroups() {
  }

  /**
   * Skips events while a selection is still adjusting, and the deselection from clearSelection,
   * where the index is -1; then shows the card named by the selected text, and CardLayout.show
   * does nothing for a name that has no card.
   */
  public void valueChanged(ListSelectionEvent e) {
    if (e.getSource() == streamsList) {
      if (!e.getValueIsAdjusting()) {
        if (streamsList.getSelectedIndex() >= 0) {
          System.out.println("source choosen:" +
                             streamsList.getSelectedValue());

          cardManager.show(this.deck,
                           this.streamsList.getSelectedValue().toString());

        }

      }
    }
    else if (e.getSource() == realStreamsList) {
      if (!e.getValueIsAdjusting()) {
        if (realStreamsList.getSelectedIndex() >= 0) {
          System.out.println("source choosen:" +
                             realStreamsList.getSelectedValue());

          realCardManager.show(this.realDeck,
                               this.realStreamsList.getSelectedValue().
                               toString());

        }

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

  public boolean isAdmin() {
    return admin;
  }

  public String getSessionID() {
    return sessionID;
  }
}

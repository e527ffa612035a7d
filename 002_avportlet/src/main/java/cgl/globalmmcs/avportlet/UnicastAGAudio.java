package cgl.globalmmcs.avportlet;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.media.protocol.DataSource;
import javax.media.rtp.RTPControl;
import javax.media.rtp.RTPStream;
import javax.media.rtp.ReceiveStream;
import javax.media.rtp.event.NewReceiveStreamEvent;
import javax.media.rtp.event.ReceiveStreamEvent;
import javax.media.rtp.event.RemotePayloadChangeEvent;
import javax.media.rtp.event.StreamMappedEvent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;

/**
 * This class is for hosting audio streams in the
 * client environment. It receives events from the network and 
 * sets up the panel GUI. 
 * 
 * This is a JPanel of JScrollPane contains a set of StreamBeans
 *
 */
public class UnicastAGAudio extends JPanel implements StreamSelectionListener{

  private String sessionID;
  private String clientID;

  // audio stream info
  private ArrayList strmArray;

  // hashtable for SSRC -> index in strmArray
  private Hashtable streamIndex;

  // panel for the stream beans
  private JPanel stream_panel;
  private JScrollPane m_sp;
  private int stream_panel_layout;
  private GridBagConstraints stream_panel_constr;

  // audio related stuff
  private UnicastAudioReceiver receiver;
  private JPanel audioPlayer;
  private Container AudioContainer;

  private XGSPAVStreamChannel xgspStreamChan;
  
  /**
   * Registers with the shared XGSPAVStreamChannel instance so stream messages reach this panel.
   * Beans are laid out one per row inside a scroll pane.
   */
  public UnicastAGAudio(String sessionID, String clientID){

    // this is merely a place to hold the stream bean and handle messages
    // organize all the buttons and other stuff in a Panel.
    
    GridBagLayout layout = new GridBagLayout();
    stream_panel_constr = new GridBagConstraints();
    stream_panel = new JPanel();
    stream_panel.setPreferredSize(new Dimension(300,200));
    stream_panel.setLayout(layout);
    stream_panel_layout = 0;
    
    m_sp = new JScrollPane(stream_panel);
    JViewport vp  = m_sp.getViewport();
    vp.setViewSize(new Dimension(300,200));
    
    // create the stream list and index table.
    strmArray = new ArrayList();
    streamIndex = new Hashtable();

    xgspStreamChan = XGSPAVStreamChannel.getInstance();
    xgspStreamChan.setAudioManager(this);
    
    this.sessionID = sessionID;
    this.clientID = clientID;
    
    // layout here...
    audioPlayer = new JPanel();
    audioPlayer.setSize(200,100);
    audioPlayer.setLayout(new BorderLayout());
    setLayout(new BorderLayout());
    add(m_sp,BorderLayout.CENTER);


  }

  public Component getStreamPanel(){
    return this;
  }
  
  public Component getAudioPanel(){
    return audioPlayer;
  }
  
  // container handed to the audio players
  public void setAudioContainer(Container k){
    AudioContainer = k;
  }
  
  /**
   * Places c at grid cell (x, y) of k, and k must use GridBagLayout or the cast throws. gbc is
   * shared across calls, so every field that matters is reset on each call. Equal weights of 100
   * share extra space evenly.
   */
  public void add(Container k, Component c, GridBagConstraints gbc, int x, int y, int w, int h){
    gbc.gridx = x;
    gbc.gridy = y;
    gbc.gridwidth = w;
    gbc.gridheight = h;
    gbc.weightx = 100.0;
    gbc.weighty = 100.0;
    gbc.fill = GridBagConstraints.BOTH;
		((GridBagLayout) k.getLayout()).setConstraints(c, gbc);
    k.add(c,gbc);
  }

  public void StreamSelected(StreamSelectionEvent e) {
  }

  public void StreamUnselect(StreamSelectionEvent e) {
  }
  
  /**
   * Appends one bean per row at gridy = stream_panel_layout. Preferred height grows by 50 px per
   * row, e.g. after 3 beans it is 400x150, so the scroll pane scrolls. A stream already listed is
   * not added again.
   */
  public synchronized void addStreamBean(StreamInfo strmInfo){
    // map the SSRC to strmBean
    String ssrc = strmInfo.getSSRCStr();
    if(streamIndex.containsKey(ssrc))
      return;
    
    StreamBean strm = new StreamBean(strmInfo.getUserName(), ssrc, null, 0, 0);
    strm.addStreamListener(this);

    int last_ind = strmArray.size();

    // adding the stream to the array, mapping to the index table
    strmArray.add(strm);
    // The size taken before the add equals the new element's index.
    streamIndex.put(ssrc, new Integer(last_ind));
    
    add(stream_panel, strm, stream_panel_constr, 0, stream_panel_layout, 1, 1);
    
    stream_panel_layout += 1;
   
    stream_panel.setPreferredSize(new Dimension(400,stream_panel_layout*50));
    stream_panel.revalidate();
    
     System.out.println("add the stream bean " + ssrc + "**" + stream_panel_layout);
  }
  
  /**
   * An unknown SSRC is ignored. Every later entry moves down one slot; e.g. removing B from
   * [A,B,C] changes C's index from 2 to 1. Only entries whose stored index matches their position
   * are shifted, which leaves stale duplicates untouched.
   */
  public synchronized void remStreamBean(String ssrc){
    Integer tmp_index = (Integer) streamIndex.get(ssrc);
    if(tmp_index == null)
      return;
    
    int index = tmp_index.intValue();
    
    StreamBean tmp_strm = (StreamBean) strmArray.get(index);
    
    // change the index to the right one
    for(int i = index+1; i < strmArray.size(); i++){
      StreamBean others = (StreamBean) strmArray.get(i);
      String other_ssrc = others.getSsrc();
      
      Integer other_ind = (Integer) streamIndex.get(other_ssrc);
      if(other_ind.intValue() == i)
        streamIndex.put(other_ssrc,new Integer(i-1));
    }
    
    // Removes by object identity or equality, not by index. stream_panel_layout is not decreased,
    // so later rows keep taking new grid rows.
    strmArray.remove(tmp_strm);
    streamIndex.remove(ssrc);

    
    stream_panel.remove(tmp_strm);
    stream_panel.validate();
    stream_panel.repaint();
    
    System.out.println("remove the stream bean " + ssrc );
    
  }
  
  public void addAllStreams(ArrayList StreamList){
    for(int i = 0; i < StreamList.size(); i++){
      StreamInfo strm = (StreamInfo) StreamList.get(i);
      addStreamBean(strm);
    }
  }
  
  public void remAllStreams(){
    Enumeration SSRC_Set = streamIndex.keys();
    while(SSRC_Set.hasMoreElements()){
      String ssrc = (String) SSRC_Set.nextElement();
      remStreamBean(ssrc);
    }
  }
  
  // start the audio receiver for stream monitoring.
  public void startAudioRev(InetAddress targetIP, int localPort){
    // Each call creates a new receiver and replaces the previous reference.
    receiver = new UnicastAudioReceiver(this, targetIP, localPort);
    receiver.start();
  }
  
  /**
   * Requires startAudioRev to have run first; otherwise receiver is null. The receiver is
   * interrupted and closed, and its players taken out, before the beans are cleared.
   */
  public void stopAudioRev(){
    receiver.interrupt();
    receiver.close();
    for(Component player : audioPlayer.getComponents())
      ((PlayerPanel) player).close();
    audioPlayer.removeAll();
    audioPlayer.validate();
    remAllStreams(); // remove all the stream 
  }

  //inner class used for catching the new incoming message and fire
  // messages
  static  
  class UnicastAudioReceiver extends VideoReceiver{
    /**
     * The nested class is static, so it reaches the panel's fields through this explicit
     * reference.
     */
    private final UnicastAGAudio outer;
    
    public UnicastAudioReceiver(UnicastAGAudio outer,  InetAddress targetIP, int localPort){
      super(targetIP, localPort);
      this.outer = outer;
    }
    
    /**
     * Acts only on NewReceiveStreamEvent. Payload changes and mapped events are ignored.
     */
    public synchronized void update( ReceiveStreamEvent evt){
      RTPStream streamSeen = null;
      evt.getParticipant();
      ReceiveStream Rstream = evt.getReceiveStream();

      if (!(evt instanceof RemotePayloadChangeEvent)) {
        // let's get the format and information here...

        if( evt instanceof NewReceiveStreamEvent) {
          Rstream = ((NewReceiveStreamEvent)evt).getReceiveStream();
          streamSeen = (RTPStream) Rstream;
          DataSource ds = streamSeen.getDataSource();
          // A stream whose data source has no RTPControl gets no player.
          RTPControl ctl = (RTPControl) ds.getControl(
                "javax.media.rtp.RTPControl");
          
          // setup the JPanel 
          if(ctl != null) {
            
            // prompt new stream coming in
            System.err.println(
            "---- Recevied new RTP stream on port: " + super.localPort + " Format is " + ctl.getFormat() + 
            "  ssrc: " + streamSeen.getSSRC());

            // use streamSeen for this...
            PlayerPanel audio = new PlayerPanel(ds, outer.AudioContainer);
            
            // Each new stream adds another player to audioPlayer. It receives AudioContainer,
            // which is null unless setAudioContainer was called first.
            outer.audioPlayer.add(audio);
            outer.audioPlayer.setVisible(true);
            outer.audioPlayer.validate();
            outer.audioPlayer.invalidate();
          }
        } else if( evt instanceof StreamMappedEvent){
        }
      } // remote payload event
    }

  }
  
}

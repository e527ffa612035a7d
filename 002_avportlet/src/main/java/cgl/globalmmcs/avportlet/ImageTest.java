/*
 * Test frame that shows multicast video. It registers itself as the MulticastVideoReceiver's
 * manager, keeps one StreamBean row per SSRC in a scrolling panel, and plays selected streams in a
 * VideoPanel below it. Three structures must stay in step: strmArray holds the beans in row order,
 * streamIndex maps each SSRC string to its position there, and dataCloners maps each SSRC to a
 * DataSourceCloner around that stream's source. Selecting a bean plays a new clone of the source
 * unless the panel is full; unselecting removes the player and disconnects its clone. The bean
 * methods are synchronized so these structures change together.
 */
package cgl.globalmmcs.avportlet;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.media.protocol.DataSource;
import javax.media.protocol.PushBufferDataSource;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;

public class ImageTest
    extends JFrame implements StreamSelectionListener, VideoStreamManager {
  private MulticastVideoReceiver mvr;
  private VideoPanel videoShow;
  private JPanel stream_panel;
  /**
   * Next free grid row in stream_panel; addStreamBean also uses it to size the panel at 50 pixels
   * per row.
   */
  private int stream_panel_layout;
  /**
   * One constraints object is shared by every row; add overwrites its fields before each use.
   */
  private GridBagConstraints stream_panel_constr;
  private StreamBean strm[];
  private ArrayList strmArray;
  private Hashtable dataCloners;  //<String, DataSourceCloner >
  private Hashtable streamIndex; // hashTable <SSRC, Integer>

  public ImageTest() {
    setTitle("ImageTest");
    setSize(400, 600);
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        System.exit(0);
      }
    });

    // create multicast receiver
    Container contentPane = getContentPane();
    strm = new StreamBean[3];
    dataCloners = new Hashtable();
    streamIndex = new Hashtable();
    strmArray = new ArrayList();

        mvr = new MulticastVideoReceiver( new ClientLabel("224.2.177.155/55524"));
    mvr.setManager(this);
    mvr.start();

     GridBagLayout layout = new GridBagLayout();

     stream_panel_constr = new GridBagConstraints();
    stream_panel = new JPanel();
    stream_panel.setPreferredSize(new Dimension(400, 200));
    stream_panel.setLayout(layout);
    stream_panel_layout = 0;
    JScrollPane sp = new JScrollPane(stream_panel);
    JViewport vp = sp.getViewport();
    vp.setViewSize(new Dimension(400, 200));

    contentPane.setLayout(new BorderLayout());
    contentPane.add(sp, BorderLayout.NORTH);

    videoShow = new VideoPanel(300, 300);
    videoShow.setLayout(3, 2);
    videoShow.setSize(300, 300);
    contentPane.add(videoShow, BorderLayout.CENTER);
 }
 
 /**
  * Places c at column x and row y, spanning w by h cells. Equal weights let the cells share spare
  * space, and fill BOTH stretches the component to its cell. For example, x=0, y=2 and w=h=1 puts
  * a bean in the third row.
  */
 public void add(Container k, Component c, GridBagConstraints gbc, int x, int y, int w, int h) {
   gbc.gridx = x;
   gbc.gridy = y;
   gbc.gridwidth = w;
   gbc.gridheight = h;
   gbc.weightx = 100;
   gbc.weighty = 100;
   gbc.fill = GridBagConstraints.BOTH;
  
   ((GridBagLayout)k.getLayout()).setConstraints(c, gbc);
   k.add(c, gbc);
 }
  
  
  
  public void StreamSelected(StreamSelectionEvent evt){
    String username = evt.getUsername();
    String ssrc = evt.getSsrc();
    System.out.println("selected: " + username);
    // When no slot is free, the selection is undone on the bean instead of opening a player.
    if (videoShow.PanelFull()){
      int i = ((Integer)streamIndex.get( ssrc )).intValue();
      StreamBean tmpStrm = (StreamBean)strmArray.get(i);
      tmpStrm.UnsetSelection();
    }
    else{
      long ssrcV = Long.parseLong(ssrc);
      mvr.getDataSource( ssrcV );
      DataSourceCloner tmpcloner = (DataSourceCloner)dataCloners.get(ssrc);
      // Each selection makes a new clone on the cloner created in addStreamBean, so one source can
      // feed several players.
      DataSource clone = tmpcloner.makeClone(); 
      if (clone != null){
        System.out.println("****** create a new video panel ****");
        PlayerPanel active = new PlayerPanel(clone, videoShow);
        videoShow.addVideoPlayer( active, ssrc );
      }
    }
  }
  
  public void StreamUnselect(StreamSelectionEvent evt){
    String username = evt.getUsername();
    String ssrc = evt.getSsrc();
    System.out.println("Unselected: " + username);
    System.out.println("****** remove the old video panel ****");
    PlayerPanel tmp_panel = videoShow.getVideoPlayer(ssrc);
    DataSourceCloner tmpcloner = (DataSourceCloner)dataCloners.get(ssrc);
    ClonedDataSource tmp = (ClonedDataSource)tmp_panel.getDs();
    videoShow.remVideoPlayer( ssrc );
    // Drops the clone from the cloner's list; when the list becomes empty, the cloner marks itself
    // stopped and disconnected.
    tmpcloner.disconnect(tmp);
    videoShow.validate();
  }

  public synchronized void addStreamBean(StreamInfo strmInfo){
    // add stream bean here
    // 1. create a StreamBean

    // registe this data stream with the data source
    long ssrc_long = strmInfo.getSSRC();
    // The decimal SSRC string is the key in all three maps; for example, 12345L becomes "12345".
    String ssrc = Long.toString(ssrc_long);
    DataSource tmpsrc = mvr.getDataSource( ssrc_long );
    // The receiver's source must be a PushBufferDataSource; the cloner wraps its first stream.
    DataSourceCloner tmpcloner = new DataSourceCloner( (PushBufferDataSource) tmpsrc);
    dataCloners.put(ssrc, tmpcloner);

    StreamBean strm = new StreamBean( strmInfo.getUserName(), ssrc, null, 0, 0);
    strm.addStreamListener(this);
    // Taken before the add, so it equals the bean's position: with two beans present, the new one
    // gets index 2.
    int last_ind = strmArray.size();
    strmArray.add(strm);
    streamIndex.put(ssrc, new Integer(last_ind));
    this.add(stream_panel, strm, stream_panel_constr, 0, stream_panel_layout, 1, 1);
    stream_panel_layout++;
    // The height follows the row count; for example, three rows give 150 pixels.
    stream_panel.setPreferredSize(new Dimension(400, stream_panel_layout *50));
    stream_panel.revalidate();
    System.out.println("add the stream bean " + ssrc + "**" + stream_panel_layout);
  }


  public synchronized void remStreamBean(String ssrc){
    // An SSRC that is not in streamIndex throws NullPointerException here.
    int index = ((Integer)streamIndex.get (ssrc)).intValue();
    StreamBean tmp_strm = (StreamBean)strmArray.get(index);
    // remVideoPlayer closes the stream's player
    videoShow.remVideoPlayer( ssrc );
    /* stop the cloner for this datasource */
    DataSourceCloner tmpCloner = (DataSourceCloner)dataCloners.get(ssrc);
    // The cloner stops the source only if every clone it tracks is already stopped.
    tmpCloner.stop();

    strmArray.remove(tmp_strm);
    streamIndex.remove(ssrc);
    // the beans behind it move up one place
    for (int i = index; i < strmArray.size(); i++)
      streamIndex.put(((StreamBean)strmArray.get(i)).getSsrc(), new Integer(i));
    stream_panel.remove(tmp_strm);
    stream_panel.validate();
    System.out.println("remove the stream bean " + ssrc);
  }

  public synchronized void updateStreamBean(ArrayList newStreams){
    // Set when any bean is added or removed; if nothing changed, the panel is not rebuilt.
    // Example: with beans A, B, C and a new list B, D, D is added first, then the pass from the
    // end drops C and A, leaving B and D in rows 0 and 1.
    boolean update_flag = false;
    Hashtable tmp_newStreams = new Hashtable(); //<ssrc, StreamInfo >
    for (int i=0; i<newStreams.size(); i++){
      StreamInfo tmp = (StreamInfo)newStreams.get(i);
      String ssrc = Long.toString(tmp.getSSRC());
      if ( !streamIndex.containsKey(ssrc)  ){
        update_flag = true;
        this.addStreamBean( tmp );
      }
      tmp_newStreams.put(ssrc, tmp);
    }
    // from the end, so that a removal does not skip the bean behind it
    for(int i=strmArray.size()-1; i>=0; i--){
      StreamBean tmpBean = (StreamBean)strmArray.get(i);
      String ssrc = tmpBean.getSsrc();
      if ( !tmp_newStreams.containsKey(ssrc)  ){
       update_flag = true;
        this.remStreamBean(ssrc);
      }
    }
    if (!update_flag) return;

    // reset this streams panel
    for(int i=0; i<strmArray.size(); i++){
      StreamBean tmp_strm = (StreamBean)strmArray.get(i);
      stream_panel.remove(tmp_strm);
    }
    // add stream bean
    stream_panel_layout = 0;
    // Rows are reassigned from 0 in list order, which closes the gaps left by removed beans.
    for(int i=0; i<strmArray.size(); i++){
      StreamBean tmp_strm = (StreamBean)strmArray.get(i);
      this.add(stream_panel, tmp_strm, stream_panel_constr, 0, stream_panel_layout, 1, 1);
      stream_panel_layout ++;
    }
    stream_panel.validate();
    stream_panel.repaint();
  }


    /** main routine allowing the class to be executed in stand-alone mode */
  public static void main(String[] args) {
    Frame frame = new ImageTest();
    frame.show();
  }
}

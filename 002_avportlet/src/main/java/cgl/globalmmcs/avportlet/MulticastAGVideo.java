/*
 * Shows the video streams of one multicast session. Each stream the manager methods add gets a
 * selectable bean in a scrolling list and a DataSourceCloner around the receiver's data source.
 * Selecting a bean takes a fresh clone from that cloner and plays it in a new player inside the
 * shared VideoPanel. Unselecting removes the player and disconnects its clone. The strmArray,
 * streamIndex and dataCloners collections are kept in step, keyed by the SSRC as a decimal string,
 * and stream_panel_layout counts the rows in the bean grid.
 */
package cgl.globalmmcs.avportlet;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.logging.Logger;

import javax.media.protocol.DataSource;
import javax.media.protocol.PushBufferDataSource;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;

/**
 * <p>Description: this class has two parts. the upper part is the stream beans which are created by this session
 * for local hosts and remote hosts. the the lower part is a video player.if a stream is selected, the video streams
 * associated will be played on local host. The video data cloner is used to copy data to more than one video players.
 */

public class MulticastAGVideo  extends JPanel implements StreamSelectionListener, VideoStreamManager {
  /**
   * The receiver is started in the constructor with this object as its manager, and it supplies
   * the data source for each SSRC.
   */
  private MulticastVideoReceiver mvr;
  private VideoPanel videoShow;

   private JPanel stream_panel;
   private JScrollPane m_sp;
   /**
    * The next free grid row. It also sets the list's preferred height at 50 pixels per row.
    */
   private int stream_panel_layout;
   private GridBagConstraints stream_panel_constr;

   /**
    * Stream beans in the order they were added. streamIndex maps each SSRC to a position here.
    */
   private ArrayList strmArray;
   private Hashtable dataCloners =  new Hashtable();

   private Hashtable streamIndex = new Hashtable();

   private static Logger logger = Logger.getLogger(MulticastAGVideo.class.getName());


   /**
    * @param multicastAddr:  <mutlicast IP addr>/<port>
    * @param standalone: if standalone is true, this session will display its stream bean panel and video panel
    */
   public MulticastAGVideo(String multicastAddr, boolean standalone) {

	  strmArray = new ArrayList();
	  mvr = new MulticastVideoReceiver(new ClientLabel(multicastAddr));
	  mvr.setManager(this);
	  mvr.start();

	  GridBagLayout layout = new GridBagLayout();

	  stream_panel_constr = new GridBagConstraints();
	  stream_panel = new JPanel();
	  stream_panel.setPreferredSize(new Dimension(300, 200));
	  stream_panel.setLayout(layout);
	  stream_panel_layout = 0;
	  m_sp = new JScrollPane(stream_panel);

	  JViewport vp = m_sp.getViewport();
	  vp.setViewSize(new Dimension(300, 200));
	  vp.setMaximumSize(new Dimension(350, 300));

	  videoShow = new VideoPanel(300, 400);
	  videoShow.setLayout(3, 2);
	  videoShow.setPreferredSize(new Dimension(400, 400));

	  if (standalone) {
		 setLayout(new BorderLayout());

		 add(m_sp, BorderLayout.NORTH);
		 add(videoShow, BorderLayout.CENTER);
	  }
   }

   public Component getStreamPanel() {
	  return m_sp;
   }

   public Component getVideoPanel() {
	  return videoShow;

   }

   public void add(Container k, Component c, GridBagConstraints gbc, int x, int y,
					   int w, int h) {

	  gbc.gridx = x;
	  gbc.gridy = y;
	  gbc.gridwidth = w;
	  gbc.gridheight = h;
	  gbc.weightx = 100;
	  gbc.weighty = 100;
	  gbc.fill = GridBagConstraints.BOTH;

	  ( (GridBagLayout) k.getLayout()).setConstraints(c, gbc);
	  k.add(c, gbc);
   }

   /**
    * If the video panel is full, the bean's selection is undone and no player is made. Otherwise a
    * new clone is taken and played. If the cloner returns null, the bean stays selected without a
    * player. The SSRC must already be in streamIndex and dataCloners.
    */
   public void StreamSelected(StreamSelectionEvent evt) {
	  String username = evt.getUsername();
	  String ssrc = evt.getSsrc();

	  System.out.println("selected: " + username);
	  if (videoShow.PanelFull()) {
		 int i = ( (Integer) streamIndex.get(ssrc)).intValue();
		 StreamBean tmpStrm = (StreamBean) strmArray.get(i);
		 tmpStrm.UnsetSelection();
		 return;
	  }
	  else {

		 DataSourceCloner tmpcloner = (DataSourceCloner) dataCloners.get(ssrc);
		 DataSource clone = tmpcloner.makeClone();
		 if (clone != null) {
			System.out.println("****** create a new video panel ****");
			PlayerPanel active = new PlayerPanel(clone, videoShow);
			videoShow.addVideoPlayer(active, ssrc);
		 }

	  }

   }

   public void StreamUnselect(StreamSelectionEvent evt) {

	  String username = evt.getUsername();
	  String ssrc = evt.getSsrc();

	  System.out.println("Unselected: " + username);
	  System.out.println("****** remove the old video panel ****");

	  // The player's data source is read before the player is removed, so that the clone can still
	  // be handed back to its cloner.
	  PlayerPanel tmp_panel = videoShow.getVideoPlayer(ssrc);
	  DataSourceCloner tmpcloner = (DataSourceCloner) dataCloners.get(ssrc);

	  ClonedDataSource tmp = (ClonedDataSource) tmp_panel.getDs();
	  videoShow.remVideoPlayer(ssrc);

	  tmpcloner.disconnect(tmp);
	  videoShow.validate();

   }

   /**
    * Streams for which the receiver has no data source are skipped entirely: no cloner and no
    * bean. For example, a third stream goes in row 2, the counter becomes 3, and the list's
    * preferred height becomes 150.
    */
   public synchronized void addStreamBean(StreamInfo strmInfo) {
	  long ssrc_long = strmInfo.getSSRC();
	  String ssrc = Long.toString(ssrc_long);

	  DataSource tmpsrc = mvr.getDataSource(ssrc_long);
	  if (tmpsrc == null) {
		 logger.warning("no data source: return : " + ssrc);
		 return;
	  }
	  DataSourceCloner tmpcloner = new DataSourceCloner( (PushBufferDataSource)
														tmpsrc);
	  dataCloners.put(ssrc, tmpcloner);

	  StreamBean strm = new StreamBean(strmInfo.getUserName(), ssrc, null,
		  0, 0);
	  strm.addStreamListener(this);
	  int last_ind = strmArray.size();
	  strmArray.add(strm);
	  streamIndex.put(ssrc, new Integer(last_ind));

	  add(stream_panel, strm, stream_panel_constr, 0,
		  stream_panel_layout, 1, 1);
	  stream_panel_layout++;
	  if (stream_panel_layout > 0) {
		 stream_panel.setPreferredSize( new Dimension(400, stream_panel_layout * 50));
	  }

	  stream_panel.revalidate();
	  System.out.println("add the video stream bean " + ssrc + "**" + stream_panel_layout);

   }

   /**
    * Removes the stream's player (if one is showing), its cloner entry, its index entry and its
    * bean, then frees one grid row. Unknown SSRCs are ignored.
    */
   public synchronized void remStreamBean(String ssrc) {
	  Integer tmp_index = (Integer) streamIndex.get(ssrc);
	  if (tmp_index == null) {
		 return;
	  }
	  int index = tmp_index.intValue();
	  StreamBean tmp_strm = (StreamBean) strmArray.get(index);
	  videoShow.remVideoPlayer(ssrc);

	  dataCloners.remove(ssrc);

	  // shift the indices of the streams behind the removed one
	  for (int i = index + 1; i < strmArray.size(); i++) {
		 StreamBean others = (StreamBean) strmArray.get(i);
		 String other_ssrc = others.getSsrc();
		 Integer other_ind = (Integer) streamIndex.get(other_ssrc);
		 if (other_ind.intValue() == i) {
			streamIndex.put(other_ssrc, new Integer(i - 1));
		 }
	  }

	  strmArray.remove(tmp_strm);
	  streamIndex.remove(ssrc);

	  stream_panel.remove(tmp_strm);
	  stream_panel.validate();

	  stream_panel_layout--;
	  System.out.println("remove the video stream bean " + ssrc + "**" + stream_panel_layout);

   }

   /**
    * Drops every bean whose SSRC is absent from newStreams. Streams in the list that have no bean
    * are not added. If anything was dropped, the remaining beans are re-laid in rows 0 to n-1, so
    * no empty rows stay behind.
    */
   public synchronized void updateStreamBean(ArrayList newStreams) {

	  boolean update_flag = false;
	  //remove old streams

	  Hashtable tmp_newStreams = new Hashtable();

	  for (int i = 0; i < newStreams.size(); i++) {
		 StreamInfo tmp = (StreamInfo) newStreams.get(i);
		 String ssrc = Long.toString(tmp.getSSRC());
		 tmp_newStreams.put(ssrc, tmp);
	  }
	  // from the end, so that a removal does not skip the bean behind it
	  for (int i = strmArray.size() - 1; i >= 0; i--) {

		 StreamBean tmpBean = (StreamBean) strmArray.get(i);
		 String ssrc = tmpBean.getSsrc();
		 if (!tmp_newStreams.containsKey(ssrc)) {

			update_flag = true;
			remStreamBean(ssrc);
			System.out.println("remove old stream " + ssrc + "**" + i);
		 }
	  }

	  // Without a removal the grid already matches the beans, so the layout is left alone.
	  if (!update_flag)
		 return;
	  // lay out the remaining stream beans again
	  for (int i = 0; i < strmArray.size(); i++) {
		 StreamBean tmp_strm = (StreamBean) strmArray.get(i);
		 stream_panel.remove(tmp_strm);

	  }
	  stream_panel_layout = 0;
	  for (int i = 0; i < strmArray.size(); i++) {
		 StreamBean tmp_strm = (StreamBean) strmArray.get(i);
		 add(stream_panel, tmp_strm, stream_panel_constr, 0,
			 stream_panel_layout, 1, 1);
		 stream_panel_layout++;
	  }
	  stream_panel.validate();
   }

   /**
    * Only the receiver is closed; players and clones stay as they are.
    */
   public void close() {
	  mvr.close();
   }

}

/*
 * Extends UnicastAGVideo so that at most one video stream counts as selected, and reports each
 * change through xgspStreamChannel.SelectVideoSource with the room ID as session ID and the user
 * name as client ID. StreamSelected ignores a repeat of the current SSRC and sends a deselection
 * for the previous stream if it is still indexed. It then sends a selection for the new stream and
 * records it. StreamUnselect sends a deselection and clears the record. Both find a stream's
 * StreamBean through the inherited streamIndex, which maps an SSRC to a position in strmArray.
 * main shows the stream panel in a frame and then requests all streams.
 */
package cgl.globalmmcs.avportlet;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;

import javax.swing.JFrame;

public class  H323Video extends UnicastAGVideo {
  /**
   * Null means no stream is currently selected.
   */
  private  String selected_SSRC = null;
  private String sessionID;
  private String clientID;
  public H323Video(String roomID, String userName) {
    super(roomID, userName);
    sessionID = roomID;
    clientID = userName;
  }

  public void StreamSelected(StreamSelectionEvent evt){
    String tmpSSRC = evt.getSsrc();
    /*
     * this is an H323 talk to client using H323
     */
    if ((selected_SSRC != null) && 
        (selected_SSRC.equals( tmpSSRC ))){ 
      return;
    }
    
    // Before switching, the old stream's bean is unmarked and its deselection sent, so only one
    // stream is ever reported as selected; a stream that has left is not reset.
    if ((selected_SSRC != null) && 
        !selected_SSRC.equals( tmpSSRC ) && streamIndex.containsKey( selected_SSRC )){
      // reset the previous selected stream
      int i = ((Integer)streamIndex.get( selected_SSRC )).intValue();
      StreamBean tmpStrm = (StreamBean)strmArray.get(i);
      tmpStrm.UnsetSelection();
      StreamInfo videoSource = tmpStrm.getStrmInfo();
      xgspStreamChannel.SelectVideoSource( sessionID, 
                                  clientID, false, videoSource);
    }
    
    // The new SSRC must be in streamIndex; an unknown one makes the unboxing throw
    // NullPointerException.
    int i = ((Integer)streamIndex.get( tmpSSRC )).intValue();
    StreamBean tmpStrm = (StreamBean)strmArray.get(i);
    StreamInfo videoSource = tmpStrm.getStrmInfo();
    xgspStreamChannel.SelectVideoSource( sessionID, 
                                clientID, true, videoSource );
    selected_SSRC = tmpSSRC;
  }

  public void StreamUnselect(StreamSelectionEvent evt){
    String tmpSSRC = evt.getSsrc();
    int i = ((Integer)streamIndex.get( tmpSSRC )).intValue();
    StreamBean tmpStrm = (StreamBean)strmArray.get(i);
    StreamInfo videoSource = tmpStrm.getStrmInfo();
    xgspStreamChannel.SelectVideoSource( sessionID, 
                             clientID, false, videoSource );
    selected_SSRC = null;
  }
  public static void main(String[] args) throws Exception{
    JFrame frame = new JFrame();
    H323Video hvideo = new H323Video( "ourtestroom", 
                   "user@203.0.113.52");
    Container paneContainer = frame.getContentPane();
    Component VideoStreamPanel = hvideo.getStreamPanel();
    paneContainer.add(VideoStreamPanel, BorderLayout.CENTER);
    hvideo.setTopContainer(paneContainer);
    frame.setSize(800, 800);
    frame.show();
    hvideo.SchedRequestAllStream();

  }
}

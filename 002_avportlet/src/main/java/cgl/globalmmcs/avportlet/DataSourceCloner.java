package cgl.globalmmcs.avportlet;

import java.io.IOException;
import java.util.ArrayList;

import javax.media.Time;
import javax.media.protocol.PushBufferDataSource;

/**
 * Shares one push data source among many ClonedDataSource objects. Only the source's first stream
 * is cloned. The source is started on the first start call and stopped only once no clone is still
 * started.
 */
public class DataSourceCloner {
  private StreamCloner streamCloner;
  private PushBufferDataSource source;
  private ArrayList targetList;
  /**
   * Stays -1 until setSourceSSRC is called.
   */
  private long sourceSSRC = -1;

  private boolean started = false;
  private boolean connected = false;
  

  public DataSourceCloner(PushBufferDataSource ds) {
    // Only stream 0 is used. A source with no streams fails here with an index error.
    this.streamCloner = new StreamCloner(ds.getStreams()[0]);
    this.source = ds;
    this.targetList = new ArrayList();
  }
  
  
  /**
   * Each clone is registered twice: with the StreamCloner so it receives buffers, and in
   * targetList for the stop and disconnect bookkeeping.
   */
  public ClonedDataSource makeClone() {
    ClonedDataSource cds = new ClonedDataSource(this, streamCloner);
    ClonedStream cs = (ClonedStream)cds.getStreams()[0];
    streamCloner.addTargetStream(cs);
    targetList.add(cds);
    return cds;
  }
  
  public PushBufferDataSource getSource() {
    return source;
  }
  
  public void setSourceSSRC(long l) {
    sourceSSRC = l;
  }
  
  public long getSourceSSRC() {
    return sourceSSRC;
  }
  
  public void connect() throws IOException {
    // Repeated calls do nothing; the source is connected only on the first call.
    if(connected) return;
    
    try {
      source.connect();
    } catch(IOException ioe) {
      throw ioe;
    }
    connected = true;
  }
  
  /**
   * The source itself stays connected here; only this object's flags reset when the last clone
   * leaves. close() disconnects the source.
   */
  public void disconnect(ClonedDataSource cds) {
    targetList.remove(cds);
    ClonedStream cs = (ClonedStream)cds.getStreams()[0];
    streamCloner.removeTargetStream(cs);
    
    if(targetList.size() == 0) {
      connected = false;
      started = false;
    }
  }
  
  public void start() throws IOException {
    if(started) return;
    
    try {
      source.start();
    } catch(IOException ioe) {
      throw ioe;
    }
    started = true;
    connected = true;
  }
  
  public void stop() {
    if(!started) return;
    
    /* check all the clones, determines if all clones have stopped */
    if(!isAllStopped()) {
      return;
    }
    try {
      source.stop();
    } catch(IOException ioe) {
      ioe.printStackTrace();
    }
    started = false;
  }
  
  public void close() {
    source.disconnect();
  }
  
  private boolean isAllStopped() {
    for (int i  = 0; i < targetList.size(); i++) {
      ClonedDataSource cds =  (ClonedDataSource) targetList.get(i);
      if(cds.isStarted()) {
        return false;
      }
    }
    return true;
  }
  
  /** Returns the duration of the media represented by
   *  this DataSource.
   *  @return the duration of this media in nanoseconds or
   *  DURATION_UNKNOWN if the duration is not known.
   *  DURATION_UNBOUNDED if the media data can not be
   *  bounded at the moment (such as a live broadcast).
   */

  public Time getDuration() {
    return source.getDuration();
  }

  /** Returns the content-type of the media.
   *  @return the content-type string of this media.
   */
  public String getContentType() {
    return source.getContentType();
  }

  /** Returns the Controls supported by this media.
   * @return an array of Control objects or null if no Controls
   * are supported.
   */
  public Object[] getControls() {
    return null;
  }

  /** Returns the Control that supports the specified class or
   * interface.
   *  @param controlType the control class or interface to
   *  query for.
   *  @return the Control object or null if no controls
   *  support the specified class.
   */
  public Object getControl(String controlType) {
    return null;
  }
  
  public StringBuffer getStateInfo() {
    StringBuffer buffer = new StringBuffer();
    buffer.append(getClass().getName() + "\n");
    buffer.append("incoming data source: " + source.getClass().getName() + "\n");
    buffer.append("number of cloned datasources: " + targetList.size() + "\n");
    return buffer;
  }
}

/*
 * Presents one copy of a shared push-buffer source as its own data source with a single
 * ClonedStream, and forwards connect, start, stop, duration and content type to the
 * DataSourceCloner that holds the real source. The started and connected flags make repeated calls
 * no-ops, and ClonedStream drops incoming data whenever started is false.
 */
package cgl.globalmmcs.avportlet;

import java.io.IOException;

import javax.media.Time;
import javax.media.protocol.PushBufferDataSource;
import javax.media.protocol.PushBufferStream;

public class ClonedDataSource
    extends PushBufferDataSource {
  private PushBufferStream streams[];
  private DataSourceCloner cloner;
  private boolean started = false;
  private boolean connected = false;

  public ClonedDataSource(DataSourceCloner dsc, StreamCloner sc) {
    cloner = dsc;
    // Exactly one stream sits at index 0; DataSourceCloner casts element 0 to ClonedStream when it
    // attaches and detaches this clone.
    streams = new ClonedStream[1];
    streams[0] = new ClonedStream(this, sc);
  }

  public PushBufferStream[] getStreams() {
    return streams;
  }

  public void connect() {
    if (connected)
      return;

    try {
      cloner.connect();
    }
    catch (IOException ioe) {
      ioe.printStackTrace();
    }

    connected = true;
  }

  public void disconnect() {
    if (!connected)
      return;

    cloner.disconnect(this);
    connected = false;
    started = false;
  }

  public void start() {
    if (started)
      return;

    try {
      cloner.start();
    }
    catch (IOException ioe) {
      ioe.printStackTrace();
    }

    started = true;
    connected = true;
  }

  public void stop() {
    if (!started)
      return;

    // Cleared before calling the cloner, because the cloner's stop checks each clone's isStarted
    // and stops the source only when none is still running.
    started = false;
    cloner.stop();
  }

  public Time getDuration() {
    return cloner.getDuration();
  }

  public String getContentType() {
    return cloner.getContentType();
  }

  public Object[] getControls() {
    return null;
  }

  public Object getControl(String controlType) {
    return null;
  }

  public boolean isStarted() {
    return started;
  }

  public boolean isConnected() {
    return connected;
  }
}

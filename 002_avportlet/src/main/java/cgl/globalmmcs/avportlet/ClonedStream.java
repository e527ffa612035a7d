/*
 * Carries one consumer's copy of a shared stream. The StreamCloner pushes into transferData, which
 * fills a private buffer and notifies the handler, and the handler's read then copies that buffer
 * out. Format, length, descriptor and end-of-stream queries go to the shared StreamCloner.
 */
package cgl.globalmmcs.avportlet;

import javax.media.Buffer;
import javax.media.Format;
import javax.media.protocol.BufferTransferHandler;
import javax.media.protocol.ContentDescriptor;
import javax.media.protocol.PushBufferStream;

class ClonedStream
    implements PushBufferStream {
  private BufferTransferHandler transferHandler;
  private StreamCloner streamCloner;
  private ClonedDataSource datasource;
  private Buffer readBuffer;

  public ClonedStream(ClonedDataSource cds, StreamCloner sc) {
    datasource = cds;
    streamCloner = sc;

    readBuffer = new Buffer();
  }

  public void setTransferHandler(BufferTransferHandler bth) {
    transferHandler = bth;
  }

  public void read(Buffer buffer) {
    // read hands out only what the last transferData stored; it never pulls new data itself.
    buffer.copy(readBuffer, true);
  }

  public void transferData(StreamCloner stream, boolean swapData) {
    // Data arriving while the owning clone is stopped, or while no handler is set, is skipped
    // without being read.
    if (!datasource.isStarted()) {
      return;
    }

    if (transferHandler == null)
      return;

    stream.read(readBuffer, swapData);

    transferHandler.transferData(this);
  }

  public Format getFormat() {
    return streamCloner.getFormat();
  }

  public long getContentLength() {
    return streamCloner.getContentLength();
  }

  public ContentDescriptor getContentDescriptor() {
    return streamCloner.getContentDescriptor();
  }

  public boolean endOfStream() {
    return streamCloner.endOfStream();
  }

  public Object[] getControls() {
    return null;
  }

  public Object getControl(String controlType) {
    return null;
  }
}

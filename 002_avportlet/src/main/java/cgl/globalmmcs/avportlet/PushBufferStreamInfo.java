/*
 * Pairs one push buffer stream with its own Queue of at most eight buffers.
 */
package cgl.globalmmcs.avportlet;

import javax.media.protocol.PushBufferStream;

class PushBufferStreamInfo {
  public PushBufferStream stream;
  public Queue bufferQueue;

  public PushBufferStreamInfo(PushBufferStream stream) {
    this.stream = stream;
    bufferQueue = new Queue();
  }
}

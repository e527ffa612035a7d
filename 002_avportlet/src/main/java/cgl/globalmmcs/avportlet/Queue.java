/*
 * A first-in, first-out list of JMF Buffers capped at eight; push drops the oldest entry when
 * full, and pull returns null when empty.
 */
package cgl.globalmmcs.avportlet;

import java.util.ArrayList;

import javax.media.Buffer;

class Queue {
  ArrayList list;
  int queueSize = 8;

  public Queue() {
    list = new ArrayList(queueSize);
  }

  public void push(Buffer buffer) {
    if (list.size() == queueSize)
      list.remove(0);
    list.add(buffer);
  }


  public Buffer pull() {
    if (list.size() == 0)
      return null;
    Buffer buffer = (Buffer)list.get(0);
    list.remove(0);
    return buffer;
  }

  public boolean isEmpty() {
    return list.isEmpty();
  }
}

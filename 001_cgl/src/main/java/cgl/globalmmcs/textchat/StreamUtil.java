/*
 * Reads an input stream to its end into one byte array, reusing 5000-byte scratch buffers from a
 * static pool. inputStreamToBytes stores each filled buffer next to its byte count. It then copies
 * them in order into an array of the exact total size and hands the buffers back to the pool.
 */
package cgl.globalmmcs.textchat;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

public class StreamUtil
{
  private static Vector s_buffers = new Vector();

  private static byte[] getBuffer()
  {
    if (s_buffers.size() == 0)
    {
      return new byte[5000];
    }
    else
    {
      byte[] bytes = (byte[]) s_buffers.elementAt(0);
      s_buffers.removeElementAt(0);
      return bytes;
    }
  }

  private static void returnBuffer(byte[] buffer)
  {
    s_buffers.addElement(buffer);
  }

  public static synchronized byte[] inputStreamToBytes(InputStream is)
          throws IOException
  {
    int totalSize = 0;
    int currentSize = 0;
    Vector resultVector = new Vector();
    byte[] chunk = StreamUtil.getBuffer();

    do
    {
      // The loop stops on the first read that returns zero or -1; for example, reads of 5000, 5000
      // and 2000 bytes give a 12000-byte result.
      currentSize = is.read(chunk);
      if (currentSize > 0)
      {
        resultVector.addElement(chunk);
        resultVector.addElement(new Integer(currentSize));
        totalSize += currentSize;
        chunk = StreamUtil.getBuffer();
      }
    }
    while (currentSize > 0);
    StreamUtil.returnBuffer(chunk);
    currentSize = 0;

    byte[] result = new byte[totalSize];

    int size;
    Enumeration enumeration = resultVector.elements();
    while (enumeration.hasMoreElements())
    {
      chunk = (byte[]) enumeration.nextElement();
      size = ((Integer) enumeration.nextElement()).intValue();
      if (size != 0)
      {
        System.arraycopy(chunk, 0, result, currentSize, size);
      }
      currentSize += size;

      StreamUtil.returnBuffer(chunk);
    }

    return result;
  }
}

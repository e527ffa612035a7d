/*
 * A JMF Codec that encodes YUV 4:2:0 frames to H.261 through a native library and offers "h261"
 * and "h261/rtp" outputs. Format negotiation records the frame size. open then maps 176x144 to
 * native format 0 and 352x288 to format 1, loads the library and initializes the encoder. Each
 * process call gets one packet from the native encoder and, until that encoder reports a frame
 * end, asks JMF to present the same input again. close releases the native encoder.
 */
package h261;

import java.awt.Dimension;
import java.util.Date;

import javax.media.Buffer;
import javax.media.Codec;
import javax.media.Control;
import javax.media.Format;
import javax.media.ResourceUnavailableException;
import javax.media.format.VideoFormat;
import javax.media.format.YUVFormat;

public class NativeEncoder implements Codec {

  protected String PLUGIN_NAME;
  protected VideoFormat[] supportedOutputFormats;
  protected VideoFormat[] supportedInputFormats;

  protected VideoFormat[] defaultOutputFormats;

  protected VideoFormat inputFormat;
  protected VideoFormat outputFormat;
  static final int DEFAULT_RTP_MTU=984; // bytes
  /**
   * Used in process as the smallest output array size, so every packet has room.
   */
  static final int MAX_RTP_MTU=1456;

  static final int DEFAULT_MAX_OUTPUT_LENGTH = 1024 * 40; //bytes

  /**
   * Defaults to 176x144, so open also works without format negotiation, as main does.
   */
  int videoWidth = 176;
  int videoHeight = 144;
  /**
   * Set by open, 0 for 176x144 and 1 for 352x288, and passed to initNativeEncoder.
   */
  int nativeFormat = 0;

  /**
   * Stamped on each output buffer and increased once per packet, not once per frame.
   */
  long sequenceNumber = 0;
  Control[] controls = null;

  public native boolean initNativeEncoder( int _format);
  public native boolean closeNativeEncoder();
  /**
   * process takes the return value as the packet length and frameEnd[0] as the end-of-frame
   * signal.
   */
  public native int encodeFrameNative(byte [] frame_in, byte [] frame_out, boolean frameEnd[]);

  public native boolean setStillImage();
  private boolean DEBUG=true;

  public NativeEncoder() {
    System.err.println("in 261 NativeEncoder constructor.");
    supportedInputFormats = new VideoFormat[1];
    supportedInputFormats[0] = new YUVFormat(YUVFormat.YUV_420);
    supportedOutputFormats = new VideoFormat[2];
    supportedOutputFormats[0] = new VideoFormat("h261");
    supportedOutputFormats[1] = new VideoFormat("h261/rtp");

    PLUGIN_NAME = "H.261 Encoder";
  }

  public String getName() {
    return PLUGIN_NAME;
  }

  /**
   * Accepts only a YUVFormat that has a size and has the U offset no greater than the V offset.
   * Anything else returns null. The size is kept for open.
   */
  public Format setInputFormat(Format input) {
    System.err.println("in setInputFormat: "+input);
    if ( !(input instanceof YUVFormat)) {
      System.err.println("null returned from setInputFormat");
      return null;
    }

    YUVFormat ivf = (YUVFormat) input;
    Dimension inSize = ivf.getSize();
    if ( inSize == null) {
      System.err.println("null returned from setInputFormat. inSize is null");
      return null;
    }
    if ( ivf.getOffsetU() > ivf.getOffsetV() ) {
      System.err.println("null returned from setInputFormat: offsetU > offsetV");
      return null;
    }

    videoWidth = inSize.width;
    videoHeight = inSize.height;
    inputFormat = ivf;
    return inputFormat;
  }

  protected Format getInputFormat() {
    System.out.println("in getInputFormat. Returned format is "+inputFormat);
    return inputFormat;
  }

  /**
   * Stores fmt itself, not the matching entry, at the first supported format it matches; null
   * means none matched.
   */
  public Format setOutputFormat(Format fmt) {

    System.err.println("in setOutputFormat: "+fmt);
    for (int i=0; i < supportedOutputFormats.length; i++) {
      if ( fmt.matches( supportedOutputFormats[i]) ) {
        outputFormat = (VideoFormat)fmt;
        System.err.println("output format is set");
        return outputFormat;
      }
    }
    System.err.println("output format could not be set. returned null.");
    return null;
	}

	protected Format getOutputFormat() {
		System.out.println("in getOutputFormat. Returned format is " + outputFormat);
	  return outputFormat;
	}

  /*
   * Get array of supported default set of input formats.
   */
	public Format [] getSupportedInputFormats () {
    System.err.println("in getSupportedInputFormats");
	  return supportedInputFormats;
	}

  /*
   * Get array of output formats that this plug-in can support for the
   * specified input format.
   */
  public Format[] getSupportedOutputFormats(Format in) {
    System.err.println("in getSupportedOutputFormats: "+in);
    if ( !(in instanceof YUVFormat)) {
      System.err.println("null returned from getSupportedOutputFormats");
      return null;
    }
    YUVFormat ivf = (YUVFormat) in;
    int maxDataLength = ivf.getMaxDataLength();
    // Also records the frame size for open(). A format without a size gets none, as in
    // setInputFormat.
    Dimension inSize = ivf.getSize();
    if ( inSize == null) return null;
    videoWidth = inSize.width; videoHeight = inSize.height;

    // Replaces the unsized formats from the constructor, so later setOutputFormat calls match
    // against these sized ones.
    supportedOutputFormats = new VideoFormat[2];
    supportedOutputFormats[0] = new VideoFormat("h261",new Dimension(inSize),maxDataLength,Format.byteArray,-1.0f);
    supportedOutputFormats[1] = new VideoFormat("h261/rtp",new Dimension(inSize),maxDataLength,Format.byteArray,-1.0f);

    return supportedOutputFormats;
  }

  /*
   * Picks the native format from the frame size (QCIF or CIF), loads the
   * native library and initializes the native encoder.
   */
  public void open() throws ResourceUnavailableException {
    // Any other frame size fails here, before the library is loaded.
    if ( videoWidth == 176 && videoHeight == 144 ) nativeFormat = 0;
    else if ( videoWidth == 352 && videoHeight == 288 ) nativeFormat = 1;
    else  throw new ResourceUnavailableException("could not load h261encoder");
    // Load errors and a false return from initNativeEncoder both end as the same "could not load"
    // exception, because the catch also takes the exception thrown just above.
    try {
      System.loadLibrary("h261encoder");
      if (!initNativeEncoder(nativeFormat)) throw new ResourceUnavailableException("could not initialize the H.261 encoder");
    }catch (Throwable t) {
      t.printStackTrace();
      throw new ResourceUnavailableException("could not load h261encoder");
    }
  }

  public static void main(String s[]) {
    System.out.println("test...");

    NativeEncoder h261codec = new NativeEncoder();
    try {
      h261codec.open();
      h261codec.closeNative();
    }catch (Exception e) {
      e.printStackTrace();
    }
  }

  public synchronized void closeNative() {
    closeNativeEncoder();
  }

  /**
   * frameNum counts finished frames. The other three hold per-second values that process resets.
   */
  long frameNum =0;
  long lastSeq=0;
  int packetLen;
  int input_buff_len;
  Date dateBefore=null;

  /**
   * setOutputFormat must have been called first, because outputFormat is read at once.
   */
  public synchronized int process(Buffer inputBuffer, Buffer outputBuffer) {
    int length_out;
    byte[] inData = null;

    int outMaxLength = outputFormat.getMaxDataLength();
    // An unspecified (-1) or small maximum, for example 1024, is raised to 1456.
    if (outMaxLength < MAX_RTP_MTU) outMaxLength = MAX_RTP_MTU;

    int length_in = inputBuffer.getLength();
    inData = (byte[])inputBuffer.getData();
    byte[] outData = validateByteArraySize(outputBuffer, outMaxLength);

  boolean[] frameEnd = new boolean[1];
  length_out = encodeFrameNative(inData, outData, frameEnd);
  outputBuffer.setLength(length_out);


  Date now = new Date();
  // per-second frame and bandwidth counters
  if (dateBefore == null) {
    // The first call starts the counters from this packet.
    dateBefore = now;
    lastSeq=0;
    packetLen=length_out;
    input_buff_len = length_in;
  }
  else if (dateBefore.getSeconds() != now.getSeconds()) {
    // Only the seconds field of the two times is compared; when it changes, the frame count is
    // marked and the byte counters restart.
    lastSeq = frameNum;
    dateBefore = now;
    packetLen = 0;
    input_buff_len = 0;
  }

  outputBuffer.setSequenceNumber(sequenceNumber);
  sequenceNumber ++;
  packetLen += length_out;
  input_buff_len += length_in;
  int flags =  outputBuffer.getFlags();
  // The RTP marker is set only on the last packet of a frame; other flags already on the buffer
  // are kept.
  if (frameEnd[0] ) {
    flags |= Buffer.FLAG_RTP_MARKER;
    outputBuffer.setFlags(flags);
    frameNum++;
  }
  updateOutput(outputBuffer, outputFormat, outputBuffer.getLength(), 0);
  // INPUT_BUFFER_NOT_CONSUMED makes JMF call again with the same input to get the next packet of
  // the frame.
  if (frameEnd[0])
    return BUFFER_PROCESSED_OK;
  else
    return INPUT_BUFFER_NOT_CONSUMED;
}

/**
 * Reuses the buffer's byte array if it holds at least newSize bytes. Otherwise a new array is made
 * and any old bytes are copied in, e.g. 1024 bytes into a new 1456-byte array. Non-byte data is
 * replaced outright.
 */
protected byte[] validateByteArraySize(Buffer buffer,int newSize) {
  Object objectArray = buffer.getData();
  byte[] typedArray;
  if (objectArray instanceof byte[]) {
    typedArray = (byte[]) objectArray;
    if (typedArray.length >= newSize ) {
      return typedArray;
    }
    else {
      byte[] tempArray = new byte[newSize];
      System.arraycopy(typedArray,0,tempArray,0,typedArray.length);
      typedArray = tempArray;
    }
  }
  else typedArray = new byte [newSize];

  if (DEBUG)System.out.println(getClass().getName() + " : allocating byte[" + newSize + "] data");
  buffer.setData(typedArray);
  return typedArray;
}

/**
 * reset does nothing; close releases the native encoder, which open initializes again.
 */
public void reset() {
}

public void close() {
  closeNative();
}

protected void updateOutput(Buffer outputBuffer,
                            Format format,
                            int length,
                            int offset) {

  outputBuffer.setFormat(format);
  outputBuffer.setLength(length);
  outputBuffer.setOffset(offset);
}

/**
 * One h261EncoderCtrl is made on the first call and returned on every later call.
 */
public Object [] getControls() {
  // lazy allocation of controls
  if (controls == null) {
    controls = new Control[1];
    controls[0] = new h261EncoderCtrl(this);
  }
  return controls;
}

/**
 * Returns null for every type, including the H.261 control that getControls offers.
 */
public Object getControl(String controlType) {
      return null;
}

}

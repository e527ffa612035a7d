/*
 * The JMF H261Control that NativeEncoder.getControls hands out. Its one action asks the native
 * encoder for a still image, while the still-image queries and the setter all return false.
 */
package h261;

import java.awt.Component;
import java.awt.Label;

import javax.media.control.H261Control;

public class h261EncoderCtrl implements H261Control {
private NativeEncoder nativeEnc;

public h261EncoderCtrl(NativeEncoder nativeEnc) {
  this.nativeEnc = nativeEnc;
}

  public void restartStillImageTrans(){
    nativeEnc.setStillImage();
  }

  public boolean	getStillImageTransmission()	{
    return false;
  }

  public boolean	isStillImageTransmissionSupported()	{
    return false;
  }

  public boolean	setStillImageTransmission(boolean newStillImageTransmission)	{
    return false;
  }

  public Component	getControlComponent()	{
    // The UI is just a text label.
    return new Label("H261  Video Fast update");
  }
}

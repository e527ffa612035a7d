/*
 * An applet that loads the native H.261 library and initializes an encoder in native format 1
 * (352x288).
 */
package h261;

import javax.swing.JApplet;

public class TestH261Applet extends JApplet {

  public void init() {

    try {
      System.loadLibrary("h261encoder");
      System.out.println("load MSWSOCK ");
      NativeEncoder test = new NativeEncoder();
      test.initNativeEncoder(1);
    }catch (Exception e) {
      e.printStackTrace();
    }
  }

}

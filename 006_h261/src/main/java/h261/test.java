/*
 * Loads the native H.261 library, then opens and closes a NativeEncoder at the default 176x144
 * size.
 */
package h261;

public class test {

  public static void main( String [] args ) {
    System.loadLibrary("h261encoder");

    System.out.println("test...");
    NativeEncoder h261codec = new NativeEncoder();
    try {
      h261codec.open();
      h261codec.closeNative();
    }catch (Exception e) {
      e.printStackTrace();
    }
  }

}

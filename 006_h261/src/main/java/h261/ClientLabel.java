/*
 * Holds one network endpoint: an IP address, port, multicast TTL and RTP SSRC. It can be parsed
 * from an "address/port[/ttl]" string, copied, compared and written back by toString in that same
 * form. equals and hashCode use only address and port, while theSame also requires equal SSRC.
 * Until they are set, TTL is 1 and SSRC is -1.
 */
package h261;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class ClientLabel {
  private InetAddress ip =null;
  private int port;
  private int ttl = 1;
  private long ssrc = -1;

  public ClientLabel() {
  }
  public ClientLabel(InetAddress ip, int port) {
    this.ip = ip;
    this.port = port;
  }
  /**
   * Splits at the first two slashes. For example "host/5004/16" gives port 5004 and TTL 16, while
   * "host/5004" leaves TTL at 1. A string with no slash, or an unresolvable host, throws
   * IllegalArgumentException; a non-numeric port or TTL throws NumberFormatException.
   */
  public ClientLabel(String session ) {
    String ipStr = null;
    String portStr = null;
    int off = session.indexOf('/');
    if (off == -1) {
      throw new IllegalArgumentException("Incorrect string: " + session);
    }
    ipStr = session.substring(0,off);
    try {
      ip = InetAddress.getByName(ipStr);
    }
    catch (UnknownHostException e) {
      throw new IllegalArgumentException("Unknown host: " + ipStr, e);
    }

    session = session.substring(off + 1);
    off = session.indexOf('/');
    if (off == -1) {
        port = Integer.parseInt(session);
        ttl = 1;
        return;
    }
    portStr = session.substring(0,off);
    port = Integer.parseInt(portStr);
    ttl = Integer.parseInt(session.substring(off + 1));
  }

  /**
   * The copy gets a freshly resolved InetAddress built from the textual address, and null comes
   * back if that lookup fails.
   */
  public ClientLabel getClone(){
    ClientLabel cl = new ClientLabel();
    try {
      cl.setIP( InetAddress.getByName( ip.getHostAddress()) );
    }catch (UnknownHostException uhe ){
      uhe.printStackTrace();
      return null;
    }
    cl.setPort(port);
    cl.setTTL(ttl);
    cl.setSSRC(ssrc);
    return cl;
  }

  /**
   * Compares only ip and port, so ttl and ssrc are ignored, and so does hashCode. theSame also
   * compares ssrc.
   */
  public boolean equals(Object obj){
    if (obj instanceof ClientLabel) {
      ClientLabel cl = (ClientLabel)obj;
      if (ip.equals(cl.getIP()) && (port == cl.getPort())) return true;
    }
    return false;
  }
  public int hashCode(){
    return (ip == null ? 0 : ip.hashCode()) ^ port;
  }
  /**
   * A null argument gives false; otherwise this is equals plus an SSRC match.
   */
  public boolean theSame( ClientLabel cl ) {
    if ( cl == null ) return false;
    if ( ip.equals(cl.getIP()) && (port == cl.getPort())
          && (ssrc == cl.getSSRC())
       ) return true;
    else return false;
  }
  /**
   * A null address is only reported on stdout, and the current address stays unchanged.
   */
  public void   setIP(InetAddress ip){
    if (ip == null )
      System.out.println(this.getClass().getName()+": Can not set the ip. Given ip is null.");
    else
      this.ip = ip;
  }
  /**
   * Returns false and keeps the current address for null or unresolvable input.
   */
  public boolean setIP(String ipStr){
    if (ipStr == null ) {
      System.out.println(this.getClass().getName()+": Can not set the ip. Given ip is null.");
      return false;
    }
    try{
      this.ip = InetAddress.getByName(ipStr);
    }catch(UnknownHostException uhe){
      return false;
    }
    return true;
  }
  public InetAddress getIP(){
    return ip;
  }
  public void   setPort(int port){
    this.port = port;
  }
  public int    getPort(){
    return port;
  }
  public void   setTTL(int ttl){
    this.ttl = ttl;
  }
  public int    getTTL(){
    return ttl;
  }

  public void   setSSRC(long ssrc) {
    this.ssrc = ssrc;
  }

  public void   setSSRC(String ssrcStr) {
    // A null or empty string leaves the SSRC unchanged; non-numeric text throws
    // NumberFormatException.
    if (ssrcStr != null && ssrcStr.length()>0) this.ssrc = Long.parseLong(ssrcStr);
  }
  public long   getSSRC() {
    return ssrc;
  }

  public boolean isMulticast() {
    return ip.isMulticastAddress();
  }
  public String toString(){
    return (ip.getHostAddress()+ "/"+ Integer.toString(port) + "/"+ Integer.toString(ttl));
  }
}

/*
 * Message that reports a start event as a numeric time and a reason. It is filled from an XML
 * element or copied from another SSStarted, and written back with toXML(String). Until one of
 * those is used, time is 0 and reason is null, and the null reason is written as "null".
 */
package cgl.globalmmcs.sessionserver.messages;

import java.util.Iterator;

import org.jdom.Element;

public class SSStarted extends MessageObject {
  private String reason = null;
  private long time = 0;

  public SSStarted() {
    msgType = "SSStarted";
  }

  public SSStarted(long time, String reason) {
    this.time = time;
    this.reason = reason;
    msgType = "SSStarted";
  }

  /**
   * A Time child that is not a valid long makes Long.parseLong throw NumberFormatException.
   * Nothing here catches it, so it reaches the caller.
   */
  public Object setClass(Element e) {
    msgType = "SSStarted";
    Iterator it = e.getChildren().iterator();
    while (it.hasNext()) {
      Element et = (Element) it.next();
      if (et.getName().equalsIgnoreCase("Time")) {
        time = Long.parseLong(et.getTextTrim());
      }
      else if (et.getName().equalsIgnoreCase("Reason")) {
        reason = et.getTextTrim();
      }
    }
    return this;
  }

  /**
   * Throws ClassCastException if obj is not an SSStarted.
   */
  public Object setClass(MessageObject obj) {
    msgType = "SSStarted";
    time = ( (SSStarted) obj).getTime();
    reason = ( (SSStarted) obj).getReason();
    return this;
  }

  public void setReason(String str) {
    reason = str;
  }

  public String getReason() {
    return reason;
  }

  public void setTime(long t) {
    time = t;
  }

  public long getTime() {
    return time;
  }

  public String toXML(String delimiter) {
    String ssstarted = "";
    ssstarted = ssstarted + "<SSStarted>";
    ssstarted = ssstarted + delimiter;
    ssstarted = ssstarted +
        "  <Time>" + time + "</Time>";
    ssstarted = ssstarted + delimiter;
    ssstarted = ssstarted +
        "  <Reason>" + reason + "</Reason>";
    ssstarted = ssstarted + delimiter;
    ssstarted = ssstarted + "</SSStarted>";
    return ssstarted;
  }

  public String getSample() {
    String sample = null;
    sample = "<SSStarted>";
    sample += "<Time>" + "555555" + "</Time>";
    sample += "<Reason>" + "reason" + "</Reason>";
    sample += "</SSStarted>";
    return sample;
  }

}

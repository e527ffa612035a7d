/*
 * Models a client leaving a session and the server's answer to that request. One object holds both
 * the request fields (client, session, leave reason) and the reply fields (result, reason).
 * setClass(Element) can fill any of them from XML children. toXML writes the request and
 * toXMLReply writes the reply, each as a fixed sequence of elements.
 */
package cgl.globalmmcs.sessionserver.messages;

import java.util.Iterator;

import org.jdom.Element;

public class LeaveSession
    extends MessageObject {

  /**
   * The string fields start empty, so toXML and toXMLReply write empty elements, not null, for
   * anything never set.
   */
  private String clientID = "";
  private String leaveReason = "";
  private String sessionID = "";
  private String result = "";
  private String reason = "";

  public LeaveSession() {
    // Only the no-argument constructor nulls leaveReason, so printLeave shows null for such an
    // object until a reason is set.
    leaveReason = null;
    msgType = "LeaveSession";
  }

  public LeaveSession(String clientid, String sessid) {
    clientID = clientid;
    sessionID = sessid;
    msgType = "LeaveSession";
  }

  public Object setClass(Element e) {
    msgType = "LeaveSession";
    // Child names match case-insensitively. Unknown children are ignored, and a repeated name
    // keeps its last value.
    try {
      for (Iterator it = e.getChildren().iterator(); it.hasNext(); ) {
        // Rebinding e does not disturb the loop, because the iterator was taken from the original
        // element's children before the first pass.
        e = (Element) it.next();
        if (e.getName().equalsIgnoreCase("ClientID")) {
          clientID = e.getTextTrim();
        }
        else if (e.getName().equalsIgnoreCase("SessionID")) {
          sessionID = e.getTextTrim();
        }
        else if (e.getName().equalsIgnoreCase("LeaveReason")) {
          leaveReason = e.getTextTrim();
        }
        else if (e.getName().equalsIgnoreCase("Result")) {
          result = e.getTextTrim();
        }
        else if (e.getName().equalsIgnoreCase("Reason")) {
          reason = e.getTextTrim();
        }
      }
    }
    catch (Exception e1) {}
    return this;
  }

  /**
   * Copies only the request fields, leaving result and reason as they were. The casts are
   * unchecked and throw ClassCastException for another message type.
   */
  public Object setClass(MessageObject ls) {
    msgType = "LeaveSession";
    clientID = ( (LeaveSession) ls).getClientID();
    sessionID = ( (LeaveSession) ls).getSessionID();
    leaveReason = ( (LeaveSession) ls).getLeaveReason();
    return this;
  }

  public void setClientID(String clientid) {
    clientID = clientid;
  }

  public String getClientID() {
    return clientID;
  }

  public void setLeaveReason(String lr) {
    leaveReason = lr;
  }

  public String getLeaveReason() {
    return leaveReason;
  }

  public void setSessionID(String sessid) {
    sessionID = sessid;
  }

  public String getSessionID() {
    return sessionID;
  }

  public void printLeave() {
    System.out.println("ClientID        :" + clientID);
    System.out.println("SessionID       :" + sessionID);
    System.out.println("Leave Reason    :" + leaveReason);
  }

  /**
   * The leave reason is held but not written here; only the client and session identifiers appear.
   */
  public String toXML(String delimiter) {
    String leavesession = "";

    leavesession += "<LeaveSession>";
    leavesession += delimiter;
    leavesession += "  <ClientID>" + clientID + "</ClientID>";
    leavesession += delimiter;
    leavesession += "  <SessionID>" + sessionID + "</SessionID>";
    leavesession += delimiter;
    leavesession += "</LeaveSession>";
    return leavesession;
  }

  /**
   * With delimiter "\n", result "OK" and reason "", the reply ends with "  <Result>OK</Result>\n
   * <Reason></Reason>\n</LeaveSessionReply>".
   */
  public String toXMLReply(String delimiter) {
    String leavesession = "";

    leavesession += "<LeaveSessionReply>";
    leavesession += delimiter;
    leavesession += "  <ClientID>" + clientID + "</ClientID>";
    leavesession += delimiter;
    leavesession += "  <SessionID>" + sessionID + "</SessionID>";
    leavesession += delimiter;
    leavesession += "  <Result>" + result + "</Result>";
    leavesession += delimiter;
    leavesession += "  <Reason>" + reason + "</Reason>";
    leavesession += delimiter;
    leavesession += "</LeaveSessionReply>";
    return leavesession;
  }

  /**
   * An empty delimiter puts the whole reply on one line after the XML declaration.
   */
  public String toXMLReply() {
    String leavesessionreply = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
    leavesessionreply += toXMLReply("");
    return leavesessionreply;
  }

  /**
   * The placeholder XML shows the request layout, including a LeaveReason element.
   */
  public String getSample() {
    String sample = null;
    sample = "<LeaveSession>";
    sample += "<ClientID>clientID</ClientID>";
    sample += "<SessionID>sessionID</SessionID>";
    sample += "<LeaveReason>leaveReason</LeaveReason>";
    sample += "</LeaveSession>";
    return sample;
  }

  public String getSampleReply() {
    String sample = null;
    sample = "<LeaveSessionReply>";
    sample += "<ClientID>clientID</ClientID>";
    sample += "<SessionID>sessionID</SessionID>";
    sample += "<Result>result</Result>";
    sample += "<Reason>reason</Reason>";
    sample += "</LeaveSessionReply>";
    return sample;
  }

  public String getResult() {
    return result;
  }

  public void setResult(String res) {
    result = res;
  }

  public void setReason(String re) {
    reason = re;
  }

  public String getReason() {
    return reason;
  }
}

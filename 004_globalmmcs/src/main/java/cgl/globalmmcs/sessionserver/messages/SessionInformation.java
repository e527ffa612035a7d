/*
 * Message that announces a new session or the end of one, for a community and room. It nests a
 * SessionMediaDescription that carries the media details. setClass(Element) reads the children and
 * takes sessionID from the nested description once that description has parsed. toXML(String)
 * writes the fields in a fixed order, followed by the indented description.
 */
package cgl.globalmmcs.sessionserver.messages;

import java.util.Iterator;

import org.jdom.Element;

public class SessionInformation extends MessageObject {
  private SessionMediaDescription sessionMediaDescription = new SessionMediaDescription();

  /**
   * Defaults to "NewSession" when a parsed message has no Action child.
   */
  private String action = "NewSession";
  private String communityName = "";
  private String communityType = "";
  private String roomID = "";
  private String sessionID = "";

  public SessionInformation() {
    msgType = "SessionInformation";
  }

  /**
   * Unlike parsing, this stores any string unchanged, without mapping it to "UnknownAction".
   */
  public void setAction(String act) {
    action = act;
  }

  public String getAction() {
    return action;
  }

  public Object setClass(Element e) {
    msgType = "SessionInformation";

    // The parameter e is reused as the loop variable, which is safe because the iterator over the
    // parent's children already exists.
    try {
      Iterator it = e.getChildren().iterator();
      while (it.hasNext()) {
        e = (Element) it.next();
        if (e.getName().equalsIgnoreCase("Action")) {
          action = e.getTextTrim();
          // Any value other than NewSession or ByeSession, compared without case, becomes
          // "UnknownAction". For example, "bye" is replaced, while "byesession" is kept in its own
          // casing.
          if (!action.equalsIgnoreCase("NewSession") &&
              !action.equalsIgnoreCase("ByeSession")) {
            action = "UnknownAction";
          }
        }
        else if (e.getName().equalsIgnoreCase("CommunityType")) {
          communityType = e.getTextTrim();
        }
        else if (e.getName().equalsIgnoreCase("CommunityName")) {
          communityName = e.getTextTrim();
        }
        else if (e.getName().equalsIgnoreCase("RoomID")) {
          roomID = e.getTextTrim();
        }
        else if (e.getName().equalsIgnoreCase("SessionMediaDescription")) {
          sessionMediaDescription.setClass(e);
          // sessionID is read only after the description has parsed its element, so it reflects
          // this message's description.
          sessionID = sessionMediaDescription.getSessionID();
        }
      }
    }
    catch (Exception ex) {}

    return this;
  }

  /**
   * Throws ClassCastException for any other type. sessionID is copied from si directly, not
   * re-derived from the copied description.
   */
  public Object setClass(MessageObject si) {
    msgType = "SessionInformation";
    communityType = ( (SessionInformation) si).getCommunityType();
    communityName = ( (SessionInformation) si).getCommunityName();
    roomID = ( (SessionInformation) si).getRoomID();
    sessionMediaDescription.setClass( ( (SessionInformation) si).
                                     getSessionMediaDescription());
    sessionID = ( (SessionInformation) si).getSessionID();
    action = ( (SessionInformation) si).getAction();
    return this;
  }

  public void setCommunityName(String name) {
    communityName = name;
  }

  public String getCommunityName() {
    return communityName;
  }

  public void setCommunityType(String name) {
    communityType = name;
  }

  public String getCommunityType() {
    return communityType;
  }

  public void setRoomID(String name) {
    roomID = name;
  }

  public String getRoomID() {
    return roomID;
  }

  public String getSample() {
    String sample = null;
    sample = "<SessionInformation>";
    sample += "<CommunityType>" + "XGSP" + "</CommunityType>";
    sample += "<CommunityName>" + "XGSP" + "</CommunityName>";
    sample += "<RoomID>" + "lobby" + "</RoomID>";
    sample += "<Action>" + "NewSession" + "</Action>";
    sample += sessionMediaDescription.getSample();
    sample += "</SessionInformation>";
    return sample;
  }

  public void setSessionID(String name) {
    sessionID = name;
  }

  public String getSessionID() {
    return sessionID;
  }

  public void setSessionMediaDescription(SessionMediaDescription sm) {
    sessionMediaDescription = sm;
  }

  public SessionMediaDescription getSessionMediaDescription() {
    return sessionMediaDescription;
  }

  public String toXML(String delimiter) {
    String sessioninformation = "";
    sessioninformation = sessioninformation + "<SessionInformation>";
    sessioninformation = sessioninformation + delimiter;
    sessioninformation = sessioninformation +
        "  <CommunityType>" + communityType + "</CommunityType>";
    sessioninformation = sessioninformation + delimiter;
    sessioninformation = sessioninformation +
        "  <CommunityName>" + communityName + "</CommunityName>";
    sessioninformation = sessioninformation + delimiter;
    sessioninformation = sessioninformation +
        "  <RoomID>" + roomID + "</RoomID>";
    sessioninformation = sessioninformation + delimiter;
    sessioninformation = sessioninformation +
        "  <Action>" + action + "</Action>";
    sessioninformation = sessioninformation + delimiter;
    // The description is indented by the delimiter plus two spaces, so with "\n" it sits one level
    // below the other child elements.
    sessioninformation = sessioninformation +
        sessionMediaDescription.toXML(delimiter + "  ");
    sessioninformation = sessioninformation + delimiter;
    sessioninformation = sessioninformation + "</SessionInformation>";
    return sessioninformation;
  }
}

/*
 * Message that notifies about a session: a new session, the end of one, or an available session,
 * named by community, room and session ID. It is filled from an XML element or from another
 * instance, and written with toXML(String). Both parsing and setEventType limit eventType to three
 * accepted names, compared without case. Any other name becomes "UnknownEvent".
 */
package cgl.globalmmcs.sessionserver.messages;

import java.util.Iterator;

import org.jdom.Element;

public class SessionInformationEvent extends MessageObject {

  private String communityName = "";
  private String communityType = "";
  private String roomID = "";
  private String sessionID = "";
  /**
   * Stays "UnknownEvent" until a recognised event type is parsed or set.
   */
  private String eventType = "UnknownEvent";

  public SessionInformationEvent() {
    msgType = "SessionInformationEvent";
  }

  /**
   * Unlike SessionInformation, sessionID comes straight from a SessionID child rather than from a
   * nested media description.
   */
  public Object setClass(Element e) {
    msgType = "SessionInformationEvent";

    try {
      Iterator it = e.getChildren().iterator();
      while (it.hasNext()) {
        e = (Element) it.next();
        if (e.getName().equalsIgnoreCase("CommunityType")) {
          communityType = e.getTextTrim();
        }
        else if (e.getName().equalsIgnoreCase("CommunityName")) {
          communityName = e.getTextTrim();
        }
        else if (e.getName().equalsIgnoreCase("RoomID")) {
          roomID = e.getTextTrim();
        }
        else if (e.getName().equalsIgnoreCase("SessionID")) {
          sessionID = e.getTextTrim();
        }
        else if (e.getName().equalsIgnoreCase("EventType")) {
          eventType = e.getTextTrim();
          // An event name outside the three accepted ones is replaced. For example, "StartEvent"
          // becomes "UnknownEvent", while "newsessionevent" is kept as written.
          if ( (!eventType.equalsIgnoreCase("NewSessionEvent")) &&
              (!eventType.equalsIgnoreCase("ByeSessionEvent")) &&
              ( (!eventType.equalsIgnoreCase("AvailableSessionEvent")))) {
            eventType = "UnknownEvent";
          }
        }
      }
    }
    catch (Exception ex) {}

    return this;
  }

  /**
   * Throws ClassCastException for any other type. eventType is copied without being checked again,
   * so it keeps whatever the source holds.
   */
  public Object setClass(MessageObject si) {
    msgType = "SessionInformationEvent";
    communityType = ( (SessionInformationEvent) si).getCommunityType();
    communityName = ( (SessionInformationEvent) si).getCommunityName();
    roomID = ( (SessionInformationEvent) si).getRoomID();
    sessionID = ( (SessionInformationEvent) si).getSessionID();
    eventType = ( (SessionInformationEvent) si).getEventType();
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

  /**
   * A null name throws NullPointerException, because equalsIgnoreCase is called on it. An accepted
   * name keeps the caller's casing.
   */
  public void setEventType(String name) {
    if (name.equalsIgnoreCase("NewSessionEvent") ||
        name.equalsIgnoreCase("ByeSessionEvent") ||
        name.equalsIgnoreCase("AvailableSessionEvent")) {
      eventType = name;
    }
    else {
      eventType = "UnknownEvent";
    }
  }

  public String getEventType() {
    return eventType;
  }

  public void setRoomID(String name) {
    roomID = name;
  }

  public String getRoomID() {
    return roomID;
  }

  /**
   * The sample uses "lobby" for both the room ID and the session ID.
   */
  public String getSample() {
    String sample = null;
    sample = "<SessionInformationEvent>";
    sample += "<CommunityType>" + "XGSP" + "</CommunityType>";
    sample += "<CommunityName>" + "XGSP" + "</CommunityName>";
    sample += "<RoomID>" + "lobby" + "</RoomID>";
    sample += "<SessionID>" + "lobby" + "</SessionID>";
    sample += "<EventType>" + "NewSessionEvent" + "</EventType>";
    sample += "</SessionInformationEvent>";
    return sample;
  }

  public void setSessionID(String name) {
    sessionID = name;
  }

  public String getSessionID() {
    return sessionID;
  }


  /**
   * The fields are written in a fixed order, each preceded by the delimiter. Empty defaults
   * produce empty elements such as "<RoomID></RoomID>".
   */
  public String toXML(String delimiter) {
    String sessioninformation = "";
    sessioninformation = sessioninformation + "<SessionInformationEvent>";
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
        "  <SessionID>" + sessionID + "</SessionID>";
    sessioninformation = sessioninformation + delimiter;
    sessioninformation = sessioninformation +
        "  <EventType>" + eventType + "</EventType>";
    sessioninformation = sessioninformation + delimiter;
    sessioninformation = sessioninformation + "</SessionInformationEvent>";
    return sessioninformation;
  }
}

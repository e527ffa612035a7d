/*
 * Carries a client's request for every stream in a session, and the reply that lists those
 * streams. setClass(Element) reads the session and client IDs and fills the two stream lists. It
 * then caches each list's XML text in audioStreamList and videoStreamList. toXML(String) writes
 * only the request form, while toXMLReply adds the audio and video lists. The cached strings and
 * the StreamList objects have separate setters, so nothing keeps them in step once either is
 * changed on its own.
 */
package cgl.globalmmcs.sessionserver.messages;

import java.util.Iterator;

import org.jdom.Element;

public class RequestAllStreams extends MessageObject {
  private StreamList audioList = null;
  private StreamList videoList = null;
  private String clientID = null;
  private String sessionID = null;
  private String audioStreamList = null;
  private String videoStreamList = null;

  /**
   * The "Audio" and "Video" aliases are set here, before any parsing, so each list carries its
   * alias from the start.
   */
  public RequestAllStreams() {
    audioList = new StreamList();
    audioList.setAlias("Audio");
    videoList = new StreamList();
    videoList.setAlias("Video");
    msgType = "RequestAllStreams";
  }

  /**
   * Child names are matched without regard to case, and unknown children are ignored. A child that
   * is absent leaves its field as it was.
   */
  public Object setClass(Element e) {
    msgType = "RequestAllStreams";
    Iterator it = e.getChildren().iterator();
    while (it.hasNext()) {
      Element et = (Element) it.next();
      if (et.getName().equalsIgnoreCase("SessionID")) {
        sessionID = et.getTextTrim();
      }
      else if (et.getName().equalsIgnoreCase("ClientID")) {
        clientID = et.getTextTrim();
      }
      else if (et.getName().equalsIgnoreCase("AudioStreamList")) {
        audioList.setClass(et);
      }
      else if (et.getName().equalsIgnoreCase("VideoStreamList")) {
        videoList.setClass(et);
      }
    }
    // The cached strings are rebuilt from the lists after every parse, even when neither list
    // element was present.
    audioStreamList = audioList.toXML("");
    videoStreamList = videoList.toXML("");
    return this;
  }

  /**
   * Casting o to RequestAllStreams throws ClassCastException for any other message type.
   */
  public Object setClass(MessageObject o) {
    msgType = "RequestAllStreams";
    RequestAllStreams s = (RequestAllStreams) o;
    clientID = s.getClientID();
    sessionID = s.getSessionID();
    audioStreamList = s.getAudioStreamList();
    videoStreamList = s.getVideoStreamList();
    // Each list is cleared before it is filled from s. The cached strings are copied straight from
    // s and are not rebuilt from the lists.
    audioList.getStreamList().clear();
    audioList.setClass(s.getAudioList());
    videoList.getStreamList().clear();
    videoList.setClass(s.getVideoList());
    return this;
  }

  public void setClientID(String id) {
    clientID = id;
  }

  public String getClientID() {
    return clientID;
  }

  public void setSessionID(String id) {
    sessionID = id;
  }

  public String getSessionID() {
    return sessionID;
  }

  /**
   * Only the IDs are written, not the stream lists. A null ID comes out as the text "null".
   */
  public String toXML(String delimiter) {
    String reqAllStreams = "";
    reqAllStreams = reqAllStreams + "<RequestAllStreams>";
    reqAllStreams = reqAllStreams + delimiter;
    reqAllStreams = reqAllStreams +
        "  <SessionID>" + sessionID + "</SessionID>";
    reqAllStreams = reqAllStreams + delimiter;
    reqAllStreams = reqAllStreams +
        "  <ClientID>" + clientID + "</ClientID>";
    reqAllStreams = reqAllStreams + delimiter;
    reqAllStreams = reqAllStreams + "</RequestAllStreams>";
    return reqAllStreams;
  }

  /**
   * The lists are nested with the delimiter plus two spaces. For example, with "\n" each list
   * starts on its own line, indented two spaces.
   */
  public String toXMLReply(String delimiter) {
    String reqAllStreams = "";
    reqAllStreams = reqAllStreams + "<RequestAllStreamsReply>";
    reqAllStreams = reqAllStreams + delimiter;
    reqAllStreams = reqAllStreams +
        "  <SessionID>" + sessionID + "</SessionID>";
    reqAllStreams = reqAllStreams + delimiter;
    reqAllStreams = reqAllStreams +
        "  <ClientID>" + clientID + "</ClientID>";
    reqAllStreams = reqAllStreams + delimiter + "  ";
    reqAllStreams += audioList.toXML(delimiter + "  ");
    reqAllStreams = reqAllStreams + delimiter + "  ";
    reqAllStreams += videoList.toXML(delimiter + "  ");
    reqAllStreams = reqAllStreams + delimiter;
    reqAllStreams = reqAllStreams + "</RequestAllStreamsReply>";
    return reqAllStreams;
  }

  /**
   * No whitespace is collapsed here, unlike MessageObject.toXML(), so with an empty delimiter the
   * literal two-space indents stay between the tags.
   */
  public String toXMLReply() {
    String reqAllStreamsrreply = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
    reqAllStreamsrreply += toXMLReply("");
    return reqAllStreamsrreply;
  }

  public String getSample() {
    String sample = null;
    sample = "<RequestAllStreams>";
    sample += "<SessionID>" + "sessionID" + "</SessionID>";
    sample += "<ClientID>" + "clientID"+ "</ClientID>";
    sample += "</RequestAllStreams>";
    return sample;
  }

  /**
   * One StreamList is reused for both samples, and its alias is switched from "Audio" to "Video"
   * between them.
   */
  public String getSampleReply() {
    String sample = null;
    StreamList st = new StreamList();
    st.setAlias("Audio");
    sample = "<RequestAllStreamsReply>";
    sample += "<SessionID>" + "sessionID" + "</SessionID>";
    sample += "<ClientID>" + "clientID"+ "</ClientID>";
    sample += st.getSample();
    st.setAlias("Video");
    sample += st.getSample();
    sample += "</RequestAllStreamsReply>";
    return sample;
  }

  public String getAudioStreamList() {
    return audioStreamList;
  }

  public void setAudioStreamList(String s) {
    audioStreamList = s;
  }

  public String getVideoStreamList() {
    return videoStreamList;
  }

  public void setVideoStreamList(String s) {
    videoStreamList = s;
  }

  public StreamList getVideoList() {
    return videoList;
  }

  public void setVideoList(StreamList s) {
    videoList = s;
  }

  public StreamList getAudioList() {
    return audioList;
  }

  public void setAudioList(StreamList s) {
    audioList = s;
  }

}

/*
 * Models a client's request to join a session: client and session identifiers plus optional audio
 * and video media descriptions. The constructors create the two MediaDescription objects once, and
 * after that they are only overwritten through their own setClass. References returned by
 * getAudioDesc and getVideoDesc therefore stay attached to this message. setClass(Element) reads
 * incoming XML, setClass(MessageObject) copies another message, and toXML writes the message back
 * with a ClientMediaDes block only when a description has content.
 */
package cgl.globalmmcs.sessionserver.messages;

import java.util.Iterator;

import org.jdom.Element;

public class JoinSession
    extends MessageObject {

  private String clientID = null;
  private String sessionID = null;
  private MediaDescription audioDesc = null;
  private MediaDescription videoDesc = null;
  /**
   * Stays true after construction. setClass(Element) clears it and sets it again only when a
   * ClientMediaDes child is present, so isJoined tells whether the parsed request carried media
   * descriptions.
   */
  private boolean joined = true;

  public JoinSession() {
    audioDesc = new MediaDescription();
    audioDesc.setMediaType("audio");

    videoDesc = new MediaDescription();
    videoDesc.setMediaType("video");

    msgType = "JoinSession";
  }

  public JoinSession(String clientid, String sessid) {
    clientID = clientid;
    sessionID = sessid;
    audioDesc = new MediaDescription();
    audioDesc.setMediaType("audio");
    videoDesc = new MediaDescription();
    videoDesc.setMediaType("video");
    msgType = "JoinSession";
  }

  /**
   * Copies the fields of ad into the existing audio description instead of replacing the
   * reference.
   */
  public void setAudioDesc(MediaDescription ad) {
    audioDesc.setClass(ad);
  }

  public MediaDescription getAudioDesc() {
    return audioDesc;
  }

  public Object setClass(Element e) {
    msgType = "JoinSession";
    joined = false;

    // Any exception, such as one from a media description with no MediaType, ends parsing silently
    // and keeps the fields read up to that point.
    try {
      for (Iterator it = e.getChildren().iterator(); it.hasNext(); ) {
        Element et = (Element) it.next();
        if (et.getName().equalsIgnoreCase("ClientID")) {
          clientID = et.getTextTrim();
        }
        else if (et.getName().equalsIgnoreCase("SessionID")) {
          sessionID = et.getTextTrim();
        }
        else if (et.getName().equalsIgnoreCase("ClientMediaDes")) {
          joined = true;
          for (Iterator itcmd = et.getChildren().iterator(); itcmd.hasNext(); ) {
            Element etcmd = (Element) itcmd.next();
            MediaDescription md = new MediaDescription();
            md.setClass(etcmd);
            // A description whose type is neither audio nor video is dropped, and when several of
            // one type appear the last one wins.
            if (md.getMediaType().equalsIgnoreCase("audio")) {
              audioDesc.setClass(md);
            }
            else if (md.getMediaType().equalsIgnoreCase("video")) {
              videoDesc.setClass(md);
            }
          }
        }
      }
    }
    catch (Exception e1) {
    }
    return this;
  }

  public Object setClass(MessageObject js) {
    msgType = "JoinSession";
    // The casts are unchecked, so passing any other message type throws ClassCastException.
    clientID = ( (JoinSession) js).getClientID();
    sessionID = ( (JoinSession) js).getSessionID();
    // Empty descriptions in the source are not copied, so in that case this message keeps its
    // current audio or video data.
    if ( ( (JoinSession) js).getAudioDesc().isEmpty() != true) {
      audioDesc.setClass( ( (JoinSession) js).getAudioDesc());
    }
    if ( ( (JoinSession) js).getVideoDesc().isEmpty() != true) {
      videoDesc.setClass( ( (JoinSession) js).getVideoDesc());
    }
    return this;
  }

  public void setClientID(String clientid) {
    clientID = clientid;
  }

  public String getClientID() {
    return clientID;
  }

  public void setSessionID(String sessid) {
    sessionID = sessid;
  }

  public String getSessionID() {
    return sessionID;
  }

  public void setVideoDesc(MediaDescription vd) {
    videoDesc.setClass(vd);
  }

  public MediaDescription getVideoDesc() {
    return videoDesc;
  }

  public String toXML(String delimiter) {
    String joinsession = "";

    joinsession += "<JoinSession>";
    joinsession += delimiter;
    // A null identifier is written as the text null.
    joinsession += "  <ClientID>" + clientID + "</ClientID>";
    joinsession += delimiter;
    joinsession += "  <SessionID>" + sessionID + "</SessionID>";
    joinsession += delimiter;
    // The ClientMediaDes block is written when the audio or the video description is non-empty.
    if (audioDesc.isEmpty() != true || videoDesc.isEmpty() != true) {

      joinsession += "  <ClientMediaDes>";
      joinsession += delimiter + "    ";
      // audio_description //
      if (audioDesc.isEmpty() != true) {
        joinsession += getAudioDesc().toXML(delimiter + "    ");
        joinsession += delimiter + "    ";
      }

      // video_description //
      if (videoDesc.isEmpty() != true) {
        joinsession += getVideoDesc().toXML(delimiter + "    ");
        joinsession += delimiter;
      }
      joinsession += "  </ClientMediaDes>";
      joinsession += delimiter;
    }
    joinsession += "</JoinSession>";
    return joinsession;
  }

  /**
   * The template uses fixed placeholder identifiers but takes its media parts from getSample on
   * the current descriptions.
   */
  public String getSample() {
    String sample = null;
    sample = "<JoinSession>";
    sample += "<ClientID>clientID</ClientID>"; // clientID
    sample += "<SessionID>sessionID</SessionID>"; // sessionID
    sample += "<ClientMediaDes>";
    sample += audioDesc.getSample();
    sample += videoDesc.getSample();
    sample += "</ClientMediaDes>";
    sample += "</JoinSession>";
    return sample;
  }

  public boolean isJoined() {
    return joined;
  }

  public void setJoined(boolean joined) {
    this.joined = joined;
  }
}

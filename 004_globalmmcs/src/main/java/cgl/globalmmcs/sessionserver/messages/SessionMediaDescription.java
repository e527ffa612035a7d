package cgl.globalmmcs.sessionserver.messages;

import java.util.Iterator;

import org.jdom.Element;

/****************************************************************
 * SessionMediaDescription works with the XML element SessionMediaDescription
 * It is a SessionServer message that describes the media information
 * in a session
 ****************************************************************/
public class SessionMediaDescription extends MessageObject
{
  /**
   * Both media fields are created here and never reassigned. The setters and copy methods pass
   * values into these existing objects, so a reference from getAudioDesc or getVideoDesc stays
   * tied to this instance.
   */
  private MediaDescription audioDesc = null;
  private MediaDescription videoDesc = null;
  private String sessionID = null;

  //CONSTRUCTOR
  public SessionMediaDescription()
  {
    audioDesc = new MediaDescription();
    audioDesc.setMediaType("audio");
    videoDesc = new MediaDescription();
    videoDesc.setMediaType("video");
    msgType = "SessionMediaDescription";
  }

  public void setAudioDesc(MediaDescription audioDesc){
    this.audioDesc.setClass(audioDesc);
  }
  public MediaDescription getAudioDesc(){ return audioDesc; }

  /**
   * This method requires a JDom Element Object and constructs and object with its attributes.
   * @param root Element a JDOM Element object
   * @return Object this SessionMediaDescription Object
   */
  public Object setClass(Element root)
  {
    msgType = "SessionMediaDescription";
    // Any exception during parsing is caught and dropped. Fields set before the failure keep their
    // new values, and the method still returns this.
    try{
      //<SessionID> </SessionID>
      Iterator it = root.getChildren().iterator();
      // Children other than SessionID and MediaDes are ignored. A MediaDes whose type is neither
      // audio nor video is dropped. A second MediaDes of the same type is applied after the first.
      while(it.hasNext()){
        Element et = (Element)it.next();
        if(et.getName().equalsIgnoreCase("SessionID")){
          sessionID = et.getTextTrim();
        }else if(et.getName().equalsIgnoreCase("MediaDes")){
          //<MediaDes> </MediaDes>
          MediaDescription MD = new MediaDescription();
          MD.setClass(et);
          if(MD.getMediaType().equalsIgnoreCase("audio")){
            audioDesc.setClass(MD);  // audio MediaDes
          }else if(MD.getMediaType().equalsIgnoreCase("video")){
            videoDesc.setClass(MD);  // video MediaDes
          }
        }
      }
    }catch(Exception e){}

    return this;
  }

  /**
   * This method requires a SessionMediaDescription and construts a copy of it
   * @param SMD SessionMediaDescription object
   * @return Object this SessionMediaDescription object
   */
  public Object setClass(MessageObject SMD)
  {
    msgType = "SessionMediaDescription";
    // Casting a MessageObject of another class here throws ClassCastException.
    sessionID = ((SessionMediaDescription)SMD).getSessionID();
    audioDesc.setClass(((SessionMediaDescription)SMD).getAudioDesc());
    videoDesc.setClass(((SessionMediaDescription)SMD).getVideoDesc());

    return this;
  }

  public void setSessionID(String sessionID){ this.sessionID  = sessionID; }
  public String getSessionID(){ return sessionID; }

  public void setVideoDesc(MediaDescription videoDesc){
    this.videoDesc.setClass(videoDesc);
  }
  public MediaDescription getVideoDesc(){ return videoDesc; }


  public String toXML(String delimiter)
  {
    String ssmdDesc = "";

    ssmdDesc += "<SessionMediaDescription>";
    ssmdDesc += delimiter;

    // A null sessionID is written as the text "null".
    ssmdDesc += "  <SessionID>" + sessionID + "</SessionID>";

    ssmdDesc += delimiter+"  ";
    // Each media block gets two more spaces of indent through the longer delimiter.
    ssmdDesc += audioDesc.toXML(delimiter+"  ");
    ssmdDesc += delimiter+"  ";
    ssmdDesc += videoDesc.toXML(delimiter+"  ");

    ssmdDesc += delimiter;
    ssmdDesc += "</SessionMediaDescription>";

    return ssmdDesc;
  }


  //method get samples
  public String getSample()
  {
    String sample = null;

    sample = "<SessionMediaDescription>";
    // The sample uses placeholder text, not the current field values.
    sample += "<SessionID>sessionID</SessionID>"; // SessionID
    sample += audioDesc.getSample();
    sample += videoDesc.getSample();
    sample +="</SessionMediaDescription>";
    return sample;
  }
}

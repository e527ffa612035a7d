package cgl.globalmmcs.sessionserver.messages;

import java.util.Iterator;

import org.jdom.Element;

/***********************************************************************************
 * SessionSignalResponse works for the XML element SessionSignalResponse which is
 * the response for the client after he signals to join/leave the sessionServer.
 ***********************************************************************************/
public class SessionSignalResponse extends MessageObject
{
  private MediaDescription audioDesc = null;
  private MediaDescription videoDesc = null;
  /**
   * The strings default to "" instead of null, so unset values serialize as empty elements such as
   * <ClientID></ClientID>.
   */
  private String clientID = "";
  private String response = "";
  private String responseType = "";

  //CONSTRUCTOR
  public SessionSignalResponse()
  {
    audioDesc = new MediaDescription();
    audioDesc.setMediaType("audio");
    videoDesc = new MediaDescription();
    videoDesc.setMediaType("video");
    msgType = "SessionSignalResponse";
  }

  public void setAudioDesc(MediaDescription audioDesc){
    this.audioDesc.setClass(audioDesc);
  }
  public MediaDescription getAudioDesc(){ return audioDesc; }

  /**
   * This method requires a SessionSignalResponse and construrts a copy of this object
   * @param obj SessionSignalResponse
   * @return Object this SessionSignalResponse Object
   */
  public Object setClass(MessageObject obj)
  {
    msgType = "SessionSignalResponse";
    SessionSignalResponse ssr = (SessionSignalResponse)obj;
    clientID = ssr.clientID;
    audioDesc.setClass(ssr.getAudioDesc());
    videoDesc.setClass(ssr.getVideoDesc());

    response = ssr.getResponse();
    responseType = ssr.getResponseType();

    return this;
  }

  /**
   * This method requires a JDom Element Object and constructs and object with its attributes.
   * @param e Element a JDOM Element object
   * @return Object this SessionSignalResponse Object
   */
  public Object setClass(Element e)
  {
    msgType = "SessionSignalResponse";
    //<SessionSignalResponse> </SessionSignalResponse>
    Iterator it = e.getChildren().iterator();
    // Top-level names are matched ignoring case. Media descriptions are read only from inside a
    // SessionMedia wrapper, not directly under the root.
    while(it.hasNext()){
      Element et = (Element)it.next();
      if(et.getName().equalsIgnoreCase("ClientID")){
        clientID = et.getTextTrim();
      }else if(et.getName().equalsIgnoreCase("ResponseType")){
        responseType = et.getTextTrim();
      }else if(et.getName().equalsIgnoreCase("ResponseResult")){
        response = et.getTextTrim();
      }else if (et.getName().equalsIgnoreCase("SessionMedia")){
        //<SessionMedia> </SessionMedia>
        Iterator it2 = et.getChildren("MediaDes").iterator();
        while (it2.hasNext()) {
          Element e2 = (Element) it2.next();
          MediaDescription md = new MediaDescription();
          md.setClass(e2);
          // Types other than audio or video are dropped. For a repeated type, the later element is
          // applied after the earlier one.
          if(md.getMediaType().equalsIgnoreCase("audio")){
            audioDesc.setClass(md);
          }
          else if(md.getMediaType().equalsIgnoreCase("video")){
            videoDesc.setClass(md);
          }
        }
      }
    }

    return this;
  }

  public void setClientID(String clientID) {
    this.clientID = clientID;
  }
  public String getClientID() {
    return clientID;
  }

  /**
   * This method sets the parameters for this class
   * @param ClientID String
   * @param ResponseType String
   * @param Response String
   */
  public void setParams(String ClientID, String ResponseType, String Response)
  {
    // Only the three strings change. The audio and video descriptions keep their current values.
    clientID = ClientID;
    responseType = ResponseType;
    response = Response;
  }

  public void setParams(String mediaType, MediaDescription MediaDes) {
    // A null mediaType throws NullPointerException. Any type other than audio or video leaves both
    // descriptions unchanged.
    if(mediaType.equalsIgnoreCase("audio")){
      audioDesc.setClass(MediaDes);
    }else if(mediaType.equalsIgnoreCase("video")){
      videoDesc.setClass(MediaDes);
    }
  }

  public void setResponse(String response) {
    this.response = response;
  }
  public String getResponse() {
    return response;
  }

  public void setResponseType(String responseType) {
    this.responseType = responseType;
  }
  public String getResponseType() {
    return responseType;
  }

  public void setVideoDesc(MediaDescription videoDesc){
    this.videoDesc.setClass(videoDesc);
  }
  public MediaDescription getVideoDesc(){ return videoDesc; }

  /**
   * This method produces a XML representation of this message object
   * @param delimiter A string of delimiter
   * @return String a XML representation
   */
  public String toXML(String delimiter)
  {
    String ssRes = "";

    ssRes += "<SessionSignalResponse>";
    ssRes += delimiter;

    ssRes += "  <ClientID>" + clientID + "</ClientID>";
    ssRes += delimiter;

    ssRes += "  <ResponseType>" + responseType + "</ResponseType>";

    ssRes += delimiter;

    ssRes += "  <ResponseResult>" + response + "</ResponseResult>";

    ssRes += delimiter;

    // Both descriptions are set in the constructor and never reassigned, so SessionMedia is always
    // written. setClass(Element) reads it back.
    if(audioDesc != null && videoDesc != null)
    {
      ssRes += "  <SessionMedia>";
      if(audioDesc != null)
      {
        // Audio is written before video, each indented four spaces inside SessionMedia.
        ssRes += delimiter+"    ";
        ssRes += audioDesc.toXML(delimiter+"    ");
      }
      if(videoDesc != null)
      {
        ssRes += delimiter+"    ";
        ssRes += videoDesc.toXML(delimiter+"    ");
      }
      ssRes += delimiter;
      ssRes += "  </SessionMedia>";
    }

    ssRes += delimiter;
    ssRes += "</SessionSignalResponse>";

    return ssRes;
  }

  //getSampleValues
  public String getSample()
  {
    String sample = null;

    sample = "<SessionSignalResponse>";
    // The sample uses placeholder text, not the current field values.
    sample +="<ClientID>clientID</ClientID>";
    sample +="<ResponseType>responseType</ResponseType>";
    sample +="<ResponseResult>okOrfail</ResponseResult>";
    sample +="<SessionMedia>";
    sample +=audioDesc.getSample();
    sample +=videoDesc.getSample();
    sample +="</SessionMedia>";
    sample +="</SessionSignalResponse>";

    return sample;

  }
}

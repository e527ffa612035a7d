/*
 * Builds XGSP request messages as XML strings by plain concatenation. Each message has a set
 * method that fills a field and a get method that returns it, so a get before its set returns
 * null. Most set methods begin with the XML declaration held in xmlMsg; setSessionInfoXML(String)
 * does not. Values are inserted unescaped, except the user name and description in the video
 * source selection, which go through StreamInfo.escape.
 */
package cgl.globalmmcs.avportlet;

import java.util.Vector;

public class XMLGenerator {
  // Request message
    private String xmlMsg="<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
    /**
     * Used only by setSessionInfoXML(), setClientListRequestXML and setMediaRequestXML; the other
     * set methods take the session ID as a parameter. If it was never set, string concatenation
     * writes the text "null" into SessionID.
     */
    private String sessionID;

    private String sessionInfoXML;//a session beacon
    private String clientListRequestXML;
    private String mediaRequestXML;//the audio video channel request
    private String chooseVideoSrcXML;//Video channel request
    private String audioExclusionListXML; 
    private String avClientListXML;
    // the audio video channel reply
    private String videoMixXML;
    private String activeSessionXML;
    private String joinSessionXML;
    private String leaveSessionXML;
    private String videoSourceSelXML;
    private String requestAllStreamXML;
    
    public XMLGenerator() {
    }

    public XMLGenerator(String sessionID){
      this.sessionID=sessionID;
    }

    public void setSessionID(String sessionID){
      this.sessionID=sessionID;
    }
    
    public String getSessionID(){
      return this.sessionID;
    }
    
    public void setSessionInfoXML(){
       sessionInfoXML=xmlMsg;
       sessionInfoXML+="<WebInterface>";
       sessionInfoXML+="<SessionID>" + this.sessionID + "</SessionID>";
       sessionInfoXML+="</WebInterface>";
    }
    
    /**
     * Unlike the no-argument form, this omits the XML declaration and uses the given ID instead of
     * the field.
     */
    public void setSessionInfoXML(String sessionID){
       sessionInfoXML="<WebInterface>";
       sessionInfoXML+="<SessionID>" + sessionID + "</SessionID>";
       sessionInfoXML+="</WebInterface>";
    }
   
    public String getSessionInfoXML(){
      return sessionInfoXML;
    }
    
    public void setClientListRequestXML(){
       clientListRequestXML=xmlMsg;
       clientListRequestXML+="<WebInterface>";
       clientListRequestXML+="<ClientListRequest>";
       clientListRequestXML+="<SessionID>" + this.sessionID + "</SessionID>";
       clientListRequestXML+="</ClientListRequest>";
       clientListRequestXML+="</WebInterface>";
    }
    
    public String getClientListRequestXML(){
      return clientListRequestXML;
    }
    
    /**
     * Writes each vector element through its toString. For example, audioClients ["a"] and an
     * empty videoClients give
     * <AudioList><clientID>a</clientID></AudioList><VideoList></VideoList>.
     */
    public void setMediaRequestXML(String clientID, Vector audioClients, Vector videoClients){
       mediaRequestXML=xmlMsg;
       int i=0;
       mediaRequestXML+="<WebInterface>";
       mediaRequestXML+="<MediaRequest>";
       mediaRequestXML+="<SessionID>" + this.sessionID + "</SessionID>";
       mediaRequestXML+="<clientID>" + clientID + "</clientID>";
       mediaRequestXML+="<AudioList>";
       for(i=0;i<audioClients.size();i++){
         mediaRequestXML+="<clientID>" + audioClients.elementAt(i) + "</clientID>";
       }
       mediaRequestXML+="</AudioList>";
       mediaRequestXML+="<VideoList>";      
       for(i=0;i<videoClients.size();i++){
         mediaRequestXML+="<clientID>" + videoClients.elementAt(i) + "</clientID>";
       }
       mediaRequestXML+="</VideoList>";
       mediaRequestXML+="</MediaRequest>";
       mediaRequestXML+="</WebInterface>";
    }
   
    public String getMediaRequestXML(){
      return mediaRequestXML;
    }
    
    public void setAVClientListXML(String sessionID){
       avClientListXML=xmlMsg;
       avClientListXML+="<AVClientList>";
       avClientListXML+="<SessionID>" + sessionID + "</SessionID>";
       avClientListXML+="</AVClientList>";
    }
    
    public String getAVClientListXML(){
      return avClientListXML;
    }

    /**
     * A null clientMedia leaves an empty ClientMediaDes element.
     */
    public void setJoinSessionXML(String clientID,String sessionID,MediaDes clientMedia){
       joinSessionXML=xmlMsg;
       joinSessionXML+="<JoinSession>";
       joinSessionXML+="<ClientID>" + clientID + "</ClientID>";
       joinSessionXML+="<SessionID>" + sessionID + "</SessionID>";
       joinSessionXML+="<ClientMediaDes>";
       if(clientMedia!=null)
         joinSessionXML+=clientMedia.toXMLString();
       joinSessionXML+="</ClientMediaDes>";
       joinSessionXML+="</JoinSession>";
    } 

    public String getJoinSessionXML(){
      return joinSessionXML;
    }
    
    public void setLeaveSessionXML(String clientID,String sessionID){
       leaveSessionXML=xmlMsg;
       leaveSessionXML+="<LeaveSession>";
       leaveSessionXML+="<ClientID>" + clientID + "</ClientID>";
       leaveSessionXML+="<SessionID>" + sessionID + "</SessionID>";
       leaveSessionXML+="</LeaveSession>";
    }

    public String getLeaveSessionXML(){
      return leaveSessionXML;
    }
    
    /**
     * active is written as "true" or "false". SSRC comes from getSSRCStr unescaped; a null stream
     * throws.
     */
    public void setVideoSourceSelXML(String clientID,String sessionID, boolean active, StreamInfo stream){
       videoSourceSelXML=xmlMsg;
       videoSourceSelXML+="<VideoSourceSelection>";
       videoSourceSelXML+="<SessionID>" + sessionID + "</SessionID>";
       videoSourceSelXML+="<ClientID>" + clientID + "</ClientID>";
       videoSourceSelXML+="<Active>" + active + "</Active>";
       videoSourceSelXML+="<VideoSource>";
       videoSourceSelXML+="<UserName>" + StreamInfo.escape(stream.getUserName()) + "</UserName>";
       videoSourceSelXML+="<SSRC>" + stream.getSSRCStr() + "</SSRC>";
       videoSourceSelXML+="<Description>" + StreamInfo.escape(stream.getDescription()) + "</Description>";
       videoSourceSelXML+="</VideoSource>";
       videoSourceSelXML+="</VideoSourceSelection>";
    }

    public String getVideoSourceSelXML(){
      return videoSourceSelXML;
    }
    /**
     * Consumed by XGSPAVStreamChannel.SendRequestAllStream.
     */
    public void setRequestAllStreamXML(String sessionID, String clientID){	
       requestAllStreamXML=xmlMsg;
       requestAllStreamXML+="<RequestAllStreams>";
       requestAllStreamXML+="<SessionID>" + sessionID + "</SessionID>";
       requestAllStreamXML+="<ClientID>" + clientID + "</ClientID>";
       requestAllStreamXML+="</RequestAllStreams>";
    }
    public String getRequestAllStreamXML(){
       return requestAllStreamXML;
    }
    
}

/*
 * Represents a request to join a stream in a session, and the reply to it. It holds session,
 * client and stream IDs, a Client, a MediaDescription, an Input, and result and reason fields used
 * by the reply. setClass(Element) fills it from a parsed element. Three writers give different
 * views of the same object: toXML includes client, media description and input; toXMLRG keeps only
 * the input; toXMLReply writes the IDs with result and reason. The no-argument forms of toXMLRG
 * and toXMLReply prepend an XML declaration and produce a single line.
 */
package cgl.globalmmcs.sessionserver.messages.realgateway;

import cgl.globalmmcs.sessionserver.messages.Client;
import cgl.globalmmcs.sessionserver.messages.MediaDescription;
import cgl.globalmmcs.sessionserver.messages.MessageObject;

import java.util.Iterator;

import org.jdom.Element;

public class JoinStream extends MessageObject {
   /**
    * setClass(MessageObject) and the writers call into client, inp and mediaDesc directly. That
    * relies on both constructors creating all three.
    */
   private Client client               = null;
   private Input inp                   = null;
   private MediaDescription mediaDesc  = null;
   private String clientID             = null;
   private String reason               = null;
   private String result               = null;
   private String sessionID            = null;
   private String streamID             = null;

   public JoinStream() {
      this.client = new Client("Stream");
      this.inp    = new Input();
      this.mediaDesc = new MediaDescription();
   }
   public JoinStream(String sessionID) {
      this.client = new Client("Stream");
      this.inp    = new Input();
      this.sessionID = sessionID;
      this.mediaDesc = new MediaDescription();
   }
   /**
    * Matching is case-insensitive, and unknown children are ignored. Stream and Input children are
    * parsed into the existing client and inp. A MediaDes child first replaces mediaDesc with a
    * fresh object, so the earlier media description object is dropped rather than updated.
    */
   public Object setClass(Element e) {
      Element et;
      for (Iterator it = e.getChildren().iterator(); it.hasNext() ;) {
           et = (Element)it.next();

           if(et.getName().equalsIgnoreCase("SessionID"))
              sessionID = et.getTextTrim();
           else if(et.getName().equalsIgnoreCase("ClientID"))
              clientID = et.getTextTrim();
           else if(et.getName().equalsIgnoreCase("StreamID"))
              streamID = et.getTextTrim();
           else if(et.getName().equalsIgnoreCase("Stream"))
              this.client.setClass(et);
           else if(et.getName().equalsIgnoreCase("MediaDes")) {
              mediaDesc = new MediaDescription();
	      this.mediaDesc.setClass(et);
	   } else if(et.getName().equalsIgnoreCase("Input"))
              inp.setClass(et);
	   else if(et.getName().equalsIgnoreCase("Result"))
              this.result = et.getTextTrim();
	   else if(et.getName().equalsIgnoreCase("Reason"))
              this.reason = et.getTextTrim();
      }
      return this;
   }
   /**
    * Casts obj three ways at once, so any other message type raises ClassCastException. The nested
    * objects are filled through their own setClass rather than by taking obj's references.
    */
   public Object setClass(MessageObject obj) {
      this.mediaDesc.setClass(((JoinStream)obj).getMediaDesc());
      this.sessionID = ((JoinStream)obj).getSessionID();
      this.clientID = ((JoinStream)obj).getClientID();
      this.streamID = ((JoinStream)obj).getStreamID();
      this.client.setClass(((JoinStream)obj).getClient());
      this.inp.setClass(((JoinStream)obj).getInp());
      return this;
   }
   public void setClient(Client client) {
      this.client = client;
   }
   public Client getClient() {
      return client;
   }
   public void setClientID(String clientID) {
      this.clientID = clientID;
   }
   public String getClientID() {
      return clientID;
   }
   public void setInp(Input inp) {
      this.inp = inp;
   }
   public Input getInp() {
      return inp;
   }
   /**
    * Unlike setClient and setInp, this copies the argument into the held object through setClass
    * instead of storing the reference.
    */
   public void setMediaDesc(MediaDescription mediaDesc) {
      this.mediaDesc.setClass(mediaDesc);
   }
   public MediaDescription getMediaDesc() {
      return mediaDesc;
   }
   public void setReason(String reason) {
      this.reason = reason;
   }
   public String getReason() {
      return reason;
   }
   public void setResult(String result) {
      this.result = result;
   }
   public String getResult() {
      return result;
   }
   public String getSample() {
      return null;
   }
   public void setSessionID(String sessionID) {
      this.sessionID = sessionID;
   }
   public String getSessionID() {
      return this.sessionID;
   }
   public void setStreamID(String streamID) {
      this.streamID = streamID;
   }
   public String getStreamID() {
      return this.streamID;
   }
   /**
    * Each nested writer gets delimiter plus two spaces so its lines are indented one level. The
    * two spaces appended after delimiter indent the nested opening tag itself. With "\n", nested
    * elements start two spaces in and their children four.
    */
   public String toXML(String delimiter){
      String joinstream = "";

	joinstream += "<JoinStream>";
        joinstream += delimiter;

	joinstream += "  <SessionID>"	+ escapeText(this.sessionID) +"</SessionID>";
        joinstream += delimiter;

        joinstream += "  <ClientID>"	+ escapeText(this.clientID) +"</ClientID>";
        joinstream += delimiter;

        joinstream += "  <StreamID>"	+ escapeText(this.streamID) +"</StreamID>";
       	joinstream += delimiter + "  ";

	joinstream += client.toXML(delimiter + "  ");
	joinstream += delimiter + "  ";

        joinstream += mediaDesc.toXML(delimiter + "  ");
        joinstream += delimiter + "  ";

        joinstream += inp.toXML(delimiter + "  ");
       	joinstream += delimiter;

      joinstream += "</JoinStream>";
      return joinstream;
   }
   /**
    * Same layout as toXML, but only the Input is nested; client and media description are left
    * out.
    */
   public String toXMLRG(String delimiter){
      String joinstream = "";

	joinstream += "<JoinStream>";
        joinstream += delimiter;

	joinstream += "  <SessionID>"	+ escapeText(this.sessionID) +"</SessionID>";
        joinstream += delimiter;

        joinstream += "  <ClientID>"	+ escapeText(this.clientID) +"</ClientID>";
        joinstream += delimiter;

        joinstream += "  <StreamID>"	+ escapeText(this.streamID) +"</StreamID>";
       	joinstream += delimiter + "  ";

	joinstream += inp.toXML(delimiter + "  ");
       	joinstream += delimiter;

      joinstream += "</JoinStream>";
      return joinstream;
   }
   /**
    * With an empty delimiter the whole message follows the XML declaration on one line.
    */
   public String toXMLRG(){
      String str = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";

      str += toXMLRG("");
      return str;
   }
   /**
    * Uses the JoinStreamReply tag and adds result and reason, which setClass(Element) reads back
    * from Result and Reason children. None of the nested objects are written.
    */
   public String toXMLReply(String delimiter){
      String joinstream = "";

	joinstream += "<JoinStreamReply>";
        joinstream += delimiter;

	joinstream += "  <SessionID>"	+ escapeText(this.sessionID) +"</SessionID>";
        joinstream += delimiter;

        joinstream += "  <ClientID>"	+ escapeText(this.clientID) +"</ClientID>";
        joinstream += delimiter;

        joinstream += "  <StreamID>"	+ escapeText(this.streamID) +"</StreamID>";
        joinstream += delimiter;

	joinstream += "  <Result>"	+ escapeText(this.result) +"</Result>";
        joinstream += delimiter;

        joinstream += "  <Reason>"	+ escapeText(this.reason) +"</Reason>";
        joinstream += delimiter;

      joinstream += "</JoinStreamReply>";
      return joinstream;
   }
   public String toXMLReply(){
      String str = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";

      str += toXMLReply("");
      return str;
   }
   /**
    * Escapes only &, < and > for element text, so "a&b" becomes "a&amp;b". Null returns null.
    */
   private static String escapeText(String s) {
      if (s == null)
         return null;
      StringBuffer sb = new StringBuffer(s.length());
      for (int i = 0; i < s.length(); i++) {
         char c = s.charAt(i);
         if (c == '&') sb.append("&amp;");
         else if (c == '<') sb.append("&lt;");
         else if (c == '>') sb.append("&gt;");
         else sb.append(c);
      }
      return sb.toString();
   }
 }

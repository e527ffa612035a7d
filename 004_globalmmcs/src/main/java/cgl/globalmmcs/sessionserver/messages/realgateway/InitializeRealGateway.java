/*
 * Carries a session ID and a client ID for the real gateway. It reads them from a JDOM element,
 * copies them from another instance, or writes them back out as XML. setClass(Element) reads the
 * same SessionID and ClientID tags that toXML writes.
 */
package cgl.globalmmcs.sessionserver.messages.realgateway;

import cgl.globalmmcs.sessionserver.messages.MessageObject;

import java.util.Iterator;

import org.jdom.Element;

/**
 * <p>Title: Init Real Gateway</p>
 * <p>Description: a message object for real gateway</p>
 */

public class InitializeRealGateway extends MessageObject {

   private String sessionID = null;
   private String clientID  = null;

   public InitializeRealGateway() {

   }
   public InitializeRealGateway(String ses){
      this.sessionID = ses;
   }
   public InitializeRealGateway(String ses, String cli){
      this.sessionID = ses;
      this.clientID  = cli;
   }

   /**
    * Matches child names case-insensitively and skips any other child. If a tag repeats, the last
    * one wins. A field with no matching child keeps its value, and the instance itself is
    * returned.
    */
   public Object setClass(Element e) {
      Element et;
      for (Iterator it = e.getChildren().iterator(); it.hasNext() ;) {
           et = (Element)it.next();

           if(et.getName().equalsIgnoreCase("SessionID"))
              this.sessionID = et.getTextTrim();
           else if(et.getName().equalsIgnoreCase("ClientID"))
              this.clientID = et.getTextTrim();
      }
      return this;
   }

   /**
    * Casts obj, so a message of any other type raises ClassCastException and a null obj raises
    * NullPointerException.
    */
   public Object setClass(MessageObject obj) {
      this.sessionID = ((InitializeRealGateway)obj).getSessionID();
      this.clientID = ((InitializeRealGateway)obj).getClientID();
      return this;
   }

   public String getSample() {
      return null;
   }

   public void setSessionID(String sessionID) {
      this.sessionID = sessionID;
   }

   public String getSessionID() {
      return sessionID;
   }

   /**
    * Puts delimiter after the opening tag and after each child line. With "\n" each field sits on
    * its own line, indented two spaces; with "" the whole element is one line.
    */
   public String toXML(String delimiter){
      String leavestream = "";

      leavestream += "<InitializeRealGateway>";
               leavestream += delimiter;

               leavestream += "  <SessionID>"	+ escapeText(this.sessionID) +"</SessionID>";
               leavestream += delimiter;

               leavestream += "  <ClientID>"	+ escapeText(this.clientID) +"</ClientID>";
               leavestream += delimiter;

      leavestream += "</InitializeRealGateway>";
      return leavestream;
   }
   public String getClientID() {
     return clientID;
   }
   public void setClientID(String clientID) {
     this.clientID = clientID;
   }
   /**
    * Escapes only &, < and > for element text, so "a<b&c" becomes "a&lt;b&amp;c". Quotes pass
    * through unchanged, and null comes back as null.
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

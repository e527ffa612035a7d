/*
 * Base for the session server's XML messages. setClass(String) parses the text with this
 * instance's own parser and passes the root element to the subclass's setClass(Element), which
 * fills the fields. toXML() wraps the subclass's toXML(String) in an XML declaration, and msgType
 * is set by each subclass.
 */
package cgl.globalmmcs.sessionserver.messages;

import cgl.globalmmcs.sessionserver.util.SessionParser;

import org.jdom.Element;

public abstract class MessageObject extends MessageInterface{
  
  SessionParser sp = new SessionParser();
  String msgType = null;
  
  /**
   * The parse has to come first, because getRootElement is read from the same parser afterwards.
   */
  public Object setClass(String xmlStr){
    sp.parse(xmlStr);
    return setClass(sp.getRootElement());
  }
  
  public abstract Object setClass(Element e);  
  public abstract Object setClass(MessageObject s);
  
  public abstract String getSample();  
  public abstract String toXML(String delimiter);
  
  public String getMessageType(){
    return msgType;
  }
  
  public void setMessageType(String msg){
    msgType = msg;
  }
  
  public String toXML(){
    String str = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
    String temp = toXML("");
    // Removes the indentation that toXML(String) adds between elements; a value such as "my room"
    // keeps its space.
    temp = temp.replaceAll(">\\s+<", "><");
    str += temp;
    return str;
  }
  
  /**
   * Unlike toXML(), this only prepends the declaration to s and leaves its whitespace untouched.
   */
  public String toSampleXML(String s){
    return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + s;
  }
}

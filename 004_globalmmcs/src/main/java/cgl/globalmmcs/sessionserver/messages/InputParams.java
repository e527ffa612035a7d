/*
 * Carries the arguments and outcome of one call: session, client, mixer and media identifiers, a
 * method and topic number, an ordered parameter list and a result object. Callers fill it through
 * the setters and addParam, then serialize it with toXML, which writes only the fields that are
 * set. mixerID and mediaType are held and returned but never written to XML.
 */
package cgl.globalmmcs.sessionserver.messages;

import java.util.LinkedList;

public class InputParams extends MessageInterface {

  private String clientID = null;
  private LinkedList params = null;
  private String mixerID = null;
  /**
   * Both constructors start this as a plain Object, so toXML writes a Result element unless
   * setResult(null) is called, and its text then comes from Object.toString.
   */
  private Object result = null;
  private String sessionID = null;
  private String mediaType = null;
  private int topicNumber = 0;
  private int methodID = 0;

  public InputParams(String sessID) {
    this.sessionID = sessID;
    params = new LinkedList();
    result = new Object();
  }

  public InputParams() {
    params = new LinkedList();
    result = new Object();
  }

  public int getArgLength() {
    return params.size();
  }

  public void setClientID(String clientid) {
    clientID = clientid;
  }

  public String getClientID() {
    return clientID;
  }

  public void setMethodID(int methodid) {
    methodID = methodid;
  }

  public int getMethodID() {
    return methodID;
  }

  public void setMixerID(String mixerid) {
    mixerID = mixerid;
  }

  public String getMixerID() {
    return mixerID;
  }

  /**
   * Positional access into the parameter list; an index outside 0..getArgLength()-1 makes
   * LinkedList.get throw.
   */
  public Object getParam(int index) {
    return params.get(index);
  }

  /**
   * Returns the live list, so anything added through it also shows up in getArgLength and toXML.
   */
  public LinkedList getParams() {
    return params;
  }

  public void setResult(Object res) {
    result = res;
  }

  public Object getResult() {
    return result;
  }

  public void setSessionID(String sessid) {
    sessionID = sessid;
  }

  public String getSessionID() {
    return sessionID;
  }

  public void setTopicNumber(int topicno) {
    topicNumber = topicno;
  }

  public int getTopicNumber() {
    return topicNumber;
  }

  public void addParam(Object par) {
    params.add(par);
  }

  /**
   * The delimiter goes before each element. For example, sessionID "s1", one param "a", result
   * null and delimiter "\n" give "<InputParams>\n  <SessionID>s1</SessionID>\n
   * <Param>a</Param>\n</InputParams>".
   */
  public String toXML(String delimiter) {
    String inputparams = "";

    inputparams += "<InputParams>";

    if (sessionID != null) {
      inputparams += delimiter;
      inputparams += "  <SessionID>" + sessionID + "</SessionID>";
    }
    if (clientID != null) {
      inputparams += delimiter;
      inputparams += "  <ClientID>" + clientID + "</ClientID>";
    }
    if (result != null) {
      inputparams += delimiter;
      inputparams += "  <Result>" + result.toString() + "</Result>";
    }
    // Zero counts as unset for both methodID and topicNumber, so a real value of 0 is never
    // written.
    if (methodID != 0) {
      inputparams += delimiter;
      inputparams += "  <MethodID>" + methodID + "</MethodID>";
    }
    if (topicNumber != 0) {
      inputparams += delimiter;
      inputparams += "  <TopicNumber>" + topicNumber + "</TopicNumber>";
    }
    if (params.size() != 0) {
      for (int i = 0; i < params.size(); i++) {
        inputparams += delimiter;
        inputparams += "  <Param>" + params.get(i) + "</Param>";
      }
    }
    inputparams += delimiter;
    inputparams += "</InputParams>";
    return inputparams;
  }

  /**
   * With an empty delimiter the whole element sits on one line, right after the XML declaration.
   */
  public String toXML() {
    String str = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
    str += toXML("");
    return str;
  }

  public String getMediaType() {
    return mediaType;
  }

  public void setMediaType(String mediaType) {
    this.mediaType = mediaType;
  }
}

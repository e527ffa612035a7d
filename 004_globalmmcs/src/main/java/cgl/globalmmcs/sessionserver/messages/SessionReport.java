package cgl.globalmmcs.sessionserver.messages;

import java.util.Iterator;

import org.jdom.Element;

/****************************************************************
 * SessionReport works with the XML element SessionReport
 * It is a SessionServer message that describes the information
 * about the SessionServer
 ****************************************************************/
public class SessionReport extends MessageObject
{
  private String sessionID = null;
  private int curParticipant = 0;
  private int pastParticipant = 0;

  //CONSTRUCTOR
  public SessionReport()
  {
    msgType = "SessionReport";
  }

  /**
   * This method requires a JDom Element Object and constructs an object with its attributes.
   * @param e Element a JDOM Element object
   * @return Object this SessionReport Object
   */
  public Object setClass(Element e)
  {
    msgType = "SessionReport";
    //<SessionReport> </SessionReport>
    Iterator it = e.getChildren().iterator();
    // Unknown children are skipped. A repeated element overwrites the earlier value, so the last
    // one wins.
    while (it.hasNext()) {
      Element et = (Element) it.next();
      if ( et.getName().equalsIgnoreCase("SessionID")) {
        sessionID = et.getTextTrim();
      }
      else if (et.getName().equalsIgnoreCase("SessionStatusInfo")){
        //<SessionStatusInfo> </SessionStatusInfo>
        Iterator it2 = et.getChildren().iterator();
        while (it2.hasNext()) {
          Element et2 = (Element) it2.next();
          if (et2.getName().equalsIgnoreCase("CurParticipant")){
            // parseInt throws NumberFormatException on empty or non-numeric text, or on a value
            // outside int range. Nothing catches it here, so the caller gets the exception. Fields
            // parsed before it keep their new values.
            curParticipant = Integer.parseInt(et2.getTextTrim());
          }
          else if (et2.getName().equalsIgnoreCase("PastParticipant")){
            pastParticipant = Integer.parseInt(et2.getTextTrim());
          }
        }
      }
    }

    return this;
  }

  /**
   * This method requires a SessionReport and construrts a copy of this object
   * @param obj a SessionReport object
   * @return Object this SessionReport object
   */
  public Object setClass(MessageObject obj)
  {
    msgType = "SessionReport";
    // Passing any other MessageObject type throws ClassCastException.
    sessionID = ( (SessionReport) obj).getSessionID();
    curParticipant = ( (SessionReport) obj).getCurParticipant();
    pastParticipant = ( (SessionReport) obj).getPastParticipant();

    return this;
  }

  public void setCurParticipant(int curParticipant) {
    this.curParticipant = curParticipant;
  }
  public int getCurParticipant() {
    return curParticipant;
  }

  public void setPastParticipant(int pastParticipant) {
    this.pastParticipant = pastParticipant;
  }
  public int getPastParticipant() {
    return pastParticipant;
  }


  public void setSessionID(String sessionID) {
    this.sessionID = sessionID;
  }
  public String getSessionID() {
    return sessionID;
  }

  /**
   * This method produces a XML representation of this message object
   * @param delimiter A string of delimiter
   * @return String a XML representation
   */
  public String toXML(String delimiter)
  {
    String sessionreport = "";

    sessionreport += "<SessionReport>";
    sessionreport += delimiter;

    // A null sessionID is written as "null" and would parse back as that string.
    sessionreport += "  <SessionID>" + sessionID + "</SessionID>";
    sessionreport += delimiter;

    // The counts are nested under SessionStatusInfo, the same layout setClass(Element) reads. For
    // example, 3 and 7 produce <CurParticipant>3</CurParticipant> and
    // <PastParticipant>7</PastParticipant>.
    sessionreport += "  <SessionStatusInfo>";
    sessionreport += delimiter;

    sessionreport +="    <CurParticipant>" + curParticipant + "</CurParticipant>";
    sessionreport += delimiter;

    sessionreport +="    <PastParticipant>" + pastParticipant + "</PastParticipant>";
    sessionreport += delimiter;

    sessionreport += "  </SessionStatusInfo>";
    sessionreport += delimiter;

    sessionreport += "</SessionReport>";

    return sessionreport;
  }

  //getSampleValues
  public String getSample()
  {
    String sample = null;

    sample = "<SessionReport>";
    sample +="<SessionID>sessionID</SessionID>";
    sample +="<SessionStatusInfo>";
    // These are fixed example counts, not field values.
    sample +="<CurParticipant>2222</CurParticipant>";
    sample +="<PastParticipant>4444</PastParticipant>";
    sample +="</SessionStatusInfo>";
    sample +="</SessionReport>";

    return sample;
  }

}

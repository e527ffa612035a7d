package cgl.globalmmcs.sessionserver.messages;

import java.util.Iterator;
import java.util.LinkedList;

import org.jdom.Element;

/****************************************************************
 * SessionStatusReport works with the XML element SessionStatusReport
 * It is a SessionServer message that describes the
 * SessionServer's internal information
 ****************************************************************/
public class SessionStatusReport extends MessageObject
{
  private LinkedList sessionReports = null;

  //CONSTRUCTOR
  public SessionStatusReport()
  {
    sessionReports = new LinkedList();
    msgType = "SessionStatusReport";
  }

  /**
   * This method requires a JDom Element Object and constructs and object with its attributes.
   * @param e Element a JDOM Element object
   * @return Object this SessionStatusReport Object
   */
  public Object setClass(Element e)
  {
    msgType = "SessionStatusReport";

    // Only SessionReport children are kept. The list is not cleared first, so parsing twice
    // appends to the reports already held.
    Iterator it = e.getChildren().iterator();
    while (it.hasNext()) {
      Element et = (Element) it.next();
      if(et.getName().equalsIgnoreCase("SessionReport")){
        SessionReport sr = new SessionReport();
        // setClass returns the SessionReport itself, so the list holds SessionReport objects as
        // toXML expects.
        sessionReports.add(sr.setClass(et));
      }
    }

    return this;
  }

  /**
   * This method requires a SessionStatusReport and construrts a copy of this object
   * @param obj SessionStatusReport
   * @return Object this SessionStatusReport Object
   */
  public Object setClass(MessageObject obj)
  {
    msgType = "SessionStatusReport";
    SessionStatusReport str = (SessionStatusReport)obj;
    // After clearing, this adds the same SessionReport instances, so both objects then share them.
    sessionReports.clear();
    for(int i=0; i<str.getSessionReports().size(); i++){
      sessionReports.add(str.getSessionReports().get(i));
    }
    return this;
  }

  /**
   * The given list is stored as is. Later changes by the caller show up here. A null list makes
   * toXML and addSessionReport throw NullPointerException.
   */
  public void setSessionReports(LinkedList sessionReports) {
    this.sessionReports = sessionReports;
  }
  public LinkedList getSessionReports() {
    return sessionReports;
  }

  public void addSessionReport(SessionReport ssRep){
    sessionReports.add(ssRep);
  }


  /**
   * This method produces a XML representation of this message object
   * @param delimiter A string of delimiter
   * @return String a XML representation
   */
  public String toXML(String delimiter)
  {
    String sessionreport = "";

    // With an empty list the output is "<SessionStatusReport>" + delimiter +
    // "</SessionStatusReport>".
    sessionreport += "<SessionStatusReport>";

    for(int i=0; i<sessionReports.size(); i++){
      sessionreport += delimiter+"  ";
      // Every element must be a SessionReport, including any from setSessionReports, or this cast
      // throws ClassCastException.
      sessionreport += ((SessionReport)sessionReports.get(i)).toXML(delimiter+"  ");
    }

    sessionreport += delimiter;
    sessionreport += "</SessionStatusReport>";

    return sessionreport;
  }

  //getSample entries
  public String getSample()
  {
    String sample = null;
    SessionReport sr = new SessionReport();

    sample = "<SessionStatusReport>";

    // The sample repeats one report twice to show a list.
    sample += sr.getSample();
    sample += sr.getSample();
    sample += "</SessionStatusReport>";

    return sample;
  }

}

/*
 * Carries a notice that a user leaves a conference: the conference ID and the departing user. They
 * are filled by the setters or by parseClass, and toXML writes them into a LeaveConf element with
 * the user's XML nested inside. cloneClass takes over the other message's user object by
 * reference.
 */
package cgl.xgsp.messages;

import java.util.Iterator;

import org.jdom.Element;

public class LeaveConf extends XMLMessage {

    private String confID;
    private XGSPUser oldUser;

    public LeaveConf(){

    }
    public void setConfID(String confID){
        this.confID=confID;
    }

    public String getConfID(){
        return confID;
    }

    public void  setOldUser(XGSPUser oldUser){
        this.oldUser=oldUser;
    }

    public XGSPUser getOldUser(){
        return oldUser;
    }

    public Object parseClass(Element e){
        Iterator it=e.getChildren().iterator();

        while (it.hasNext()){
                Element et=(Element) it.next();
                if (et.getName().equalsIgnoreCase("ConferenceID")){
                       confID= et.getTextTrim();
                }else if(et.getName().equalsIgnoreCase("User")){
                    oldUser= new XGSPUser();
                    oldUser.parseClass(et);
                }
        }
        return this;
    }

    public Object cloneClass(XMLMessage obj){
         LeaveConf org=(LeaveConf)obj;
        confID=org.getConfID();
        oldUser=org.getOldUser();
        return this;
    }

    /**
     * oldUser has no default, so it must be set by setOldUser or by parsing a User child before
     * this is called.
     */
    public String toXML(String delimit){
        String xml="";
        xml+="<LeaveConf>";
        xml+= "<ConferenceID>"+confID+"</ConferenceID>";
        xml+=  oldUser.toXML(delimit);
        xml+="</LeaveConf>";
        return xml;
    }

}

/*
 * Holds a request to join a conference: the conference ID and the joining user, set through the
 * setters or read by parseClass from a JDOM element, and written back by toXML as a JoinConf
 * element with the user's XML nested inside. cloneClass copies both fields from another JoinConf
 * and shares the same XGSPUser object rather than copying it.
 */
package cgl.xgsp.messages;

import java.util.Iterator;

import org.jdom.Element;

public class JoinConf extends XMLMessage {
    private String confID="";
    private XGSPUser newUser=null;

    public JoinConf(){
        super();
    }

    public void setConfID(String confID){
        this.confID=confID;
    }

    public String getConfID(){
        return confID;
    }

    public void  setNewUser(XGSPUser newUser){
        this.newUser=newUser;
    }

    public XGSPUser getNewUser(){
        return newUser;
    }

    /**
     * Child names are matched case-insensitively and in any order; unknown children are skipped,
     * and a repeated child overwrites the earlier value.
     */
    public Object parseClass(Element e){
        Iterator it=e.getChildren().iterator();

        while (it.hasNext()){
                Element et=(Element) it.next();
                if (et.getName().equalsIgnoreCase("ConferenceID")){
                       confID= et.getTextTrim();
                }else if(et.getName().equalsIgnoreCase("User")){
                    newUser= new XGSPUser();
                    newUser.parseClass(et);
                }
        }
        return this;
    }

    public Object cloneClass(XMLMessage obj){
        JoinConf org=(JoinConf)obj;
        confID=org.getConfID();
        newUser=org.getNewUser();
        return this;
    }

    /**
     * newUser must be set before this call, by setNewUser or by parsing a User child, because its
     * XML is appended without a null check.
     */
    public String toXML(String delimit){
        String xml="";
        xml+="<JoinConf>";
        xml+= "<ConferenceID>"+confID+"</ConferenceID>";
        xml+=  newUser.toXML(delimit);
        xml+="</JoinConf>";
        return xml;
    }

}

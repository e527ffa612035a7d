/*
 * Asks for the list of users in a conference on behalf of one user. The two IDs are set through
 * the constructor or the setters, or read by parseClass, and toXML writes them as a
 * RequestUserList element.
 */
package cgl.xgsp.messages;

import java.util.Iterator;

import org.jdom.Element;

public class RequestUserList extends XMLMessage {
    private String confID;
    private String userID;

    public RequestUserList() {
        super();
    }

    public RequestUserList(String confID, String userID) {
        super();
        this.confID = confID;
        this.userID = userID;
    }

    public void setConfID(String confID) {
        this.confID = confID;
    }

    public String getConfID() {
        return confID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getUserID() {
        return userID;
    }

    /**
     * Only UserID and ConferenceID children are read, case-insensitively; anything else is
     * skipped, and a field whose child is absent keeps its previous value.
     */
    public Object parseClass(Element e) {
        Iterator it = e.getChildren().iterator();
        while (it.hasNext()) {
            Element et = (Element) it.next();
            if (et.getName().equalsIgnoreCase("UserID")) {
                userID = et.getTextTrim();
            } else if (et.getName().equalsIgnoreCase("ConferenceID")) {
                confID = et.getTextTrim();
            }
        }
        return this;
    }

    public Object cloneClass(XMLMessage obj) {
        RequestUserList org = (RequestUserList) obj;
        this.userID = org.getUserID();
        this.confID = org.getConfID();
        return this;
    }

    /**
     * For example, confID "c1" and userID "u1" give
     * <RequestUserList><UserID>u1</UserID><ConferenceID>c1</ConferenceID></RequestUserList>; the
     * delimit argument is not used.
     */
    public String toXML(String delimit) {
        String xml = "";
        xml += "<RequestUserList>";
        xml += "<UserID>" + userID + "</UserID>";
        xml += "<ConferenceID>" + confID + "</ConferenceID>";
        xml += "</RequestUserList>";
        return xml;
    }
}

/*
 * Answers a user-list request with the requesting user's ID, the conference ID and a UserList of
 * participants. parseClass reads the UserID, ConferenceID and UserList children of an element in
 * any order and builds a fresh UserList from the last UserList child it sees. toXML writes the
 * fields back in a fixed order.
 */
package cgl.xgsp.messages;

import java.util.Iterator;

import org.jdom.Element;

public class ReplyUserList extends XMLMessage {

    private String UserID;
    private String ConfID;
    private UserList userList;

    public ReplyUserList() {
        super();
    }

    public void setUserID(String userID) {
        this.UserID = userID;
    }
    public String getUserID() {
        return UserID;
    }

    public void setConfID(String confID) {
        this.ConfID = confID;
    }

    public String getConfID() {
        return ConfID;
    }

    public void setUserList(UserList confUsers) {
        this.userList=confUsers;
    }

    public UserList getUserList() {
        return userList;
    }

    /**
     * Children with other names are ignored, and fields whose child is missing keep their previous
     * values.
     */
    public Object parseClass(Element e){
        Iterator it = e.getChildren().iterator();
        while (it.hasNext()) {
            Element et = (Element) it.next();
            if (et.getName().equalsIgnoreCase("UserID")) {
                UserID = et.getTextTrim();
            } else if (et.getName().equalsIgnoreCase("ConferenceID")) {
                ConfID = et.getTextTrim();
            } else if (et.getName().equalsIgnoreCase("UserList")) {
                userList = new UserList();
                userList.parseClass(et);
            }
        }
        return this;
    }

    /**
     * The UserList is shared with the source message, not copied, so users added to one list show
     * up in both.
     */
    public Object cloneClass(XMLMessage obj) {
        ReplyUserList org = (ReplyUserList) obj;
        this.UserID = org.getUserID();
        this.ConfID = org.getConfID();
        this.userList = org.getUserList();
        return this;
    }

    /**
     * The output holds the UserID and ConferenceID elements, then the user list when there is one.
     */
    public String toXML(String delimit) {
        String xml = "";
        xml += "<ReplyUserList>";
        xml += "<UserID>" + UserID + "</UserID>";
        xml += "<ConferenceID>" + ConfID + "</ConferenceID>";
        if (userList != null) xml += userList.toXML(delimit);
        xml += "</ReplyUserList>";
        return xml;
    }


}

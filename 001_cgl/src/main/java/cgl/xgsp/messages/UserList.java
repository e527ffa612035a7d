/*
 * Holds an ordered list of XGSPUser objects and converts it to and from a UserList element whose
 * User children each describe one user.
 */
package cgl.xgsp.messages;

import java.util.ArrayList;
import java.util.Iterator;

import org.jdom.Element;

public class UserList extends XMLMessage {
	
    private ArrayList userlist=new ArrayList ();
    
    public UserList() {
       super();
       
    }

    public void setUserList(ArrayList userlist){
        this.userlist=userlist;
    }
    public ArrayList getUserList(){
    	return userlist;
    }
    
    /**
     * Parsed users are appended, so parsing into a list that already has entries adds to them;
     * children not named User are skipped.
     */
    public Object parseClass(Element e){
        
        Iterator it=e.getChildren().iterator();
       
       while (it.hasNext()){
                Element et=(Element) it.next();
                if(et.getName().equalsIgnoreCase("User")){
                    XGSPUser user=new XGSPUser();
                     user.parseClass(et);
                    userlist.add(user);
                   
                }
        }
        return this;
    }
    
    /**
     * Takes the other list object itself, so both messages then share one ArrayList.
     */
    public Object cloneClass(XMLMessage obj){
        UserList org=(UserList)obj;
        this.userlist=org.userlist;
        return this;
    }

    /**
     * Each entry is cast to XGSPUser, so the list may hold only those; users are written in list
     * order.
     */
    public String toXML(String delimit) {
    	String xml="";
        xml+="<UserList>";
        
        for (int i=0;i<userlist.size();i++){
            XGSPUser temp=(XGSPUser)(userlist.get(i));
            xml+=temp.toXML(delimit);
        }
        xml+="</UserList>";
        return xml;
    }

}

/*
 * Describes one conference participant by ID and display name, and converts it to and from a User
 * element with UserID and UserName children.
 */
package cgl.xgsp.messages;

import java.util.Iterator;

import org.jdom.Element;

public class XGSPUser extends XMLMessage {
  private	String userID;
  private String userName;
	
    /**
     * Both fields start as "Unknown", so a parsed User element that lacks one of the children
     * keeps that value.
     */
    public XGSPUser() {
        super();
        this.userID="Unknown";
        this.userName="Unknown";
    }

   public XGSPUser(String userID, String userName) {
      this.userID=userID;
      this.userName=userName;
    }
    
    public String getUserID(){
      return this.userID;	
    }
    public String getUserName(){
      return this.userName;	
    	
    }
    
    public Object parseClass(Element e){
      Iterator it = e.getChildren().iterator();
      while (it.hasNext()) {
          Element et = (Element) it.next();
          if (et.getName().equalsIgnoreCase("UserID")) {
              userID = et.getTextTrim();
          } else if (et.getName().equalsIgnoreCase("UserName")) {
              userName = et.getTextTrim();
          } 
      }
      return this;
    }
    
    public Object cloneClass(XMLMessage obj){
    	XGSPUser org=(XGSPUser)obj;
    	this.userID=org.userID;
    	this.userName=org.userName;
    	return this;
    }

    /**
     * The delimit argument is unused; for ID "u1" and name "n1" the result is
     * <User><UserID>u1</UserID><UserName>n1</UserName></User>.
     */
    public String toXML(String delimit) {
    	String xml="";
        xml+="<User>";
        xml+="<UserID>"+this.userID+"</UserID>";
        xml+="<UserName>"+this.userName+"</UserName>";
        xml+="</User>";
        return xml;
    }

}

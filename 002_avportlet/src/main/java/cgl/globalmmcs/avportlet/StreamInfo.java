package cgl.globalmmcs.avportlet;

import java.util.ArrayList;

import org.jdom.Element;

/**
 *	This class contains information of a stream for a conferencing client.
 **/

public class StreamInfo{
	/**
	 * Defaults to 0 when the no-argument constructor is used.
	 */
	private long ssrc;//unique
	private String username;
	private String description;
	private String ip;
	private int mediaType;
	private String imagePath;

	public StreamInfo(){
		this.username=null;
		this.description=null;
	}

	public StreamInfo(long ssrc){
		this.ssrc=ssrc;
		this.username=null;
		this.description=null;
	}
	
	/**
	  * compare streams, as they are same if their ssrc are same 
	**/
	public boolean equals(Object obj){
		// Only ssrc is compared, and name, description and the other fields are ignored. Lists can
		// therefore find or remove an entry by ssrc alone, as main shows.
		if(!(obj instanceof StreamInfo))
			return false;
		StreamInfo info=(StreamInfo)obj;
		if(this.ssrc==info.getSSRC()){
			return true;
		}
		return false;
	}



	/**
	  * set SSRC
	**/
	public void setSSRC(long ssrc){
		this.ssrc=ssrc;
	}

	/**
	 *get SSRC 
	 **/
	public long getSSRC(){
		return this.ssrc;
	}

	/**
	 *get SSRC String 
	 **/
	public String getSSRCStr(){
		return Long.toString(ssrc);
	}

	/**
	  * set the name of a client
	**/
	public void setUserName(String username){
		this.username=username;	
	}
	
	/**
	  * get the name of a client
	 **/
	public String getUserName(){
		return this.username;
	}

	/**
 	 * set description
	**/
	public void setDescription(String description){
		this.description=description;
	}

	/**
 	 * get description
	**/
	public String getDescription(){
		return this.description;
	}

	public void setIP(String ip){
		this.ip=ip;
	}

	public String getIP(){
		return this.ip;
	}

	public void setStreamtype(int mediaType){
		this.mediaType=mediaType;		
	}
	
	public String getStreamtype(){
		// Any value other than 0 is reported as audio.
		if(mediaType==0)return "video";
		else return "audio";
	}

	public void setImagePath(String imagePath){
		this.imagePath=imagePath;
	}
	public String getImagePath(){
		return this.imagePath;
	}

	public String toString(){
		StringBuffer buf = new StringBuffer();
		buf.append("ssrc: ");
		buf.append(ssrc);
		buf.append("\n");
		buf.append("username: ");
		buf.append(username);
		buf.append("\n");
		buf.append("description: ");
		buf.append(description);
		buf.append("\n");
		buf.append("ip; ");
		buf.append(ip);
		buf.append("\n");
		return buf.toString();
	}

	/**
	 * Produces the child layout that setStreamInfo reads back. Text values are escaped, and a null
	 * field is written as the text "null".
	 */
	public String toXML(){
		String xmlMsg="<Stream>";
   		xmlMsg += "<MediaType>" + getStreamtype() + "</MediaType>";
		xmlMsg += "<UserName>" + escape(getUserName()) + "</UserName>";
		xmlMsg += "<SSRC>" + getSSRC() + "</SSRC>";
		xmlMsg += "<Description>" + escape(getDescription()) + "</Description>";
		xmlMsg += "<ImagePath>" + escape(getImagePath()) + "</ImagePath>";
		xmlMsg += "</Stream>";
		return xmlMsg;
	}


	/**
	 * Element text with &, < and > escaped; null stays null.
	 */
	static String escape(String s){
		if (s == null) return null;
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	public void setStreamInfo(Element clientEl){
		// Each of UserName, SSRC, Description, MediaType and ImagePath must be present. A missing
		// child makes getChild return null and the call throws NullPointerException. SSRC must
		// parse as a long.
		this.setUserName(clientEl.getChild("UserName").getTextTrim());
		String ssrc=clientEl.getChild("SSRC").getTextTrim();
		this.setSSRC(Long.parseLong(ssrc));
		
   		this.setDescription(clientEl.getChild("Description").getTextTrim());
		String stmType=clientEl.getChild("MediaType").getTextTrim();
		// Matches "video" in any case; any other text becomes type 1, audio.
		if(stmType.equalsIgnoreCase("video")) this.setStreamtype(0);
		else this.setStreamtype(1);
		this.setImagePath(clientEl.getChild("ImagePath").getTextTrim());
	}


    public static void main(String argv[]){
		ArrayList list = new ArrayList();
		StreamInfo info1 = new StreamInfo(12345);
		list.add(info1);
		StreamInfo info = new StreamInfo(12345);
		if(list.contains(info)){
			System.out.println("contains.");
			int index = list.indexOf(info);
			System.out.println("index of this object: "+index);
			list.remove(index);
			if(list.size()==0){
				System.out.println("removed.");
			}
		}else{
			System.out.println("does not contain.");
		}	

	}
}

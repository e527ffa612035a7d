/*
 * Holds one media stream's type, codec, IP address and port, and converts it to and from a
 * MediaDes XML fragment. parseXML reads the same MediaType, Transport/IPAddress,
 * Transport/PortNumber and MediaFormat children that toXMLString writes.
 */
package cgl.globalmmcs.avportlet;

import org.jdom.Element;

public class MediaDes {
	private String media_type;
	private String codec_type;
    	private String media_IP_Addr;
    	private int media_IP_Port;

    public MediaDes(){}
	
	public MediaDes(String media_type, String codec_type, String media_IP_Addr, int media_IP_Port){
		this.media_type = media_type;
		this.codec_type = codec_type;
		this.media_IP_Addr = media_IP_Addr;
		this.media_IP_Port = media_IP_Port;	
	}
	
	public String toXMLString(){
        		String xmlStr = "<MediaDes>";
        		xmlStr += "<MediaType>" + media_type + "</MediaType>";
        		xmlStr += "<Transport><IPAddress>" + media_IP_Addr + "</IPAddress>";
        		xmlStr += "<PortNumber>" + media_IP_Port + "</PortNumber></Transport>";
			xmlStr += "<MediaFormat>" + codec_type + "</MediaFormat></MediaDes>";
			return xmlStr;
	}
	
	/**
	 * A missing child element makes getChild return null, and this method then throws
	 * NullPointerException; a non-numeric port throws NumberFormatException.
	 */
	public void parseXML(Element clientEl){
        		media_type = clientEl.getChild("MediaType").getTextTrim();
        		codec_type = clientEl.getChild("MediaFormat").getTextTrim();

		Element tmp = clientEl.getChild("Transport");
        		media_IP_Addr = tmp.getChild("IPAddress").getTextTrim();

        		String media_IP_Port_Str = tmp.getChild("PortNumber").getTextTrim();
        		media_IP_Port = Integer.parseInt(media_IP_Port_Str);
	}

	public String getMediaString(){
		return media_type;
	}

	// 0 for audio, 1 for everything else
	public int getMediatype(){
	  // Only these two spellings count as audio, so "Audio" returns 1. A null type, as the
	  // no-argument constructor leaves it, throws here.
	  if( media_type.equals("audio") ||
	      media_type.equals("AUDIO")){
	    return 0;
	  }
	  else return 1;
	}
	public String getAddr(){
		return media_IP_Addr;
	}
	
	public int getPort(){
		return media_IP_Port;
	}
}

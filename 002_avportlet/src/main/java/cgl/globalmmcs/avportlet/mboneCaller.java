/*
 * Talks to a session server over one socket on port 10002 of the given address, sending join and
 * leave requests framed by xml_msg and reading its replies. Each send builds the XML in the shared
 * XMLGenerator, copies it into the shared xml_msg and writes it out, so sends must not run
 * concurrently. The media joins describe this client with ip_addr and the port fields, so
 * setIPaddr and the port setters must run before SendJoinAudioSession or SendJoinVideoSession.
 */
package cgl.globalmmcs.avportlet;

import java.io.InputStreamReader;
import java.net.Socket;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.jdom.Element;

public class mboneCaller
{
	private Socket conn_ss;
	// one reader for the connection, so a reply read ahead is kept for the next receive
	private InputStreamReader in_ss;
	private String sess_srv_addr;
	private XMLGenerator xmlGen;
	private xml_msg xmlMsg;
	private String ip_addr;
	private int video_port,audio_port;
	private String video_codec_name,audio_codec_name;

	public mboneCaller(String session_addr){
		try
		{
			sess_srv_addr = session_addr;
			// If connecting fails, the exception is only printed and the generator and message
			// fields stay null, so each later send or receive fails inside its own try and prints
			// again.
			conn_ss = new Socket(sess_srv_addr,10002);
			in_ss = new InputStreamReader(conn_ss.getInputStream());
		        xmlGen = new XMLGenerator();
			xmlMsg = new xml_msg();
		        video_codec_name = "H261"; 
			ip_addr = "H261"; 
			audio_codec_name = "PCMU"; 
		}
	  	catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	public void SendJoinSession(String clientID, String sessionID){
		try{
			xmlGen.setJoinSessionXML(clientID, sessionID, null);
			xmlMsg.set_xml_msg(xmlGen.getJoinSessionXML());
			xmlMsg.send_xml_msg(conn_ss.getOutputStream());
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	public void SendJoinVideoSession(String clientID,String sessionID)
	{
		try{
			MediaDes media = new MediaDes("VIDEO",video_codec_name,ip_addr,video_port);
			xmlGen.setJoinSessionXML(clientID,sessionID,media);
			xmlMsg.set_xml_msg(xmlGen.getJoinSessionXML());
			xmlMsg.send_xml_msg(conn_ss.getOutputStream());
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public void SendJoinAudioSession(String clientID,String sessionID)
	{
		try{
			MediaDes media = new MediaDes("AUDIO",audio_codec_name,ip_addr,audio_port);
			xmlGen.setJoinSessionXML(clientID,sessionID,media);
			xmlMsg.set_xml_msg(xmlGen.getJoinSessionXML());
			xmlMsg.send_xml_msg(conn_ss.getOutputStream());
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public void  SendLeaveSession(String clientID,String sessionID){
		try{
			xmlGen.setLeaveSessionXML(clientID, sessionID);
			xmlMsg.set_xml_msg(xmlGen.getLeaveSessionXML());
			xmlMsg.send_xml_msg(conn_ss.getOutputStream());
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Reads one batch of framed replies and uses only the first; its root's first four children
	 * are taken in order as server name, host, result text and a container whose MediaDes children
	 * become the returned list.
	 */
	public Vector RecieveReplySession(){
		Vector mediaList = new Vector();
		try{
			Vector messages = xmlMsg.receive_xml_msg(in_ss);
			String inMsg = (String) messages.elementAt(0);
			System.out.println("reply: "+inMsg);
			SessionParser sp = new SessionParser();
	                sp.parse(inMsg);
			System.out.println("Start extracting reply result");
			Element eRoot = sp.getRootElement();
			Element e;
			Iterator server = eRoot.getChildren().iterator();
			if (server.hasNext())
			{
				e = (Element) server.next();
				String serverName = e.getTextTrim();
				// A reply root with fewer than four children makes next() throw, which is caught
				// and ends in a null return.
				e = (Element) server.next();
				String serverHost = e.getTextTrim();
				e = (Element) server.next();
				String replyResult = e.getTextTrim();
				e = (Element) server.next();
				List list_media = e.getChildren("MediaDes");
				if(list_media != null){
					for(int count =0;count<list_media.size();count++)
					{
						MediaDes media_des = new MediaDes();
						media_des.parseXML((Element) list_media.get(count));
						mediaList.add(media_des);
					}
				}
				// The media list is built before the result is checked, yet it is returned only
				// when the result text is exactly "ok"; any other text, an empty root or an
				// exception gives null.
				if (replyResult.equals("ok")) return mediaList;
				else return null;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
	public void ReceiveLeaveSession()
	{
		try{
			xmlMsg.receive_xml_msg(in_ss);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	public void setIPaddr(String ipaddr)
	{
		ip_addr = ipaddr;
	}
	public void setPorts(int video_port, int audio_port)
	{
		this.video_port = video_port;
		this.audio_port = audio_port;
	}
	public void setVideoPort(int video_port)
	{
		this.video_port = video_port;
	}
	public void setAudioPort(int audio_port)
	{
		this.audio_port = audio_port;
	}
}

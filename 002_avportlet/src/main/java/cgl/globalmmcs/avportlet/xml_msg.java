package cgl.globalmmcs.avportlet;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Vector;

import javax.jms.Message;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;

public class xml_msg{
      private String msg;
      // the reader of the last receive, kept with what it has read ahead
      private InputStreamReader reader;
      private BufferedReader br;
      public xml_msg(){
		msg = "";
      }
      public xml_msg(String _msg){
		msg = _msg;
      }
    	public void send_xml_msg(OutputStream _outStream){
		try
		{
	  		PrintWriter out = new PrintWriter(_outStream, true);
	  		// A body "ab" is sent as "<message 2>ab</message>", where the number is the body
	  		// length in chars.
	  		String outputMSG = "<message "+msg.length()+">" + msg + "</message>";
	 		out.println(outputMSG);
		} 
		catch (Exception exo)
	  	{
	  		exo.printStackTrace();
		}
    	}
    	public Vector receive_xml_msg(InputStreamReader _inStreamReader){
		msg = ""; Vector messages = new Vector();
		try
		{
	  		if (_inStreamReader != reader) {
	  			reader = _inStreamReader;
	  			br = new BufferedReader(_inStreamReader);
	  		}
	  		String line = "";
	  		// Reads whole lines until one ends with the closing tag, so every frame on those lines
	  		// comes back in one batch. A closed stream ends the batch with the frames read whole.
	  		while (!line.trim().endsWith("</message>")){
	    			line = br.readLine();
	    			if (line == null) break;
	    			msg += line;
	    			msg +="\n";
	  		}
		}
		catch (Exception exi)
		{
	  		exi.printStackTrace();
		}
		msg = msg.trim();
		int startIndex=0, endIndex=0, lastIndex=0;
		lastIndex = msg.lastIndexOf("</message>");
		// Takes each frame's body in order, skipping the header up to its ">". Bodies keep the
		// newlines added while reading.
		while(lastIndex > endIndex){
	  		String subMSG="";
	  		startIndex= msg.indexOf("<message ", endIndex); //start of the <message n> tag
	  		startIndex= msg.indexOf(">", startIndex)+1;
	  		endIndex= msg.indexOf("</message>", startIndex);
	  		subMSG= msg.substring(startIndex, endIndex);
		  	messages.add(subMSG);
		}
		return messages;
	}
    	/**
    	 * The type travels in the "messagetype" string property and the content in the text body.
    	 */
    	public void send_xml_msg(TopicSession m_session, TopicPublisher m_publisher,String messageType, String MsgContent){
		try{
			TextMessage msg = m_session.createTextMessage();
			msg.setStringProperty("messagetype", messageType);
			msg.setText(MsgContent);
			m_publisher.publish(msg);
		}
		catch(Exception e){
				e.printStackTrace();
		}
    	}
    	public String receive_xml_msg(String message){
			System.out.println("get XML Message: "+message);
			return message;
	}
    	public String get_xml_msg(){
		return msg;
    	}
	public void set_xml_msg(String _msg)
	{
		msg = _msg;
	}
  }

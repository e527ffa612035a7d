/*
 * Holds one change to a media stream and converts it between XML and object form. The change is
 * described by its client, event type, media type, image path and session ID. setClass(Element)
 * reads the child elements, setClass(MessageObject) copies another StreamEvent, and toXML writes
 * the same fields back out. The textEvent flag decides whether the EventType text is kept as it is
 * or read as a numeric code through intToStringEvent, so it has to be set before parsing. One
 * Client object is created in the constructor, and setClient and both setClass methods write into
 * it instead of replacing it.
 */
package cgl.globalmmcs.sessionserver.messages;

import java.util.Iterator;

import org.jdom.Element;

/**
 * This class describes the stream of media changing
 * The events must be one of the following:
 * 		* NewStreamEvent 
 * 		* ByeStreamEvent
 * 		* ActiveToPassive
 * 		* PassiveToActive
 */

public class StreamEvent extends MessageObject {
	
	//the client who changes streams
	//the event type
	//the name of media: for example: media = "audio" 
	//the path of the image that represents the stream
	//the session ID that contains this event
	
	
	private Client client = null;
	private String imagePath = null;
	private String mediaType = null;
	private String sessionID = null;
	private String eventType = null;
	/**
	 * True by default. When false, setClass(Element) reads EventType as an integer code and stores
	 * the name that intToStringEvent gives for it.
	 */
	private boolean textEvent = true;
	
	/**
	 * The Client made here lives as long as the event, because every later client update goes
	 * through its setClass rather than a new assignment.
	 */
	public StreamEvent ()
	{
		client = new Client();
		client.setAlias ("Stream");
		msgType = "StreamEvent";
	}
	
	/**
	 * The argument must be a StreamEvent or the cast throws ClassCastException. The textEvent flag
	 * is not copied along with the other fields.
	 */
	public Object setClass (MessageObject obj)
	{
		msgType = "StreamEvent";
		
		this.sessionID = ((StreamEvent)obj).getSessionID();
		this.eventType = ((StreamEvent)obj).getEventType();
		this.client.setClass (((StreamEvent)obj).getClient());
		this.mediaType = ((StreamEvent)obj).getMediaType();
		this.imagePath = ((StreamEvent)obj).getImagePath();
		
		return this;
		
	}

	/**
	 * Only direct children of msg are read, and unknown names are ignored. If a child appears
	 * twice, the later one overwrites the earlier value. A numeric EventType that is not an
	 * integer makes parseInt throw, leaving the fields read before it already set.
	 */
	public Object setClass (Element msg) 
	{		
		msgType = "StreamEvent";
		
		Iterator itEv = msg.getChildren().iterator();
        
		while (itEv.hasNext())
		{
			Element ev = (Element)itEv.next();
			// Names are compared ignoring case, so both eventtype and EventType match. A Stream
			// child is passed whole to the client's own parser.
			if (ev.getName().equalsIgnoreCase ("EventType"))
			{
				// non-text events carry a numeric event code
				if (!this.textEvent)
					this.eventType = intToStringEvent (Integer.parseInt(ev.getTextTrim()));
				else this.eventType = ev.getTextTrim();
			}
			else if (ev.getName().equalsIgnoreCase ("MediaType"))
				this.mediaType = ev.getTextTrim();
			else if (ev.getName().equalsIgnoreCase ("ImagePath"))
				this.imagePath = ev.getTextTrim();
			else if (ev.getName().equalsIgnoreCase ("SessionID"))
				this.sessionID = ev.getTextTrim();
			else if (ev.getName().equalsIgnoreCase ("Stream"))
				this.client.setClass (ev);
						
		}
		
		return this;
		
	}
	
	/**
	 * Only exact values 1, 2, 4 and 8 map to names; for example 4 gives ActiveToPassive. Any other
	 * value gives NullStreamEvent, including 3 and the 0 that getSample writes.
	 */
	public String intToStringEvent (int ev)
	{
		if (ev == 1)
			return "NewStreamEvent";
		else if (ev == 2)
			return "ByeStreamEvent";
		else if (ev == 4)
			return "ActiveToPassive";
		else if (ev == 8)
			return "PassiveToActive";
		else
			return "NullStreamEvent";
	}
	
	/**
	 * Hands cli to the held client's setClass instead of storing the cli reference.
	 */
	public void setClient (Client cli)
	{
		this.client.setClass (cli);
	}
	
	public Client getClient ()
	{
		return this.client;
	}
	
	public void setEventType (String ev)
	{
		this.eventType = ev;
	}
	
	public String getEventType ()
	{
		return this.eventType;
	}
	
	public void setImagePath (String path)
	{
		this.imagePath = path;
	}
	
	public String getImagePath ()
	{
		return this.imagePath;
	}
	

	public void setMediaType (String media)
	{
		this.mediaType = media;
	}
	
	public String getMediaType ()
	{
		return this.mediaType;
	}
	
	
	public void setSessionID (String ID)
	{
		this.sessionID = ID;
	}
	
	public String getSessionID ()
	{
		return this.sessionID;
	}
	
	/**
	 * A fileDelimiter goes before each child and before the closing tag, and children are indented
	 * two spaces. The client is given the delimiter plus two spaces so that its own lines indent
	 * one level deeper. Null fields come out as the text null.
	 */
	public String toXML (String fileDelimiter)
	{	
		
		String stream = "";
		
		stream += "<StreamEvent>";
		
		stream += fileDelimiter;
		stream += ("  <SessionID>"+sessionID+"</SessionID>");
		stream += fileDelimiter;
		stream += ("  <EventType>"+eventType+"</EventType>");
		stream += fileDelimiter;
		stream += ("  <MediaType>"+mediaType+"</MediaType>");
		
		stream += (fileDelimiter+"  ");
		stream += client.toXML(fileDelimiter+"  ");
		
		stream += fileDelimiter;
		stream += ("  <ImagePath>"+imagePath+"</ImagePath>");
		
		stream += fileDelimiter;
		
		stream += "</StreamEvent>";
		
		return stream;
		
	}
	
	
	/**
	 * Builds a one-line template with placeholder text. EventType is 0, which intToStringEvent
	 * would map to NullStreamEvent.
	 */
	public String getSample ()
	{
		String sample = null;
		
		sample = "<StreamEvent>";		
		sample = sample + "<SessionID>sessionID</SessionID>";
		sample = sample + "<EventType>0</EventType>";
		sample = sample + "<MediaType>mediaType</MediaType>";
		sample = sample + client.getSample();
		sample = sample + "<ImagePath>imagePath</ImagePath>";
		sample = sample + "</StreamEvent>";		
		
		return sample;
		
	}
	
	public boolean isTextEvent() {
		return textEvent;
	}

	/**
	 * Has effect only on a setClass(Element) call made after it.
	 */
	public void setTextEvent(boolean textEvent) {
		this.textEvent = textEvent;
	}
	
}

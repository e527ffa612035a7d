/*
 * Keeps an ordered set of StreamEvent objects, each keyed by its client's username followed by its
 * SSRC. The map holds the events and the list holds their keys in the order they were added.
 * addStream and remove update both, so toXML can print the events in list order. The alias is put
 * in front of the root tag name, both when writing XML and when writing samples.
 */
package cgl.globalmmcs.sessionserver.messages;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.jdom.Element;

public class StreamList extends MessageObject {
	
	
	private Map streams = null;
	private List streamList = null;
	private String mediaType = null;
	private String alias = null;
	
	
	public StreamList ()
	{
		// The map finds an event by its key, and the list fixes the order in which toXML prints
		// the events.
		this.streams = Collections.synchronizedMap (new HashMap());
		this.streamList = Collections.synchronizedList (new LinkedList());
		msgType = "StreamList";		
	}
	
	
	/**
	 * Every child is parsed as a StreamEvent whatever its tag name, and earlier entries are kept.
	 * If a key repeats, it is added to the list again while the map keeps only the last event.
	 */
	public Object setClass (Element msg)
	{
		msgType = "StreamList";

		Iterator itSt = msg.getChildren().iterator();
		while (itSt.hasNext())
		{
			Element streamE = (Element)itSt.next();
			StreamEvent st = new StreamEvent ();
			st.setClass (streamE);
			// streams are keyed by username followed by SSRC
			String keySt = st.getClient().getUsername()+st.getClient().getSSRC();
			streamList.add (keySt);
			streams.put (keySt, st);
		}
		
		return this;
		
	}
	
	
	/**
	 * The StreamEvent objects are shared with the source list, not rebuilt. Copying a list onto
	 * itself returns early, because clearing first would empty the source too.
	 */
	public Object setClass (MessageObject obj)
	{
		msgType = "StreamList";
				
		StreamList st = (StreamList)obj;
		if (st == this)
			return this; // a copy onto itself changes nothing
		this.streams.clear();
		List keys = st.getStreamList();
		// If both lists share one key list through setStreamList, clearing it would also erase the
		// keys about to be copied.
		if (keys != this.streamList)
			this.streamList.clear();
		for (int i = 0; i < keys.size(); i++)
		{
			this.streams.put (keys.get(i), st.getStream (keys.get(i).toString()));
			this.streamList.add (keys.get(i));
		}
	
		return this;
		
	}
	
	
	public void setMediaType (String media)
	{
		this.mediaType = media;
	}
	
	
	public String getMediaType ()
	{
		return this.mediaType;
	}
	
	
	public StreamEvent getStream (String key)
	{
		return (StreamEvent)this.streams.get (key);
	}
	
	
	public Map getStreams ()
	{
		return this.streams;
	}
	
	
	/**
	 * A known key updates the stored event in place and leaves the order unchanged; a new key is
	 * added at the end. For example, user bob with SSRC 42 gives the key bob42.
	 */
	public void addStream (StreamEvent st)
	{
		String key = st.getClient().getUsername()+st.getClient().getSSRC();
		
		if (this.streams.containsKey (key))
			((StreamEvent)this.streams.get(key)).setClass (st);
		else
		{
			streamList.add (key);
			this.streams.put (key, st);
		}
			
	}
	
	
	
	public boolean containsStream (String key)
	{
		return this.streams.containsKey (key);
	}
	

	
	/**
	 * Removes the key from both collections and returns null when the key is not present.
	 */
	public StreamEvent remove (String key)
	{
		streamList.remove (key);
		return (StreamEvent)this.streams.remove (key);
		
	}
	
	
	/**
	 * With alias Audio the root tag is AudioStreamList, and with a null alias the prefix is the
	 * text null. Each list key must also be in the map, because a missing event would throw
	 * NullPointerException.
	 */
	public String toXML (String delimiter)
	{
		
		String stlist = "";
		stlist += ""+"<"+alias+"StreamList>";
				
		for (int i = 0; i < streamList.size(); i++)
		{
			stlist += delimiter+"  ";
			stlist += (((StreamEvent)this.streams.get(streamList.get(i).toString())).toXML(delimiter+"  ")); 
		}
		
		stlist += delimiter; 
		stlist += ("</"+alias+"StreamList>");
		
		return stlist;
		
	}
	
	/**
	 * The template contains two identical sample events inside the alias-prefixed root tag.
	 */
	public String getSample ()
	{
		String sample = null;
		StreamEvent st = new StreamEvent ();
		
		sample = ("<"+alias+"StreamList>");
		
		sample = sample + st.getSample(); 
		sample = sample + st.getSample(); 
		sample = sample + ("</"+alias+"StreamList>");
				
		return sample;
		
	}
	
	public List getStreamList ()
	{
		return this.streamList;
	}
	
	/**
	 * Swaps the key list without touching the map, so the caller must keep the two consistent.
	 */
	public void setStreamList (List streamList)
	{
		this.streamList = streamList;
	}
	
	
	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}
	
}

/*
 * Turns each broker text message into changes to the stream lists of a StreamingAdmin. The shared
 * parser reads the message text, and the root element name, compared without case, picks one of
 * four branches: a full stream reply, a single stream event, a full real stream reply or a single
 * real stream event. Each branch keeps a list model, a stream map, a deck map and a deck of panels
 * in step under one string key, adding or removing all four together. Replies are applied only
 * when their client ID matches the admin's; events are applied for any sender.
 */
package cgl.globalmmcs.streaming.admin;

import cgl.globalmmcs.sessionserver.messages.RequestAllStreams;
import cgl.globalmmcs.sessionserver.messages.StreamEvent;
import cgl.globalmmcs.sessionserver.messages.realgateway.RealStreamEvent;
import cgl.globalmmcs.sessionserver.messages.realgateway.RealStreams;
import cgl.globalmmcs.streaming.RealMsgListener;

import java.util.List;
import java.util.Map;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.TextMessage;
import javax.swing.JPanel;

public class RealAdminMsgListener extends RealMsgListener{
	
	/**
	 * Admin whose list models, maps and deck panels every branch reads and changes; the
	 * constructor sets it.
	 */
	private StreamingAdmin streamingAdmin;
	 
	
	
	public RealAdminMsgListener(StreamingAdmin streamingAdmin) 
	{
	  super();
	  this.streamingAdmin=streamingAdmin;
	}
	

	/**
	 * Handler for jms text messages
	 * @param message
	 */
	public void textMessageHandler(Message message)
	{
		
		
		try {
			// Parsing replaces the parser's stored document, so every getRootElement and
			// getRootElementName call below reads this message.
			sp.parse(((TextMessage) message).getText());
			System.out.println("msg received:\n"+((TextMessage) message).getText());
			
			// A root name that matches none of the four branches leaves the admin unchanged.
			if(sp.getRootElementName().equalsIgnoreCase("RequestAllStreamsReply"))
            {
				RequestAllStreams ras=new RequestAllStreams();
				ras.setClass(sp.getRootElement());
				
				// Replies addressed to another client ID are ignored.
				if(streamingAdmin.getClientID().equals(ras.getClientID()))
				{
				Map mp=ras.getVideoList().getStreams();
				List ls = ras.getVideoList().getStreamList();
			// The reply is merged: keys already listed are skipped and listed keys missing from
			// the reply stay.
			for(int i=0;i<ls.size();i++)
			{
				String streamkey=ls.get(i).toString();
			 	if (!streamingAdmin.getLmsl().contains(streamkey))
				{
					streamingAdmin.getLmsl().addElement(streamkey);
					// The panel is filed under the same key in the deck map and the deck, so a
					// later bye event can find and remove it.
					streamingAdmin.getStreamMap().put(streamkey,(StreamEvent)mp.get(streamkey));
					JPanel jp1=streamingAdmin.getEventFrame((StreamEvent)mp.get(streamkey));
					streamingAdmin.getDeckMap().put(streamkey,jp1);
					streamingAdmin.getDeck().add(streamkey,jp1);
				}
			}
				
			// After a reply the first entry is selected whenever the list is non-empty, even if
			// another was selected.
			if(!streamingAdmin.getLmsl().isEmpty())
				   streamingAdmin.getStreamsList().setSelectedIndex(0);
			streamingAdmin.repaint();
			
				}
 			
		}
		else if(sp.getRootElementName().equalsIgnoreCase("StreamEvent"))
        {
			
		 	StreamEvent se=new StreamEvent();
		 	se.setClass(sp.getRootElement());
		 	
		 	System.out.println("media type:"+se.getMediaType());
		 	// audio streams are not listed
		 	if((se.getMediaType().trim().equalsIgnoreCase("audio")))
		 	{
		 		System.out.println("calling return");
		 		return;
		 	}
		 	
		 	// The key joins username and SSRC with no separator, e.g. username "u1" and SSRC "42"
		 	// give "u142".
		 	String streamkey=se.getClient().getUsername()+se.getClient().getSSRC();
		 	if (se.getEventType().equalsIgnoreCase("NewStreamEvent"))
			{
		 		if (!streamingAdmin.getLmsl().contains(streamkey))
		 		{
		 			
			 		streamingAdmin.getLmsl().addElement(streamkey);
					streamingAdmin.getStreamMap().put(streamkey,se);
					JPanel jp1=streamingAdmin.getEventFrame(se);
					streamingAdmin.getDeck().add(streamkey,jp1);
					streamingAdmin.getDeckMap().put(streamkey,jp1);
					// Index 0 is chosen only when nothing is selected, so an existing selection
					// survives new streams.
					if( (!streamingAdmin.getLmsl().isEmpty()) && (streamingAdmin.getStreamsList().getSelectedIndex()<0))
						   streamingAdmin.getStreamsList().setSelectedIndex(0);
		 			
				}
			}
			else if(se.getEventType().equalsIgnoreCase("ByeStreamEvent"))
			{
				if(streamingAdmin.getLmsl().contains(streamkey))
					streamingAdmin.getLmsl().removeElement(streamkey);
					// The map check runs whether or not the key was in the list, so panel and map
					// entries are cleared on their own.
					if(streamingAdmin.getStreamMap().containsKey(streamkey))
					{
						System.out.println("inside streammap");
								JPanel jp1=(JPanel)streamingAdmin.getDeckMap().get(streamkey);
								streamingAdmin.getDeck().remove(jp1);
			 					streamingAdmin.getStreamMap().remove(streamkey);
								streamingAdmin.getDeckMap().remove(streamkey);
								streamingAdmin.getDeck().repaint();
					}
			if(!streamingAdmin.getLmsl().isEmpty() && streamingAdmin.getStreamsList().getSelectedIndex()<0)
				   streamingAdmin.getStreamsList().setSelectedIndex(0);	
			}
		}

		else if (sp.getRootElementName().equalsIgnoreCase("RealStreamsReply"))
        {
			
            RealStreams rs=new RealStreams();
            System.out.println("root name:"+sp.getRootElementName());
            rs.setClass(sp.getRootElement());
			
			// Only a reply for this admin's client ID rebuilds the real stream list.
			if(streamingAdmin.getClientID().equals(rs.getClientID()))
			{
			List ls= rs.getStreamIDList();
			System.out.println("list size:"+ls.size());		
			// The list and map are emptied first, so this reply replaces rather than merges the
			// earlier one.
			streamingAdmin.clearRealStreamList();
			streamingAdmin.getRealStreamMap().clear();
			for(int i=0;i<ls.size();i++)
			{
				String streamkey=ls.get(i).toString();
				System.out.println("streamkey:"+streamkey);
				// A stream ID repeated within one reply is added only once.
				if(!streamingAdmin.getLmrs().contains(streamkey))
			 	{
			 		System.out.println("element:"+streamkey);
			 		streamingAdmin.getLmrs().addElement(streamkey);
			 		streamingAdmin.getRealStreamMap().put(streamkey,rs.getStreamList().get(streamkey));
					RealStreamEvent rse=(RealStreamEvent)(rs.getStreamList().get(streamkey));
					JPanel jp1=streamingAdmin.getEventFrame(rse);
					streamingAdmin.getRealDeckMap().put(streamkey,jp1);
					streamingAdmin.getRealDeck().add(streamkey,jp1);
				}
			
			}
			  
			if(!streamingAdmin.getLmrs().isEmpty())
				streamingAdmin.getRealStreamsList().setSelectedIndex(0);
			}
			// Repaint runs even when the client ID did not match.
			streamingAdmin.repaint();
        }
		else if (sp.getRootElementName().equalsIgnoreCase("RealStreamEvent"))
		{
		
			RealStreamEvent rse =new RealStreamEvent();
			rse.setClass(sp.getRootElement());
			System.out.println("RealStreamEvent\n"+rse.toXML("\n"));
				
			
			
				if(rse.getEventType().equalsIgnoreCase("NewRealStream"))
				{
		 			if (!streamingAdmin.getLmrs().contains(rse.getStreamID()))
		 			{
						streamingAdmin.getLmrs().addElement(rse.getStreamID());
			 			streamingAdmin.getRealStreamMap().put(rse.getStreamID(),rse);
						JPanel jp1=streamingAdmin.getEventFrame(rse);
						streamingAdmin.getRealDeckMap().put(rse.getStreamID(),jp1);
						streamingAdmin.getRealDeck().add(rse.getStreamID(),jp1);
		 		
		 			}
                     // The stream ID was just added or was already listed, so index 0 exists when
                     // nothing is selected.
                     if( streamingAdmin.getRealStreamsList().getSelectedIndex()<0)
						   streamingAdmin.getRealStreamsList().setSelectedIndex(0);
					
				}
			
				 else if (rse.getEventType().equalsIgnoreCase("ByeRealStream"))
				 {	
		 			if(streamingAdmin.getLmrs().contains(rse.getStreamID()))
		 				streamingAdmin.getLmrs().removeElement(rse.getStreamID());
					if(streamingAdmin.getRealStreamMap().containsKey(rse.getStreamID()))
					{
								JPanel jp1=(JPanel)streamingAdmin.getRealDeckMap().get(rse.getStreamID());
								streamingAdmin.getRealDeck().remove(jp1);
			 					streamingAdmin.getRealStreamMap().remove(rse.getStreamID());
								streamingAdmin.getRealDeckMap().remove(rse.getStreamID());
								streamingAdmin.getRealDeck().repaint();
					}
		 			if(!streamingAdmin.getLmrs().isEmpty() && streamingAdmin.getRealStreamsList().getSelectedIndex()<0)
		 				streamingAdmin.getRealStreamsList().setSelectedIndex(0);	
					
                    		 	
				 }
				 else if (rse.getEventType().equalsIgnoreCase("RemoveAllStreams"))
				 {
				 	// Every list entry, deck panel and map entry for real streams is dropped
				 	// together, keeping the four stores empty and in step.
				 	streamingAdmin.getLmrs().clear();
				 	streamingAdmin.getRealDeck().removeAll();
				 	streamingAdmin.getRealStreamMap().clear();
				 	streamingAdmin.getRealDeckMap().clear();
				 	streamingAdmin.getRealDeck().repaint();
				 }
		}
			
	} catch (JMSException ex) {
			System.out.println("Error in jms message type");
		ex.printStackTrace();
	}		
	
		
	
	}

}

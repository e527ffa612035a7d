/*
 * Receives video RTP streams on a local port and keeps the UnicastAGVideo display in step with
 * them. Each new stream whose format is known gets a DataSourceCloner, stored by its SSRC string;
 * one clone goes to the manager for display, and a second, started clone feeds an
 * RTPStreamMonitor. After initializing the session, run polls every monitor every 10 seconds and
 * removes or re-adds that stream's display clone as it turns passive or active. setManager must be
 * called before any stream arrives, since both paths call the manager.
 */
package cgl.globalmmcs.avportlet;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.logging.Logger;

import javax.media.protocol.DataSource;
import javax.media.protocol.PushBufferDataSource;
import javax.media.rtp.Participant;
import javax.media.rtp.RTPControl;
import javax.media.rtp.RTPStream;
import javax.media.rtp.ReceiveStream;
import javax.media.rtp.event.ActiveReceiveStreamEvent;
import javax.media.rtp.event.ByeEvent;
import javax.media.rtp.event.InactiveReceiveStreamEvent;
import javax.media.rtp.event.NewReceiveStreamEvent;
import javax.media.rtp.event.ReceiveStreamEvent;
import javax.media.rtp.event.RemotePayloadChangeEvent;
import javax.media.rtp.event.StreamMappedEvent;
import javax.media.rtp.event.TimeoutEvent;

/**
 * This class is the receiver to process the received video streams
 */

public class UnicastVideoReceiver extends  VideoReceiver
{

	private UnicastAGVideo manager;	
	/**
	 * Maps an SSRC decimal string to its DataSourceCloner. The entry stays while the stream is
	 * passive, so a fresh clone can be made when it returns; only removeStream drops it.
	 */
	private Hashtable dataCloners;
	/**
	 * Holds one RTPStreamMonitor per stream whose second clone started, in arrival order; run
	 * walks it by index.
	 */
	private ArrayList RTPMonitors;

	private static Logger logger = Logger.getLogger(UnicastVideoReceiver.class.getName());
	
	public UnicastVideoReceiver(InetAddress targetIP, int localPort)
	{
		super(targetIP, localPort);
		dataCloners=new Hashtable();
		RTPMonitors=new ArrayList();
		
	}

	
	public void setManager(UnicastAGVideo manager)
	{
		this.manager=manager;
	}
	
	//New receive stream
	//add a new item into hashtable and a new stream into UnicastAV
	private  void addNewStream(ReceiveStream stream)
	{
		// The SSRC as a decimal string is the key used here, in dataCloners and in the manager:
		// SSRC 305419896 becomes "305419896".
		String ssrc=Long.toString(((RTPStream)stream).getSSRC());
		
		//stores it into the hash table
		DataSource ds=((RTPStream)stream).getDataSource();
		// The cast needs a push-buffer data source; otherwise the ClassCastException reaches
		// update's catch, which logs it and returns.
		DataSourceCloner tmpcloner=new DataSourceCloner((PushBufferDataSource)ds);
		dataCloners.put(ssrc, tmpcloner);
		
		DataSource clone=tmpcloner.makeClone();
		
		//sent out to the manager
		this.manager.addVideoStream(ssrc, clone);
		
		//create a monitor
		try
		{
		    // The monitor reads its own started clone, so its view of the data does not depend on
		    // the display clone. If this fails, the stream stays displayed but has no monitor, so
		    // run never changes its state.
		    PushBufferDataSource clone2=tmpcloner.makeClone();
		    clone2.start();
		    RTPStreamMonitor tmpMon=new RTPStreamMonitor(ssrc,clone2);
		    RTPMonitors.add(tmpMon);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
	}
	
	
	/**
	 * The earlier clone went to the manager and was removed there, so a new one is cut from the
	 * stored cloner; the SSRC must still be in dataCloners.
	 */
	private void PassiveToActive_Stream(String ssrc)
	{
		DataSourceCloner tmpcloner=(DataSourceCloner) dataCloners.get(ssrc);
		DataSource clone=tmpcloner.makeClone();
		this.manager.addVideoStream(ssrc, clone);
	}
	
	/**
	 * Only the display entry goes; the cloner stays in dataCloners so PassiveToActive_Stream can
	 * bring the stream back.
	 */
	private void ActiveToPassive_Stream(String ssrc)
	{
		this.manager.removeVideoStream(ssrc);
	}
	
	
	//remove one receive stream
	//remove one item in hashtable and remove this stream from UnicastAV
	private void removeStream(String ssrc)
	{
		
	    //remove the item from the hashtable
		this.dataCloners.remove(ssrc);
		
		//sent out to the manager
		this.manager.removeVideoStream(ssrc);
	}
	
	/**
	 * Takes the streams' players out of the display, then closes the RTP session.
	 */
	public void close()
	{
		// Iterates over a copy of the keys, because removeStream deletes from dataCloners, and
		// changing a Hashtable while walking its keySet would throw
		// ConcurrentModificationException.
		for (Object ssrc : new ArrayList(dataCloners.keySet()))
			removeStream((String) ssrc);
		super.close();
	}
	
	/**
	 * Synchronized so events are handled one at a time. Only a NewReceiveStreamEvent changes any
	 * state; every other event is only logged.
	 */
	public synchronized void update(ReceiveStreamEvent evt)
	{
		Participant participant = evt.getParticipant();   
		ReceiveStream stream = evt.getReceiveStream();  
		     
		if (evt instanceof RemotePayloadChangeEvent) 
		{
			System.err.println("Sorry, cannot handle payload change.");
		    logger.info("  - Received an RTP PayloadChangeEvent.");
		    		   		 		    
		 } 
		else if (evt instanceof NewReceiveStreamEvent) 
		{
		    try
		    {
		    	stream = ((NewReceiveStreamEvent)evt).getReceiveStream();   
		    	DataSource ds= ((RTPStream)stream).getDataSource();
		    	RTPControl ctl = (RTPControl)ds.getControl("javax.media.rtp.RTPControl");
		    	       
		    	// A null RTPControl means the format is not known yet. Such a stream is only
		    	// logged here, and the StreamMappedEvent branch below also only logs its format.
		    	if (ctl != null )
		    	{
		    		logger.info("---- Recevied new RTP stream on port: " + localPort 
		    				+ " Format is "+ctl.getFormat()+"  ssrc: "+((RTPStream)stream).getSSRC());
		    		
		    		
		    		// Add this new incoming active stream into the GUI.
		    		addNewStream(stream);
		    		
		    	}
		    	else
		    	{
		    		System.err.println("---- Recevied new RTP stream on port: " 
		    				+ localPort +" Format is not known yet. ssrc: "+((RTPStream)stream).getSSRC());

		    		
		    	}
		    
		    }
		    catch (Exception e) 
		    {
				System.err.println("NewReceiveStreamEvent exception " 
						+ e.getMessage()); 
				e.printStackTrace();
				return;
		    }
		} 
		else if (evt instanceof StreamMappedEvent) 
		{
	    
			if (stream != null && ((RTPStream)stream).getDataSource() != null) 
			{
				((RTPStream)stream).getDataSource();
			    RTPControl ctl = (RTPControl)((RTPStream)stream).getDataSource().getControl("javax.media.rtp.RTPControl");
			    if (ctl != null)
			    {
			    	System.err.println("---- The previously unidentified stream "
			                    + "from: " + super.targetIP + " is " + ctl.getFormat());
			    }
			}
		}
		else if (evt instanceof ByeEvent) 
		{
	    
			if (participant != null) 
			{
			    System.err.println("  - Got \"bye\" from: " + participant.getCNAME()
			    		+ "This rtp session is closed.");
			}
		} 
		else if (evt instanceof TimeoutEvent) 
		{
	    	
			if (participant != null) 
			{
				System.err.println("  - timeout occured for: " + participant.getCNAME());
			} 
			else 
			{
				System.out.println("  - timeout occured");
			}
		}
		else if (evt instanceof ActiveReceiveStreamEvent)
		{
			System.out.println(" active receiving ");
		}
		else if (evt instanceof InactiveReceiveStreamEvent )
		{
			System.out.println(" in active ");
		}
		else
		{
			System.out.println(" unknown event" );
		}
	}
		
	public void run()
	{
		
		// initialize returns null on success, or an error message; either way the polling loop
		// below still starts.
		String result = initialize();
		
		if (result != null) 
		{
		    System.err.println("Failed to initialize the session. The message is: " 
		    		+ result);
		} 
		else 
		{
		    System.err.println("  - Opened RTP session for: addr: " 
		    		+ getTargetIP());
		}
		
        // handled by SessionListener.update(evt)
		
		try
		{   
			//every 10 seconds, check the state of each stream monitor
			while (true)
			{
				// Every 10 s each monitor reports a transition: ACTIVE_TO_PASSIVE removes the stream
				// from the display, PASSIVE_TO_ACTIVE adds a new clone back, anything else only logs.
				sleep(10000);      				
			    for (int i=0;i<RTPMonitors.size();i++)
    		     {
    		         RTPStreamMonitor tmpMon=(RTPStreamMonitor) RTPMonitors.get(i);
    		         int event=tmpMon.updateState();    
    		         String ssrc=tmpMon.getSSRC();
    		         
    		         // ACTIVE_TO_PASSIVE and PASSIVE_TO_ACTIVE are the transition codes from
    		         // updateState. A monitor that stays in one state reports neither, so it is
    		         // only logged.
    		         if (event==RTPStreamMonitor.ACTIVE_TO_PASSIVE)
    		         {
    		        	 
    		        	 System.out.println("Active-to-Passive "+ssrc);
    		        	logger.info("Active-to-Passive "+ssrc);
    		        	 ActiveToPassive_Stream(ssrc);
    		         }
    		         else if (event==RTPStreamMonitor.PASSIVE_TO_ACTIVE)
    		         {
    		        	 System.out.println("Passive-to-Active  "+ssrc);
    		        	 logger.info("Passive-to-Active "+ssrc);
    		        	 PassiveToActive_Stream(ssrc);
       		         }
    		         
    		         logger.info("SSRC:"+ssrc+"State Change "+event+"Cur State "
    		            		+tmpMon.getState());
    		         
    		     }
			}
		}
		catch (InterruptedException ie)
		{
			// An interrupt during sleep leaves the loop and ends run, which stops the polling for
			// good.
			ie.printStackTrace();
			System.out.println("get interrupted (2)");
		}
		
		
		
		
	}

}

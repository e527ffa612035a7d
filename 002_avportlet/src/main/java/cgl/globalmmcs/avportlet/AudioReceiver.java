/*
 * Opens one RTP session with JMF's RTPManager for the address in a ClientLabel and keeps track of
 * the streams and participants that appear in it. initialize must succeed before any lookup. It
 * creates the manager, registers this object as both receive-stream and session listener, binds
 * the local address and adds the target. The update callbacks record one StreamInfo per SSRC in
 * streamInfoList, group the entries by CNAME in participantList, and report changes to an optional
 * MulticastAGAudio set through setManager. getDataSource resolves the first recorded stream to its
 * JMF data source, while getActiveStreams builds a fresh snapshot from the live participants.
 */
package cgl.globalmmcs.avportlet;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

import javax.media.control.BufferControl;
import javax.media.protocol.DataSource;
import javax.media.rtp.InvalidSessionAddressException;
import javax.media.rtp.Participant;
import javax.media.rtp.RTPControl;
import javax.media.rtp.RTPManager;
import javax.media.rtp.RTPStream;
import javax.media.rtp.ReceiveStream;
import javax.media.rtp.ReceiveStreamListener;
import javax.media.rtp.SessionAddress;
import javax.media.rtp.SessionListener;
import javax.media.rtp.event.ByeEvent;
import javax.media.rtp.event.LocalCollisionEvent;
import javax.media.rtp.event.NewParticipantEvent;
import javax.media.rtp.event.NewReceiveStreamEvent;
import javax.media.rtp.event.ReceiveStreamEvent;
import javax.media.rtp.event.RemotePayloadChangeEvent;
import javax.media.rtp.event.SessionEvent;
import javax.media.rtp.event.StreamMappedEvent;
import javax.media.rtp.event.TimeoutEvent;
import javax.media.rtp.rtcp.Report;
import javax.media.rtp.rtcp.SourceDescription;

public class AudioReceiver extends Thread 
                           implements ReceiveStreamListener, 
									  SessionListener {
	private ClientLabel client;
	private RTPManager rtpManager = null;
	private ArrayList streamInfoList = null;
	private Hashtable participantList = null;
	/**
	 * Descriptions containing this character are skipped when a stream's description is chosen.
	 */
	private char at = '@';
	/**
	 * Stays -1 until initialize succeeds; getActiveStreams measures its warm-up wait from here.
	 */
	private long startTime = -1;
	/**
	 * Passed to BufferControl.setBufferLength, which JMF reads as milliseconds.
	 */
	private long bufferSize = 60;
    private ArrayList listenerList = null;
    /**
     * 0 means no session; 1 means the addresses were built. Any failure in initialize resets it to
     * 0, so 1 after initialize returns null means the session is open.
     */
    private int status = 0;
	private MulticastAGAudio manager;

	public AudioReceiver( ClientLabel client ) {
		this.client = client;
		status = 0;
        listenerList = new ArrayList();	
        streamInfoList = new ArrayList();
        participantList = new Hashtable();
	}

	public AudioReceiver( ClientLabel client, long bufferSize ) {
		this( client );
		this.bufferSize = bufferSize;
	}	
	
	public void setManager(MulticastAGAudio manager) {
		this.manager = manager;
	}
	
	public StringBuffer getStateInfo() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(this.getClass().getName() + ": " + client + "\n" );
		return buffer;
	}

	public String initialize() {
		try {
			rtpManager = RTPManager.newInstance();
			rtpManager.addReceiveStreamListener( this );
			rtpManager.addSessionListener( this );
			
			SessionAddress sa = null;
			SessionAddress da = null;
			
			// For multicast, the local and target addresses are both the group with its port and
			// TTL, so the session joins the group. For unicast, the receiver binds the local host
			// on the port and targets the remote IP with port -1.
			if( client.isMulticast() ) {
				sa = new SessionAddress( client.getIP(),
										 client.getPort(),
										 client.getTTL() );
				da = new SessionAddress( client.getIP(),
						                 client.getPort(),
						                 client.getTTL() );
			}
			else {
				sa = new SessionAddress( java.net.InetAddress.getLocalHost(),
					                     client.getPort() );
				da = new SessionAddress( client.getIP(),
						                 -1 );			
			}
	
			status = 1;
			
			rtpManager.initialize( sa );
			//set receive buffer size
			BufferControl bc = (BufferControl)
				rtpManager.getControl("javax.media.control.BufferControl");
			// The buffer control may be absent, in which case the manager keeps its default
			// receive buffer.
			if( bc != null ) {
				bc.setBufferLength( bufferSize );
			}
	
			// The target is added only after initialize binds the local address, which is the
			// order RTPManager expects.
			rtpManager.addTarget( da );
		}
		catch ( javax.media.rtp.InvalidSessionAddressException isae ) {
			status = 0;
			Logger.logIt( isae );
			return "Cannot create the RTP Session: " +
				isae.getMessage();
		}
		catch ( Exception e ) {
			status = 0;
			Logger.logIt( e );
			return "Cannot create the RTP Session: " +
				     e.getMessage();
		}
		startTime = System.currentTimeMillis();
		return null;
	}

	/**
	 * Only valid after a successful initialize, and only once, because rtpManager is set to null
	 * here.
	 */
	public void close() {
		rtpManager.removeTargets( "Closing session from UnicastAudioReceiver" );
		rtpManager.dispose();
		rtpManager = null;	
		status = 0;
	}
	
	 /**
	  * An overload rather than Object.equals; it delegates to ClientLabel.equals, which compares
	  * only IP and port.
	  */
	 public boolean equals( AudioReceiver r ) {
		if( client.equals( r.getClientLabel() ) )
			return true;
		else
			return false;
	}
	 
	public ClientLabel getClientLabel() {
		return client;
	}	
	
	public int getStatus() {
		return status;
	}
	
	public ArrayList getStreams() {
		return streamInfoList;
	}
	
	/**
	 * Returns the oldest recorded stream that has not been removed by a BYE.
	 */
	public StreamInfo getStreamInfo() {
		if( streamInfoList.size() == 0 )
			return null;
		else
			return (StreamInfo)streamInfoList.get( 0 );
	}
	
	public DataSource getDataSource() {
		StreamInfo si = getStreamInfo();
		if( si == null )
			return null;
		return getDataSource( si.getSSRC() );
	}
	
	/**
	 * Searches every active participant's streams for the SSRC and returns null if none matches,
	 * for example before the stream is announced.
	 */
	public DataSource getDataSource( long ssrc ) {
    	Vector participants = rtpManager.getActiveParticipants();
    	for( int i = 0; i < participants.size(); i++ ) {
    		Participant p = (Participant )participants.get(i);
    		Vector streams = p.getStreams();
    		for( int j = 0; j < streams.size(); j++ ) {
    			ReceiveStream stream = 
    				( ReceiveStream )streams.get( j );
    			if( ( ( RTPStream )stream ).getSSRC() == ssrc ) {
    				DataSource ds = ( ( RTPStream )stream ).getDataSource();
    				return ds;
    			}
    		}
    	}
    	return null;		
	}
	
	 public ArrayList getActiveStreams() {
		 if( rtpManager == null )
			 return null;
		 // Makes sure at least 15.1 s have passed since initialize. Called 4000 ms after it, the
		 // method sleeps 15100 - 4000 = 11100 ms before reading participants.
		 long elapsedTime = System.currentTimeMillis() - startTime;
		 if( elapsedTime < 15000 ) {
			 try {
				 Thread.sleep( 15100 - elapsedTime );
			 }
			 catch ( Exception e ) {
				 e.printStackTrace();
			 }
		 }			 
		 String description = null;
		 Vector participants = rtpManager.getActiveParticipants();
		 StreamInfo streamInfo = null;
		 ArrayList list = new ArrayList();
		 for( int i = 0; i < participants.size(); i++ ) {
			 Participant p = (Participant )participants.get(i);
			 Vector streams = p.getStreams();
			 for( int j = 0; j < streams.size(); j++ ) {
				 ReceiveStream stream = 
					 (ReceiveStream )streams.get( j );
				 streamInfo = new StreamInfo();
				 streamInfo.setUserName( p.getCNAME() );
				 streamInfo.setSSRC( ( ( RTPStream )stream ).getSSRC() );
				 streamInfo.setIP( client.getIP().getHostAddress() );
				 // The first source-description item that has no '@' and does not start with "vic"
				 // wins, and setting k to the size ends the loop. With items "user@host" and
				 // "studio mic", "studio mic" is chosen; if none qualify, the description stays
				 // unset.
				 Vector sds = ( ( Report )( (RTPStream)stream ).getSenderReport() ).getSourceDescription();
				 for( int k = 0; k < sds.size(); k++ ) {
					 SourceDescription sd = ( SourceDescription )sds.get( k );
					 description = sd.getDescription();
					 if( description.indexOf( at ) == -1 && !description.startsWith("vic") ) {
						 streamInfo.setDescription( description );
						 k = sds.size();
					 }
				 }
				 list.add( streamInfo );
			 }
		 }
		 return list;
	}

	 public void printStreams( ArrayList list ) {
		System.out.println( "The number of streams: " + list.size() );
		StreamInfo tmpSI = null;
		for( int i = 0; i < list.size(); i++ ) {
			tmpSI = (StreamInfo)list.get( i );
			System.out.println( i + ": " + tmpSI.getSSRC() + "\t"
					+ tmpSI.getUserName() + "\t" + tmpSI.getDescription() );
		}
	}

    /**
     * Synchronized with the stream handler. setManager must be called first, or a new participant
     * cannot be reported to the manager; without a manager the receiver goes on.
     */
    public synchronized void update( SessionEvent evt ) {
        // A local SSRC collision is only logged. A new participant's CNAME and description vector
        // go to the manager when one is set.
        if( evt instanceof LocalCollisionEvent ) {
        	Logger.logIt( "LocalCollisionEvent" );
        }
    	else if( evt instanceof NewParticipantEvent ) {
    		Participant p = ( ( NewParticipantEvent )evt ).getParticipant();
    		String id = p.getCNAME();
    		Logger.logIt( "NewParticipantEvent " + id );
    		Vector sds = p.getSourceDescription();
    		if( manager != null )
    			manager.addParticipant( id, sds);
    	}
	}

	public synchronized void update( ReceiveStreamEvent evt ) {
        Participant participant = evt.getParticipant();
        ReceiveStream stream = evt.getReceiveStream(); //could be null.
 
        // A payload change is logged and ignored, so the stream keeps whatever format it had.
        if (evt instanceof RemotePayloadChangeEvent) 
        {
            Logger.logIt(this.getClass().getName() + "    - Received an RTP PayloadChangeEvent. Sorry, cannot handle payload change.");
            return;
        }
        else if (evt instanceof NewReceiveStreamEvent) {
            
            try {
                // Only the SSRC is known at this point; recording it right away lets getDataSource
                // find the stream before it is mapped to a participant.
                stream = ( (NewReceiveStreamEvent)evt).getReceiveStream();
                StreamInfo streamInfo = new StreamInfo( ( (RTPStream)stream).getSSRC() );
                addStreamInfo( streamInfo );
                DataSource ds =  ( (RTPStream)stream).getDataSource();
 
			    // Find out the formats.
			    RTPControl ctl = (RTPControl)ds.getControl(
                                                    "javax.media.rtp.RTPControl");
                                                    
                // The format may not be known yet when the stream first appears, so both cases are
                // logged.
                if( ctl != null ) {
                    Logger.logIt( this.getClass().getName() + 
							        "  ---- Recevied new RTP stream from: " + client + 
							        " Format is " + ctl.getFormat() );
                }
			    else {
                Logger.logIt( this.getClass().getName() + 
							        "  ---- Recevied new RTP stream from: " + client + 
							        " Format is not known yet." );
                }
				if( manager != null )
					manager.addStreamBean( streamInfo );
            } catch (Exception e) {
                Logger.logIt(e);
                return;
            }
            
        }
        else if (evt instanceof StreamMappedEvent) {
            // Once a stream is tied to a participant, a full record with IP, CNAME and description
            // is built. addStreamInfo merges the name and description into the existing entry for
            // that SSRC. addParticipant appends without checking for duplicates, so repeated
            // mapping events can list one SSRC more than once under a CNAME.
            if (stream != null && participant != null) {

    			Vector sds = ( ( Report )( (RTPStream)stream ).getSenderReport() ).getSourceDescription();
    			StreamInfo streamInfo = new StreamInfo( ( ( RTPStream )stream ).getSSRC() );
    			streamInfo.setIP( client.getIP().getHostAddress() );
    			String description = null;
				streamInfo.setUserName( participant.getCNAME() );
    			for( int k = 0; k < sds.size(); k++ ) {
    				SourceDescription sd = ( SourceDescription )sds.get( k );
    				description = sd.getDescription();
    				if( description.indexOf( at ) == -1 && !description.startsWith("vic") ) {
    					streamInfo.setDescription( description );
    					k = sds.size();
    				}
                }
    			addStreamInfo( streamInfo );
    			addParticipant( participant.getCNAME(), streamInfo );
				if( manager != null )
					manager.updateStreamBean( streamInfo );
            }
    	    // Printed for every mapped event, including those skipped because the stream or
    	    // participant is null.
    	    System.out.println( "Stream Mapped Event" );
        }
        // for "BYE" messages
        else if (evt instanceof ByeEvent) {
            if (participant != null) 
			{
				String theuser = participant.getCNAME();
                Logger.logIt( this.getClass().getName() + 
						        "    - Got \"bye\" from: " + theuser + 
								"This rtp session is closed." );
				// The manager is told before the local lookup, so it hears of a BYE even from a
				// participant whose streams were never mapped.
				if( manager != null )
					manager.remParticipant( theuser );
				ArrayList al = (ArrayList)participantList.get( theuser );
				if( al == null )
					return;
				StreamInfo tmp = null;
				String ssrc_str = null;
				// Every SSRC mapped to this CNAME is dropped from streamInfoList; an SSRC that was
				// already removed is simply not found.
				for( int i = 0; i < al.size(); i++ ) {
					tmp = (StreamInfo)al.get( i );
					ssrc_str = tmp.getSSRCStr();
					removeStreamInfo( tmp.getSSRC() );
    				Logger.logIt("remove the streams of this participant : " + 
    						      ssrc_str );	
				}
    		}
		}
		// For "time out" error.
	    else if (evt instanceof TimeoutEvent) {
    		// A timeout is only logged; the stream's entries stay in both lists.
    		if (participant != null) {
    			Logger.logIt( 
    				     this.getClass().getName() + 
    				     "    - timeout occured for: " + 
    				      participant.getCNAME());
    		}
			else {
    			Logger.logIt( 
    					this.getClass().getName() + 
    					"    - timeout occured");
    		}
    	}
	}
	
	/**
	 * Merges by SSRC: an existing entry takes only the non-null name and description of the new
	 * one and keeps its place. An unknown SSRC is appended. For example, a mapped record for SSRC
	 * 42 fills in the name on the entry created when stream 42 first arrived.
	 */
	private void addStreamInfo( StreamInfo si ) {
		StreamInfo tmpSI = null;
		for( int i = 0; i < streamInfoList.size(); i++ ) {
			tmpSI = (StreamInfo)streamInfoList.get( i );
			if( tmpSI.getSSRC() == si.getSSRC() ) {
				if( si.getUserName() != null )
					tmpSI.setUserName( si.getUserName() );
				if( si.getDescription() != null )
					tmpSI.setDescription( si.getDescription() );	
				return;
			}
		}
		streamInfoList.add( si );
	}
	
	/**
	 * Removes at most one entry; addStreamInfo keeps SSRCs unique in the list.
	 */
	private void removeStreamInfo( long ssrc ) {
		StreamInfo tmpSI = null;
		for( int i = 0; i < streamInfoList.size(); i++ ) {
			tmpSI = (StreamInfo)streamInfoList.get( i );
			if( tmpSI.getSSRC() == ssrc ) {
				streamInfoList.remove( i );
				return;
			}
		}
	}
	
	private void addParticipant( String userName, StreamInfo si ) {
		ArrayList tmp = (ArrayList)participantList.get( userName );
		if( tmp == null )
			tmp = new ArrayList();
		tmp.add( si );
		participantList.put( userName , tmp 	);
	}
	
	private void removeParticipant( String userName ) {
		participantList.remove( userName );
	}
	
	/**
	 * The thread body: open the session, print the streams after the warm-up wait, then sleep in
	 * 10 s steps forever. An interrupt is printed, and the loop continues.
	 */
	public void run() {
		String result = initialize();
		if( result != null ) {
			System.err.println("Failed to initialize the session. The message is: " +
					result);
		}
		else {
			System.err.println("  - Opened RTP session for: addr: " +
					getClientLabel() );
		}
		printStreams( getActiveStreams() );
		int loopcnt = 0;
		while(true) {
			try {
				Thread.sleep( 10000 );
			}
			catch ( InterruptedException ie ) {
				ie.printStackTrace();
				System.out.println( "get interrupted (2)");
            }
			loopcnt++;
		}
	}
	
	/**
	 * Opens a multicast session with a 350 ms buffer and then returns; the logger is created
	 * before initialize so that failures are written to its file.
	 */
	public static void main( String[] args ) {
		AudioReceiver ar1 = new AudioReceiver( new ClientLabel("224.10.10.10/5000"), 350 );
		Logger cmLogger = new Logger("imagegrabber.log");
		String result = ar1.initialize();
		if( result != null ) {
			System.err.println("Failed to initialize the session. The message is: " +
					result);
		}
		else {
			System.err.println("  - Opened RTP session for: addr: " +
					ar1.getClientLabel() );
		}
	}
}

/*
 * Mixes any number of JMF push-buffer audio sources into one output stream held in a
 * single-element AudioMixerStream array. addDataSource registers a source with that stream and
 * with the dataSources list. If the mixer is already connected or started, the new source is
 * brought into the same state, so sources can join while audio plays. connect, start, stop and
 * disconnect pass the call on to every registered source, and a flag turns repeat calls into
 * no-ops. decode wraps a source in a realized Processor that outputs raw linear audio, and main
 * feeds two RTP receivers through it.
 */
package cgl.globalmmcs.avportlet;

import java.io.IOException;
import java.util.ArrayList;

import javax.media.Duration;
import javax.media.Manager;
import javax.media.Player;
import javax.media.Processor;
import javax.media.ProcessorModel;
import javax.media.Time;
import javax.media.format.AudioFormat;
import javax.media.protocol.ContentDescriptor;
import javax.media.protocol.DataSource;
import javax.media.protocol.PushBufferDataSource;
import javax.media.protocol.PushBufferStream;

public class AudioMixerDataSource extends PushBufferDataSource
{
	/**
	 * Always exactly one stream, and getStreams returns this array itself, so players see a single
	 * output however many inputs are mixed.
	 */
	private AudioMixerStream[] mixerStreams;
	private Time duration;
	/**
	 * Inputs in insertion order; addDataSource skips any source the list already contains by
	 * equals, so each source is mixed at most once.
	 */
	private ArrayList dataSources;	
	/**
	 * Both flags mirror the mixer's lifecycle so that addDataSource can catch a late source up
	 * with connect and start.
	 */
	private boolean started = false;
	private boolean connected = false;
	
	public AudioMixerDataSource()
	{
		super();
		mixerStreams = new AudioMixerStream[1];
		mixerStreams[0] = new AudioMixerStream();
		// Reported as unbounded because the inputs are live streams with no known end.
		duration = Duration.DURATION_UNBOUNDED;
		dataSources = new ArrayList();
	}
	
	public AudioMixerDataSource( PushBufferDataSource ds )
	{
		super();
		mixerStreams = new AudioMixerStream[1];
		mixerStreams[0] = new AudioMixerStream( ds );
		duration = Duration.DURATION_UNBOUNDED;
		dataSources = new ArrayList();
		dataSources.add( ds );
	}
		
	public PushBufferStream[] getStreams()
	{
		return mixerStreams;
	}
	
	public void addDataSource( PushBufferDataSource ds )
	{
		if( ds == null )
			return;
		
		if( dataSources.contains( ds ) )
		{
			return;
		}
		
		// An IOException from connect is logged and also skips the start call, but the source
		// stays registered in both the stream and the list.
		mixerStreams[0].addDataSource( ds );
		dataSources.add( ds );
		try
		{
			if( connected )
			{
				((DataSource)ds).connect();
			}
			
			if( started )
			{
				((DataSource)ds).start();
			}			
		}
		catch ( IOException ioe )
		{
			Logger.logIt( ioe );
		}
	}
	
	public void removeDataSource( PushBufferDataSource ds )
	{
		if( ds == null )
			return;
		
		// Unlike removeAllDataSources, this neither disconnects nor stops the removed source.
		dataSources.remove( ds );
		mixerStreams[0].removeDataSource( ds );
	}
	
	public void removeAllDataSources()
	{
		for( int i = 0; i < dataSources.size(); i++ )
		{
			PushBufferDataSource pbds = 
				(PushBufferDataSource)dataSources.get( i );
			((DataSource)pbds).disconnect();
			mixerStreams[0].removeDataSource( pbds );
		}
		// Cleared only after the loop, so the indices stay valid while each source is disconnected
		// and detached.
		dataSources.clear();
	}

	public void stop()
	{
		if( !started )
			return;
			
		// Each input's stop failure is caught separately, so one failing source does not keep the
		// others running.
		started = false;		
		
		mixerStreams[0].stop();
		for( int i = 0; i < dataSources.size(); i++ )
		{
			try
			{
				((PushBufferDataSource)dataSources.get( i )).stop();
			}
			catch( IOException ioe )
			{
				Logger.logIt( ioe );
			}
		}
	}

	public void start()
	{
		if( started )
			return;
			
		started = true;		
		
		mixerStreams[0].start();
		for( int i = 0; i < dataSources.size(); i++ )
		{
			try
			{
				((PushBufferDataSource)dataSources.get( i )).start();
			}
			catch( IOException ioe )
			{
				Logger.logIt( ioe );
			}
		}
	}
	public void disconnect()
	{
		if( !connected )
			return;
		
		// Does not stop the mixer stream or reset started; callers should stop before
		// disconnecting.
		connected = false;		
		for( int i = 0; i < dataSources.size(); i++ )
		{
			((PushBufferDataSource)dataSources.get( i )).disconnect();
		}
	}
	
	public void connect()
	{
		if( connected )
			return;
			
		connected = true;
		for( int i = 0; i < dataSources.size(); i++ )
		{
			try
			{
				((PushBufferDataSource)dataSources.get( i )).connect();
			}
			catch( IOException ioe )
			{
				Logger.logIt( ioe );
			}
		}
	}
	
	public Time getDuration()
	{
		return duration;
	}
	
	public String getContentType()
	{
		return ContentDescriptor.RAW;
	}

	public Object[] getControls()
	{
		// Callers get null here, not an empty array.
		return null;
	}

	public Object getControl( String controlType )
	{
		return null;
	}
	
	public StringBuffer getStateInfo()
	{
		StringBuffer buffer = new StringBuffer();
		buffer.append( getClass().getName() + "\n" );
		buffer.append( "number of sources get mixed: " + dataSources.size() );
		buffer.append( "\n" );
		for( int i = 0; i < dataSources.size(); i++ )
		{
			buffer.append( dataSources.get( i ).getClass().getName() + "\n" );
		}
		return buffer;
	}
	
	public static void main( String[] args )
	{
		// argument: the sessions' address (multicast group or host)
		String addr = args.length > 0 ? args[0] : "203.0.113.10";
		// ClientLabel parses "addr/9000" as host and port with TTL 1.
		AudioReceiver ar1 = new AudioReceiver( new ClientLabel(addr + "/9000"));
		String result = ar1.initialize();
		if( result != null )
		{
			System.err.println("Failed to initialize the session. The message is: " +
					result);
		}
		else
		{
			System.err.println("  - Opened RTP session for: addr: " +
					ar1.getClientLabel() );
		}
		DataSource source1 = null;
		// getDataSource stays null until the first RTP stream arrives, so this polls every 100 ms
		// with no upper limit.
		while( (source1 = ar1.getDataSource()) == null )
		{
			try
			{
				Thread.sleep( 100 );
			}
			catch ( java.lang.InterruptedException ie )
			{
				Logger.logIt( ie );
			}
		}		
		AudioReceiver ar = new AudioReceiver( new ClientLabel(addr + "/9002"));
		result = ar.initialize();
		if( result != null )
		{
			System.err.println("Failed to initialize the session. The message is: " +
					result);
		}
		else
		{
			System.err.println("  - Opened RTP session for: addr: " +
					ar.getClientLabel() );
		}
		DataSource source = null;
		while( (source = ar.getDataSource()) == null )
		{
			try
			{
				Thread.sleep( 100 );
			}
			catch ( java.lang.InterruptedException ie )
			{
				Logger.logIt( ie );
			}
		}
		// The mixer starts with one decoded source and is played; ten seconds later the second is
		// added, which exercises the live-add path where connect and start run on the new source.
		AudioMixerDataSource mixer = new AudioMixerDataSource( ( PushBufferDataSource ) decode( source1 ) );
		new PlayerWindow( mixer );
		try
		{
			Thread.sleep( 10000 );		
		}
		catch( InterruptedException ie )
		{
			ie.printStackTrace();
		}
		mixer.addDataSource( ( PushBufferDataSource ) decode( source ) );
	}
	
    public static DataSource decode( DataSource ds )
    {
    	if( ds == null )
    	{
    		System.out.println( "datasource is null. could not create the decoder Processor" );
    		return null;
    	}
		// Target is 8000 Hz, 8-bit, mono, signed linear audio, with the byte order left
		// unspecified for the processor to choose.
		AudioFormat alaw = new AudioFormat(AudioFormat.LINEAR,
										   8000.0,
										   8,
										   1,
										   AudioFormat.NOT_SPECIFIED,
										   AudioFormat.SIGNED );
		AudioFormat[] formats = new AudioFormat[]{ alaw };
		ContentDescriptor cd = new ContentDescriptor( ContentDescriptor.RAW );
		ProcessorModel pm = new ProcessorModel( ds, 
												formats,
												cd );

		try
		{
			// Blocks until the processor is realized; it is started so that its output source
			// delivers data. Any failure prints the trace and yields null, just as a null input
			// does.
			Processor p = Manager.createRealizedProcessor(pm);
			p.start();
			return p.getDataOutput();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
    }
}

/*
 * Holds an RTP endpoint: an IP address, a port, a TTL that defaults to 1 and an SSRC that defaults
 * to -1. The string constructor parses "host/port" or "host/port/ttl", and toString writes
 * "ip/port/ttl", which that constructor accepts back. equals compares IP and port only, while
 * theSame also compares SSRC.
 */
package cgl.globalmmcs.avportlet;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class ClientLabel 
{
	private InetAddress ip = null;
	private int port;
	private int ttl = 1;
	private long ssrc = -1;
	
	public ClientLabel() 
    {
    }
        
	public ClientLabel(InetAddress ip, int port) 
    {
		this.ip = ip;
		this.port = port;
	}
  
	/**
	 * "host/9000" gives port 9000 and TTL 1, and "host/5000/16" gives TTL 16. A string with no '/'
	 * or an unknown host throws IllegalArgumentException, a non-numeric port or TTL throws
	 * NumberFormatException, and the host is resolved with InetAddress.getByName.
	 */
	public ClientLabel( String session ) 
    {
    	String ip = null;
    	String portStr = null;
    	String format = session;
    	int off = session.indexOf('/');
		
    	if (off == -1) 
        {
        	throw new IllegalArgumentException( "Incorrect string: " + format );
    	}
		
    	ip = session.substring(0, off);
    	try
        {
    		this.ip = InetAddress.getByName(ip);
    	}
    	catch (UnknownHostException e) 
        {
    		throw new IllegalArgumentException( "Unknown host: " + ip, e );
    	}
		session = session.substring(off + 1);
    	off = session.indexOf('/');
    	if (off == -1) 
        {
			port = Integer.parseInt(session);
        	ttl = 1;
        	return;
    	}
    	portStr = session.substring(0, off);
    	port = Integer.parseInt(portStr);
		ttl = Integer.parseInt( session.substring(off + 1) );
	}
	
	/**
	 * Resolves again from the numeric address text, so no name lookup is needed; returns null if
	 * resolution fails.
	 */
	public ClientLabel getClone()
	{
		ClientLabel cl = new ClientLabel();
		try
		{
			cl.setIP( InetAddress.getByName( ip.getHostAddress() ) );
		}
		catch( UnknownHostException uhe )
		{
			uhe.printStackTrace();
			return null;
		}
		cl.setPort( port );
		cl.setTTL( ttl );
		cl.setSSRC( ssrc );
		return cl;
	}
        
	/**
	 * An overload rather than Object.equals. The non-short-circuit & evaluates both sides, and ip
	 * must be set.
	 */
	public boolean equals( ClientLabel cl ) 
    {
		if( cl == null )
			return false;
		if( ip.equals( cl.getIP() ) & port == cl.getPort() )
			return true;
		else
			return false;
	}
	
	public boolean theSame( ClientLabel cl ) 
    {
		if( cl == null )
			return false;
		if( this.ip.equals( cl.getIP() ) &
			this.port == cl.getPort() &
			this.ssrc == cl.getSSRC() )
			return true;
		else
			return false;
	}
	
	public void setIP( InetAddress ip )
	{
		if( ip == null ) 
        {
			System.out.println( this.getClass().getName() + ": Can not set the ip. Given ip is null." );
			return;
		}
		this.ip = ip;
	}
	
	/**
	 * Returns false for null or an unresolvable host, and the previous address is kept in both
	 * cases.
	 */
	public boolean setIP( String ip )
	{
		if( ip == null ) 
        {
			System.out.println( this.getClass().getName() + ": Can not set the ip. Given ip is null." );
			return false;
		}
		try
		{
			this.ip = InetAddress.getByName( ip );
			return true;
		}
		catch( UnknownHostException uhe )
		{
			return false;
		}
	}
	
	public InetAddress getIP() 
    {
		return this.ip;
	}

	public void setPort( int port )
	{
		this.port = port;	
	}
	
	public int getPort() 
    {
		return this.port;
	}
	
	public void setTTL( int ttl ) 
    { 
		this.ttl = ttl;
	}
	
	public int getTTL() 
    { 
		return this.ttl;
	}
	
	public void setSSRC( long ssrc )
	{
		this.ssrc = ssrc;
	}
	
	/**
	 * Null or empty text leaves the SSRC unchanged; non-numeric text throws NumberFormatException.
	 */
	public void setSSRC( String ssrcStr )
	{
		if( ssrcStr != null && ssrcStr.length() > 0 )
			this.ssrc = Long.parseLong( ssrcStr );
	}
	
	public long getSSRC() 
    {
		return this.ssrc;
	}
	
	/**
	 * Requires ip to be set; the default constructor leaves it null.
	 */
	public boolean isMulticast() 
    { 
		return ip.isMulticastAddress();
	}
	
	public String toString() 
    {
		return ip.getHostAddress() + "/" + Integer.toString( port ) + "/" + Integer.toString( ttl );
	}
}

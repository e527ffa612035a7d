/*
 * Holds the network endpoint of a stream: IP address, port, SSRC and TTL. It converts to and from
 * XML in the same way as the other message classes. isEmpty looks only at the address and the
 * port.
 */
package cgl.globalmmcs.sessionserver.messages;

import java.util.Iterator;

import org.jdom.Element;

public class Transport extends MessageObject {
	
	private String IPAddress = null;
	private int portNo = 0;
	private long SSRC = 0;
	private long TTL = 0;
	
	public Transport ()
	
	{
	
	}
	
	public Transport (String IP, int port)
	{
		this.IPAddress = IP;
		this.portNo = port;
	}
	
	
	
	/**
	 * A null address or port 0 counts as empty; SSRC and TTL are ignored.
	 */
	public boolean isEmpty ()
	{
		if (IPAddress==null || portNo==0)
			return true;
		else return false;
	}
	
	/**
	 * Children are matched by name ignoring case, and unknown ones are skipped. Text that is not a
	 * number makes the parse throw NumberFormatException after the earlier fields are set. TTL is
	 * read as an int and widened to a long.
	 */
	public Object setClass (Element msg)
	{
		Iterator itTr = msg.getChildren().iterator();
		while (itTr.hasNext())
		{
			Element tr = (Element)itTr.next();
			if (tr.getName().equalsIgnoreCase ("IPAddress"))
				this.setIPAddress (tr.getTextTrim());
			else if (tr.getName().equalsIgnoreCase ("PortNumber"))
				this.setPortNo (Integer.parseInt(tr.getTextTrim()));
			else if (tr.getName().equalsIgnoreCase ("SSRC"))
				this.setSSRC (Long.parseLong(tr.getTextTrim()));
			else if (tr.getName().equalsIgnoreCase ("TTL"))
				this.setTTL (Integer.parseInt(tr.getTextTrim()));
		}
				
		return this;
	}
	
	/**
	 * Copies all four fields; the argument must be a Transport or the cast fails.
	 */
	public Object setClass (MessageObject obj)
	{
		this.IPAddress = ((Transport)obj).getIPAddress();
		this.portNo = ((Transport)obj).getPortNo();
		this.SSRC = ((Transport)obj).getSSRC();
		this.TTL = ((Transport)obj).getTTL();
		
		return this;
	}
	
	public void setIPAddress (String IP)
	{
		this.IPAddress = IP;
	}
	
	public String getIPAddress ()
	{
		return this.IPAddress;
	}
	
	
	public void setPortNo (int port)
	{
		this.portNo = port;
	}
	
	
	public int getPortNo ()
	{
		
		return this.portNo;
	}
	
	
	public void setSSRC (long ssrc)
	{
		this.SSRC = ssrc;
	}
	
	public long getSSRC ()
	{
		return this.SSRC;
	}
	
	public void setTTL (long ttl)
	{
		this.TTL = ttl;
	}
	
	public long getTTL ()
	{
		return TTL;
	}
	
	
	/**
	 * Each field goes on its own line after fileDelimiter, indented two spaces. A null address
	 * prints as null, and an unset port prints as 0.
	 */
	public String toXML (String fileDelimiter)
	{
		
		String transport = "";
		
		transport += "<Transport>";
		
		transport += fileDelimiter;
		transport += ("  <IPAddress>"+IPAddress+"</IPAddress>");
		transport += fileDelimiter;
		transport += ("  <PortNumber>"+portNo+"</PortNumber>");
		transport += fileDelimiter;
		transport += ("  <SSRC>"+SSRC+"</SSRC>");
		transport += fileDelimiter;
		transport += ("  <TTL>"+TTL+"</TTL>");
		transport += fileDelimiter;
		
		transport += "</Transport>";
		
		return transport;
		
	}
	
	
	/**
	 * Builds a one-line template with fixed placeholder values.
	 */
	public String getSample ()
	{
		String sample = "";

		sample = sample + "<Transport>";
		sample = sample + "<IPAddress>IPAddress</IPAddress>";
		sample = sample + "<PortNumber>5555</PortNumber>";
		sample = sample + "<SSRC>5555</SSRC>";
		sample = sample + "<TTL>8</TTL>";
		sample = sample + "</Transport>";

		return sample;
		
	}
	

}

package cgl.globalmmcs.streaming;

/**
 * This class is singleton class for
 * 1. Setting up parameter values for JMS Client
 * 2. Setting of publication and subscription topics
 * 3. Setting of helix server and the Port no
 * 4. Setting of User name and password used for joining the Meeting
 * 
 */
public class ParamValues
{
	
	/**
	 * Created when the class loads; every caller shares this one instance, so a setter call
	 * changes the values seen everywhere.
	 */
	private static ParamValues instance=new ParamValues();
	/**
	 * Addresses and ports are kept as strings and no setter checks their format.
	 */
	private String brokerAddr="203.0.113.1";
	private String brokerPort="3045";
	
	private String connectID="StramingClient";
        
	private String username="streamingclient";
	private String password="PASSWORD";
	private String helixServerAddr="203.0.113.2";
	private String helixServerPort="6060";
	private String realGatewayAddr="203.0.113.3";	

	
	private String publicationTopics="/xgsp/av/client-ss";
	/**
	 * May hold several topic names separated by commas; RealAdminJMSListener.initJMSClient splits
	 * on "," and subscribes to each.
	 */
	private String subscriptionTopics="/xgsp/av/streaming/ss-rc";
	/**
	 * Private so getInstance stays the only way to get the object.
	 */
	private ParamValues(){}
	
	/**
	 * Static factory method returning the single instance of the class
	 * @return cgl.globalmmcs.streaming.ParamValues
	 */
	public static ParamValues getInstance()
	{
	return instance;
	}
	
	/**
	 * Set Broker Address
	 * @param broker
	 */
	public void setBrokerAddr(String broker)
	{
	   this.brokerAddr=broker;	
	}

	
	/**
	 * Return the Broker Address
	 * @return java.lang.String
	 */
	public String getBrokerAddr()
	  {
	  	return this.brokerAddr;
	  	
	  }
	
	/**
	 *Set the Port No for JMS Client
	 * @param port
	 */
	public void setBrokerPort(String port)
	  {
	  	this.brokerPort=port;
	  }
	
	/**
	 * Return the Port No
	 * @return java.lang.String
	 */
	public String getBrokerPort()
	  {
	  	return this.brokerPort;
	  }
	
	
	
    /** 
    * setConnectID() method set the connectID
    * @param connectID
    */
    public void setConnectID(String connectID) 
    {
	this.connectID=connectID;
    }
    
    /**
     * getConnectID() method get the connectID
     * @return connectID
     * 
     */
   public String getConnectID()
   {
	   return this.connectID;
   }
   /**
    * Set the Helix Server address
    * @param helixServerAddr
    */
	public void setHelixServerAddr(String helixServerAddr)
	{
		this.helixServerAddr=helixServerAddr;
	}
	
	
	/**
	 * Return the Helix Server Address
	 * @return java.lang.String
	 */
	public String getHelixServerAddr()
	{
		return this.helixServerAddr;
	}
	
	
	/**
	 * Set the Helix Server Port
	 * @param helixServerPort
	 */
	public void setHelixServerPort(String helixServerPort)
	{
		this.helixServerPort=helixServerPort;
	}
	
	
	/**
	 * Return the Helix Server Port
	 * @return java.lang.String
	 */
	public String getHelixServerPort()
	{
		return this.helixServerPort;
	
	}
	
	/**
	 * Set the password for Client connection
	 * @param password
	 */
	public void setPassword(String password)
	{
		this.password=password;
	}

	
	/**
	 * Return the password for connection
	 * @return java.lang.String
	 */
	public String getPassword()
	{
		return this.password;
	}
	
	
	/**
	 *Set the Topic names for publication message broker
	 * @param publicationTopics
	 */
	public void setPublicationTopics(String publicationTopics)
	{
		this.publicationTopics=publicationTopics;
	}
	
	
	/**
	 * Return the Publication topic names
	 * @return java.lang.String
	 */
	public String getPublicationTopics()
	{
		return this.publicationTopics;
	}
	
	
	/**
	 * Set RealGateway Server Address
	 * @param realGatewayAddr
	 */
	public void setRealGatewayAddr(String realGatewayAddr)
	{
		this.realGatewayAddr=realGatewayAddr;
	}
	
	
	/**
	 * Return the Real Gateway
	 * @return  realGatewayAddr java.lang.String
	 */
	public String getRealGatewayAddr()
	{
		return this.realGatewayAddr;
	}
	
		
	/**
	 * Set the subscription topic names for subscribing in Message Broker
	 * @param subscriptionTopics
	 */
	public void setSubscriptionTopics(String subscriptionTopics)
	{
		this.subscriptionTopics=subscriptionTopics;
	}
	
	
	/**
	 * Return the Subcription Topics Names for JMS client
	 * @return subscriptionTopics   java.lang.String 
	 */
	public String getSubscriptionTopics()
	{
		return this.subscriptionTopics;
	}
	
	
	/**
	 * Set the User Name to join the Streaming Management System
	 * @param username
	 */
	public void setUsername(String username)
	{
		this.username=username;
	}
	
	/**
	 * Return  the User Name to join the Streaming Management System
	 * @return java.lang.String
	 */
	public String getUsername()
	{
		return this.username;
	}
	
	/**
	 * Append a topic name to the comma separated subscription topics
	 * @param topic
	 */
	
	public void addTopicName(String topic)
	{
		// Appends without checking, e.g. "/a" then addTopicName("/b") gives "/a,/b"; adding a
		// topic twice repeats it, and a null topic adds ",null".
		this.subscriptionTopics+=(","+topic);
	}
	
	/**
	 * Reset the subscription topics to the default topic
	 */
	public void initTopicName()
	  {
	  	// This literal must match the field initializer, or resetting gives different topics than
	  	// startup.
	  	this.subscriptionTopics="/xgsp/av/streaming/ss-rc";
	  }
}

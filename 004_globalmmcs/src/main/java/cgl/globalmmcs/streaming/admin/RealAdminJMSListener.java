package cgl.globalmmcs.streaming.admin;

import cgl.globalmmcs.sessionserver.net.JMSClient;
import cgl.globalmmcs.sessionserver.net.Subscription;

import java.util.StringTokenizer;

public class RealAdminJMSListener extends JMSClient{

	StreamingAdmin streamingAdmin=null;
	/**
	 * Sets the value of broker address,port, subscription topics,username,
	 * password and usePropFile used by JMS Client
	 * @param brokerName
	 * @param portNo
	 * @param connectid
	 * @param uname
	 * @param pswd
	 * @param subTopic
	 */
	public RealAdminJMSListener(String brokerName,String portNo,String connectid,String uname, String pswd,String subTopic)
	{
		// Connection settings go straight into the JMSClient fields with usePropFile cleared.
		super.broker=brokerName;
		super.port=portNo;
		super.subscriptionTopics=subTopic;
		super.usePropFile=false;
		super.connectID=connectid;
		super.username=uname;
		super.password=pswd;
	}
	
	public void setStreamingAdmin(StreamingAdmin streamingAdmin)
	{
	this.streamingAdmin=streamingAdmin;
	}
	
	/**
	 * Call after setStreamingAdmin: the listener keeps the StreamingAdmin reference held now and
	 * never sees a later one. super.session must already exist.
	 */
	public void initJMSClient()
	{
		StringTokenizer topics=new StringTokenizer(super.subscriptionTopics,",");
		RealAdminMsgListener msgListener=new RealAdminMsgListener(this.streamingAdmin);
		
		// subscribe the listener to every comma separated topic
		while(topics.hasMoreTokens())
		{
			// StringTokenizer skips empty tokens, so "a,,b" gives only a and b; spaces are not
			// trimmed. All topics share one listener.
			String topicName=topics.nextToken();
			new Subscription(super.session,topicName,msgListener);
		}
	       
	}
	
	
}

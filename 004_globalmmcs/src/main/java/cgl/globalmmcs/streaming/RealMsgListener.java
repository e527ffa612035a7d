package cgl.globalmmcs.streaming;

import cgl.globalmmcs.sessionserver.util.SessionParser;

import javax.jms.Message;
import javax.jms.MessageListener;

public abstract class RealMsgListener implements MessageListener{
	
	 /**
	  * One parser per listener; each message's parse replaces the document the previous message
	  * left.
	  */
	 protected SessionParser sp=new SessionParser();
	
    /**
	 * Message Listenerfor the JMS Text Message
	 */
	public void onMessage(Message message)
	{
		// Every message type is passed on; the subclass does any casting.
		textMessageHandler(message);
	}
	
		

	/**
	 * Handler for jms text messages
	 * @param message
	 */
	public abstract void textMessageHandler(Message message);

}

/*
 * Test client that connects to a message broker, joins one JMS topic as both publisher and
 * subscriber, and builds a fixed list of test streams. onMessage dispatches on the messagetype
 * property. A video source selection is printed. A stream list request is answered by
 * sendRequestStrmReply, which turns the list into XML and publishes it on the same topic.
 * sendStreamEvent announces a single stream the same way. Both senders use the session and
 * publisher made in the constructor, so they work only once that setup has succeeded.
 */
package cgl.globalmmcs.avportlet;

import cgl.narada.jms.GesJmsInitializer;

import java.util.ArrayList;

import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;

/**
 * Test client for the stream selection channel.
 *
 * Connects to the JMS topic, prints incoming video source selections and
 * answers stream list requests with a fixed set of test streams.
 */
public class TestXMLComm implements MessageListener {
	private String SessionID;
	private String ClientID;
  /**
   * Holds StreamInfo objects, filled in the constructor and sent whole in every stream list reply.
   */
  private ArrayList StreamList;
  
  // Stream Selection Channel;
  private TopicSession ss_session;
  private Topic ws_ss_topic;
  private TopicPublisher ss_publisher;
  private TopicSubscriber ss_subscriber;
  private String ss_topic_string;
  
  public TestXMLComm(){
    try {
      // init the jms connection and connection.
      // the broker: the setting xgsp.broker
      GesJmsInitializer ini = new GesJmsInitializer(System.getProperty("xgsp.broker", "media-server.example") ,5045, "tcp");
      TopicConnectionFactory conFactory = ini.lookup();

      TopicConnection connection = conFactory.createTopicConnection("guest", "password");
 
      // setup the topics
      ss_session = connection.createTopicSession(false,Session.AUTO_ACKNOWLEDGE);
      ss_topic_string = "/globalmmcs/avctrl/ws-ss";
      ws_ss_topic = ss_session.createTopic(ss_topic_string);
      ss_publisher = ss_session.createPublisher(ws_ss_topic);
      ss_subscriber = ss_session.createSubscriber(ws_ss_topic);
      
      // setup the Message Listener
      (ss_subscriber).setMessageListener(this);
      
      // start the connection
      connection.start();
      
    } catch (Exception e) {
      // Any failure in the setup above is caught here and only printed, so construction goes on
      // and the stream list is still built.
      System.out.println("hate");
    }

    // test code here...
    StreamList = new ArrayList();
    
    // 1st stream
    StreamInfo stream1 = new StreamInfo();
    StreamInfo stream2 = new StreamInfo();
    stream1.setIP("203.0.113.48");
    stream1.setSSRC(12345);
    stream1.setUserName("test1");
    stream1.setStreamtype(0);
    stream1.setImagePath("http://media-server.example:8080/jspwebapp/images/1037572962584/1037615244.JPEG");
    // 2nd stream
    stream2.setIP("203.0.113.48");
    stream2.setSSRC(67890);
    stream2.setUserName("test2");
    stream2.setStreamtype(0);
    stream2.setImagePath("http://media-server.example:8080/jspwebapp/images/1037572962584/1038071134.JPEG");

    // List order is reply order: test1, then test2, both with stream type 0.
    StreamList.add(stream1);
    StreamList.add(stream2);
    
    // test two audio stream here
    StreamInfo stream3 = new StreamInfo();
    StreamInfo stream4 = new StreamInfo();
    stream3.setIP("203.0.113.52");
    stream3.setSSRC(111111);
    stream3.setUserName("test-audio-1");
    stream3.setStreamtype(1);
    stream3.setImagePath("http://media-server.example:8080/jspwebapp/images/1037572962584/1037615244.JPEG");
    // 2nd stream
    stream4.setIP("203.0.113.52");
    stream4.setSSRC(88888);
    stream4.setUserName("test-audio-2");
    stream4.setStreamtype(1);
    stream4.setImagePath("http://media-server.example:8080/jspwebapp/images/1037572962584/1037615244.JPEG");
  }
  
  public void onMessage(Message message) {
 
    // reject any other messge types except TextMessage
    if(!(message instanceof TextMessage))
    	return;

    TextMessage msg = (TextMessage) message;
	try {
    	// A message without a messagetype property gives null here, so equalsIgnoreCase throws
    	// NullPointerException and the catch below prints it.
    	String messageType = message.getStringProperty("messagetype");
    	if(messageType.equalsIgnoreCase("VideoSourceSelection")){
          String textMsg = msg.getText();
          System.out.println(textMsg);
        }
        else if(messageType.equalsIgnoreCase("RequestAllStream")){
          // The reply carries messagetype RequestAllStreamReply; this listener receives it back on
          // the shared topic, but it matches neither branch, so no reply loop forms.
          sendRequestStrmReply("ourtestroom", "xxx", StreamList);
        }
	} catch (Exception e) {
	  e.printStackTrace();
	}

  }
  
  /*
   * XGSP utilities for supposted messages
   */
  public void sendStreamEvent(StreamInfo stream){
      String xmlMsg = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
      String event_type = "NewStream";
      xmlMsg += "<StreamEvent>";
      xmlMsg += "<EventType>"+ event_type +"</EventType>";
      xmlMsg += "<MediaType>"+ stream.getStreamtype() +"</MediaType>";
      xmlMsg += "<UserName>" + stream.getUserName() + "</UserName>";
      xmlMsg += "<SSRC>" + stream.getSSRC() + "</SSRC>";
      xmlMsg += "<Description>" + stream.getDescription() + "</Description>";
      xmlMsg += "<ImagePath>" + stream.getImagePath() + "</ImagePath>";
      xmlMsg += "</StreamEvent>";
      
      try {
        TextMessage msg = ss_session.createTextMessage();
        
        // set some message header here...
        msg.setStringProperty("messagetype", "StreamEvent");
        msg.setStringProperty("eventtype", "NewStreamEvent");
        msg.setText( xmlMsg );
        ss_publisher.publish(msg);
      } catch (Exception e) {
      	e.printStackTrace();
      }

  }
  
  /**
   * Each StreamInfo adds its own toXML() fragment inside StreamList. With the constructor's list
   * the reply holds two fragments, test1 then test2; an empty list gives an empty StreamList
   * element.
   */
  public void sendRequestStrmReply(String sessionID, String clientID, ArrayList strmList){
    String xmlMsg = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
    xmlMsg += "<RequestAllStreamReply>";
    xmlMsg += "<SessionID>" + sessionID + "</SessionID>";
    xmlMsg += "<ClientID>" + clientID + "</ClientID>";
    // add all the stream info here...
    xmlMsg += "<StreamList>";
    for(int i = 0; i < strmList.size(); i++){
      // Every element must be a StreamInfo, or the cast throws ClassCastException before anything
      // is published.
      StreamInfo strm = (StreamInfo) strmList.get(i);
      xmlMsg += strm.toXML();
    }
    xmlMsg += "</StreamList>";

    xmlMsg += "</RequestAllStreamReply>";
    System.out.println("RequestAllStream:" + xmlMsg);
    
    try {
        TextMessage msg = ss_session.createTextMessage();
        
        // set some message header here...
        msg.setStringProperty("messagetype", "RequestAllStreamReply");
        msg.setText( xmlMsg );

        ss_publisher.publish(msg);
      } catch (Exception e) {
      e.printStackTrace();
      }
  }
  
  public static void main(String[] args) {
    new TestXMLComm();
  }

}

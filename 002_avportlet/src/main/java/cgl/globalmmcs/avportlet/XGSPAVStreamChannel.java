/*
 * Connects to a JMS broker through the narada library's GesJmsInitializer and relays audio/video
 * stream events between an XGSP session server and the video and audio managers. getInstance hands
 * out one shared channel. setVideoManager stores the video manager, takes its session ID and only
 * then builds the topics, publishers and subscriber. It must therefore run before
 * SelectVideoSource or SendRequestAllStream, because the publisher they use is created there.
 * Requests are built as XML by XMLGenerator and sent through sendMsg on the shared
 * client-to-server topic. Replies and stream events arrive in onMessage from the session's
 * server-to-client topic, are parsed into StreamInfo objects and handed to whichever manager is
 * set.
 */
package cgl.globalmmcs.avportlet;

import cgl.narada.jms.GesJmsInitializer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;

import javax.jms.Connection;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageListener;
import javax.jms.TextMessage;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;

import org.jdom.Element;

public class XGSPAVStreamChannel implements MessageListener
{
    /**
     * Created on the first getInstance call and returned by every later one.
     */
    private static XGSPAVStreamChannel instance;

    /**
     * Wraps outgoing XML into JMS messages and unwraps incoming ones; the single instance is
     * shared by sendMsg and onMessage.
     */
    private xml_msg xmlMsg;
    private  TopicSession ss_session;
    private  Topic client_ss_topic;
    private  Topic ss_client_topic;
    private  TopicPublisher ss_ct_publisher;
    private  TopicPublisher ct_ss_publisher;
    private  TopicSubscriber ss_ct_subscriber;
    private  TopicSubscriber ct_ss_subscriber;
    private  String ss_client_topic_string;
    private  String client_ss_topic_string;
    private UnicastAGVideo VideoManager=null;
    private UnicastAGAudio AudioManager=null;

    /**
     * Copied from the video manager in setVideoManager; initialize reads it to name the
     * per-session reply topic.
     */
    private String SessionID;
    // the broker: the setting xgsp.broker, or the host program's through setBroker
    private static String broker = System.getProperty("xgsp.broker", "broker.example");

    public static XGSPAVStreamChannel getInstance()
    {
        if (instance == null)
        {
            instance = new XGSPAVStreamChannel();
        }  
        return instance;
    }

    /** Takes effect at the next setVideoManager. */
    public static void setBroker(String host)
    {
        broker = host;
    }

    private XGSPAVStreamChannel(){
       xmlMsg=new xml_msg();
    }

    /**
     * Opens a connection to the current broker and creates one session, both topics, and a
     * publisher and subscriber on each. Any failure is only printed, which leaves the later fields
     * null.
     */
    private void initialize(){
        try{
         Properties props = new Properties();
         props.put("hostname", broker);
         props.put("portnum", "5045");
         props.put("TCPServerPort", "0");
         props.put("UDPListenerPort", "3045");
         props.put("MulticastHost", "224.224.224.224");
         props.put("MulticastPort", "3045");
         GesJmsInitializer ini=new GesJmsInitializer(props,"tcp");
         TopicConnectionFactory conFactory=ini.lookup();
         TopicConnection connection=conFactory.createTopicConnection("guest","password");
         ss_session=connection.createTopicSession(false,TopicSession.AUTO_ACKNOWLEDGE);
         
         client_ss_topic_string="/xgsp/av/client-ss";
         // For a session ID "s1" this yields "/xgsp/av/s1/ss-client", so each session gets its own
         // reply topic, while requests from every session share one topic.
         ss_client_topic_string="/xgsp/av/"+SessionID+"/ss-client";
         ss_client_topic=ss_session.createTopic(ss_client_topic_string);
         client_ss_topic=ss_session.createTopic(client_ss_topic_string);
         ss_ct_publisher=ss_session.createPublisher(ss_client_topic);
         ss_ct_subscriber=ss_session.createSubscriber(ss_client_topic);
         ct_ss_publisher=ss_session.createPublisher(client_ss_topic);
         ct_ss_subscriber=ss_session.createSubscriber(client_ss_topic);
         // Only the reply-topic subscriber gets a listener, so onMessage sees server-to-client
         // traffic alone.
         ss_ct_subscriber.setMessageListener(this);
        
         // Started after the listener is attached, so no message is delivered before a handler
         // exists.
         connection.start();
        } catch (Exception e){
          e.printStackTrace();
        }
    }

	/**
	 * SessionID has to be set before initialize, because initialize builds the topic name from it;
	 * each call opens a further connection.
	 */
	public void setVideoManager(UnicastAGVideo manager){
   		this.VideoManager=manager;
    	this.SessionID=manager.getSessionID();
    	initialize();
	}
	/**
	 * Only stores the manager; no connection is set up here, so audio events flow only once a
	 * video manager has been set.
	 */
	public void setAudioManager(UnicastAGAudio manager){
   		this.AudioManager=manager;
	}
    
    /**
     * Synchronized because every publisher shares ss_session, and a JMS session is meant for one
     * thread at a time. Returns false and prints the error if wrapping or publishing throws.
     */
    private synchronized boolean  sendMsg(TopicPublisher publisher,String messageType,String MsgContent){
         try{
         	System.out.println("AV client send a message : "+MsgContent);
            xmlMsg.send_xml_msg(ss_session,publisher,messageType,MsgContent);
            return true;
         } catch (Exception ex) {
           ex.printStackTrace();
           return false;
         }
    } 
   	
//call this method when a new stream has been selected by the client
    public boolean SelectVideoSource(String sessionID,String clientID, boolean active, StreamInfo videoSource){
      // Builds a VideoSourceSelection message for the chosen stream and sends it on the
      // client-to-server topic. The result does not look at sendMsg's return value.
      String videoSelMsg;
      XMLGenerator XMLGen=new XMLGenerator();
      XMLGen.setVideoSourceSelXML(clientID,sessionID,active,videoSource);
      videoSelMsg=XMLGen.getVideoSourceSelXML();
     
      try{
        sendMsg(ct_ss_publisher,"VideoSourceSelection",videoSelMsg);
        return true;
      } catch (Exception ex) {
         ex.printStackTrace();
         return false;
      }
    }
    
//call this method after subscribing the stream channel 
//to get the presented stream list
    public boolean SendRequestAllStream(String sessionID, String clientID){
       // Asks the server for every stream in the session; the answer comes back as a
       // RequestAllStreamsReply in onMessage.
       String requestStrm;
       XMLGenerator XMLGen=new XMLGenerator();
       XMLGen.setRequestAllStreamXML(sessionID,clientID);
       requestStrm=XMLGen.getRequestAllStreamXML();
       try{
        sendMsg(ct_ss_publisher,"RequestAllStreams",requestStrm);
        return true;
      } catch (Exception ex) {
         ex.printStackTrace();
         return false;
      }
   }
    
    /**
     * Dispatches on the "messagetype" string property. Stream events are further split on the
     * "eventtype" property. A missing property throws inside the try and is only printed.
     */
    public void onMessage(Message message) {
        if (!(message instanceof TextMessage))
            return;
        TextMessage msg = (TextMessage) message;
        try{
             String messageType=message.getStringProperty("messagetype");
             System.out.println("get message " +msg.getText());
            if(messageType.equalsIgnoreCase("StreamEvent")){
	  	    	String eventType=message.getStringProperty("eventtype");
	  	    	String xml_message=xmlMsg.receive_xml_msg(msg.getText());
          	   StreamInfo strmInfo=getStreamEvent(xml_message);
          	   // Any stream whose type is not "video" goes to the audio manager; as for a reply, a
          	   // manager that is not set is skipped.
          	   boolean video=strmInfo.getStreamtype().equalsIgnoreCase("video");
          	   // NewStreamEvent adds a stream and BYEEvent removes one by its SSRC string; any
          	   // other event type is ignored.
          	   if(eventType.equalsIgnoreCase("NewStreamEvent")){  
 	    	    	if (video && VideoManager!=null)
 	    	    	 	VideoManager.addStreamBean(strmInfo);
 	    	       else if (!video && AudioManager!=null)
 	    	       	 	AudioManager.addStreamBean(strmInfo);
	    	   }
	    	   else if(eventType.equalsIgnoreCase("BYEEvent")){
	    	    	String ssrc=strmInfo.getSSRCStr();
 	    	    	if (video && VideoManager!=null)
	    	    		VideoManager.remStreamBean(ssrc);
 	    	       else if (!video && AudioManager!=null)
	    	    		AudioManager.remStreamBean(ssrc);
	    	   }
	  	    }
            
            // Index 0 holds the video list and index 1 the audio list, in the order
            // parseRequestAllStreamReply adds them.
            if(messageType.equalsIgnoreCase("RequestAllStreamsReply")){
              String xml_message=xmlMsg.receive_xml_msg(msg.getText());
              ArrayList strms=parseRequestAllStreamReply(xml_message);
              ArrayList VStreamList=getStreamList((Element)strms.get(0));
              ArrayList AStreamList=getStreamList((Element)strms.get(1));
              if(VideoManager!=null)
                VideoManager.addAllStreams(VStreamList);
              if(AudioManager!=null)
                AudioManager.addAllStreams(AStreamList);
           }
        } catch (Exception e){
          e.printStackTrace();
        }
    }
    
     /**
      * Parses the XML and fills one StreamInfo from the root element.
      */
     public StreamInfo getStreamEvent(String inMsg){
	    SessionParser sp=new SessionParser();
	    sp.parse(inMsg);
	    Element eRoot=sp.getRootElement();
	    StreamInfo strmInfo=new StreamInfo();
	    strmInfo.setStreamInfo(eRoot);
        return strmInfo;
     }
     
     /**
      * Returns a two-element list holding the VideoList element first and the AudioList element
      * second, both taken from under StreamList.
      */
     public ArrayList parseRequestAllStreamReply(String inMsg){
	    SessionParser sp=new SessionParser();
	    sp.parse(inMsg);
	    Element eRoot=sp.getRootElement();
	    eRoot.getChild("SessionID").getTextTrim();
	    eRoot.getChild("ClientID").getTextTrim();
   	 	Element streamE=eRoot.getChild("StreamList");
    	Element vStream=streamE.getChild("VideoList");
    	Element aStream=streamE.getChild("AudioList");
    	ArrayList strms=new ArrayList(2);
    	strms.add(vStream);
    	strms.add(aStream);
    	return strms;
     }
     
     /**
      * Turns each child element into a StreamInfo, in document order; an element with no children
      * gives an empty list.
      */
     public ArrayList getStreamList(Element eRoot){
	   	ArrayList StreamList=new ArrayList();
    	for( Iterator it = eRoot.getChildren().iterator(); it.hasNext(); ){
    	 	Element et = (Element) it.next();
    	 	StreamInfo st=new StreamInfo();
    	 	st.setStreamInfo(et);
    	 	StreamList.add(st);
		}
    	return StreamList;
    }

}

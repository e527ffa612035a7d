/*
 * Keeps a JMS control channel to the broker for one console: it requests the conference's user
 * list and then keeps the user panel in step with join and leave notices. The constructor connects
 * through GesJmsInitializer over tcp and creates one session that publishes XML requests on the
 * client topic and listens on the ws topic. Only then does it start the connection. Callers should
 * call setManager before sendRequestUserList. onMessage reads the messagetype property, parses the
 * XML body into the matching message class and updates the panel only when the conference matches,
 * and for a user-list reply also the user.
 */
package cgl.globalmmcs.xgspconsole;

import cgl.narada.jms.GesJmsInitializer;
import cgl.xgsp.messages.JoinConf;
import cgl.xgsp.messages.LeaveConf;
import cgl.xgsp.messages.ReplyUserList;
import cgl.xgsp.messages.RequestUserList;
import cgl.xgsp.messages.xml_msg;

import java.util.Properties;
import java.util.logging.Logger;

import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.TextMessage;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;

public class XGSPContrlChannel implements MessageListener {

    private TopicConnectionFactory conFactory;
    private TopicConnection Connection;
    private String ID_topic_string;
    private String info_topic_string;
    private TopicSession JMSsession;
    private Topic ID_topic;
    private Topic info_topic;
    private TopicPublisher publisher;
    private TopicSubscriber subscriber;
    private xml_msg xmlMsg = new xml_msg();
    private XGSPUserPanel manager;
    private String confID;
    private String userID;

    private static Logger logger = Logger.getLogger(XGSPContrlChannel.class.getName());

    public XGSPContrlChannel(String NB_Addr, String NB_Port) {

        // Any failure during setup is only printed, leaving null whichever of the connection,
        // session, publisher or subscriber had not yet been created.
        try {
            Properties props = new Properties();

            props.put("hostname", NB_Addr);
            props.put("portnum", NB_Port);
            props.put("TCPServerPort", "0");
            props.put("UDPListenerPort", "3046");
            props.put("MulticastHost", "224.224.224.224");
            props.put("MulticastPort", "3045");

            GesJmsInitializer ini = new GesJmsInitializer(props, "tcp");
            conFactory = ini.lookup();
            Connection = conFactory.createTopicConnection("guest", "password");
            // Topics and the listener are set up before start, which is what begins delivery. From
            // then on onMessage can run asynchronously, so a message that arrives before
            // setManager finds confID null, throws and is only printed.
            createNBTopics();
            Connection.start();
        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void createNBTopics() throws Exception {
        ID_topic_string = "/xgsp/conf/ws";
        info_topic_string = "/xgsp/conf/client";

        // Non-transacted, with automatic acknowledgement, so each message counts as consumed once
        // onMessage returns normally.
        JMSsession = Connection.createTopicSession(false, TopicSession.AUTO_ACKNOWLEDGE);
        ID_topic = JMSsession.createTopic(ID_topic_string);
        info_topic = JMSsession.createTopic(info_topic_string);
        // Requests go out on the client topic, while replies and notices arrive on the ws topic.
        publisher = JMSsession.createPublisher(info_topic);
        subscriber = JMSsession.createSubscriber(ID_topic);
        subscriber.setMessageListener(this);
    }

    public void setManager(XGSPUserPanel manager, String confID, String userID) {
        this.manager = manager;
        this.confID = confID;
        this.userID = userID;
    }

    public void sendRequestUserList(String confID, String userID) {
        RequestUserList request = new RequestUserList(confID, userID);
        String rqstXML = request.toXML();
        xmlMsg.send_xml_msg(JMSsession, publisher, "RequestUserList", rqstXML);
    }

    public void onMessage(Message message) {

        // Non-text messages are ignored, since the XML travels in the text body.
        if (!(message instanceof TextMessage))
            return;

        TextMessage msg = (TextMessage) message;
        try {
            String messageType = msg.getStringProperty("messagetype");
            String text = msg.getText();
            logger.info("get message: " + messageType + ":" + text);

            // Types are compared ignoring case; a message without a messagetype property throws
            // here and is only printed.
            if (messageType.equalsIgnoreCase("ReplyUserList")) {
                ReplyUserList reply = new ReplyUserList();
                reply.parseClass(text);
                // A reply is applied only if both IDs match, ignoring case, so replies to other
                // consoles' requests are dropped. With conference room1 and user u7, a reply for
                // ROOM1 and U7 is accepted, while one for room1 and u8 is not.
                if (confID.equalsIgnoreCase(reply.getConfID()) && userID.equalsIgnoreCase(reply.getUserID())) {
                    manager.addAllUsers(reply.getUserList());
                }
            }
            else if (messageType.equalsIgnoreCase("JoinConf")) {
                JoinConf join = new JoinConf();
                join.parseClass(text);
                // Join and leave notices are filtered by conference alone, so every console in
                // that conference applies them.
                if (confID.equalsIgnoreCase(join.getConfID())) {
                    manager.addUser(join.getNewUser());
                }
            }
            else if (messageType.equalsIgnoreCase("LeaveConf")) {
                LeaveConf leave = new LeaveConf();
                leave.parseClass(text);
                if (confID.equalsIgnoreCase(leave.getConfID())) {
                    manager.remUser(leave.getOldUser());
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}

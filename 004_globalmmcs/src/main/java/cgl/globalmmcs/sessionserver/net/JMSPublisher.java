/*
 * Publishes text messages to one topic over the connection and session that JMSClient sets up. The
 * topic name must be set before connect, because connect calls initJMSClient, which builds the
 * topic and publisher from topicName. publishMessage then sends each text with its type in a
 * string property. JMS failures are printed, not thrown.
 */
package cgl.globalmmcs.sessionserver.net;

import javax.jms.DeliveryMode;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.TextMessage;
import javax.jms.Topic;
import javax.jms.TopicPublisher;

/**
 * Usage:
 * Provide a topic name and broker name and start the topic manager.
 */

public class JMSPublisher extends JMSClient
{

      /**
       * Read only in initJMSClient, so changing it after connect does not move the existing
       * publisher.
       */
      private String topicName = null;
      /**
       * Replaced on every publishMessage call, so it holds only the last message built.
       */
      private TextMessage textMessage = null;
      private Topic topic = null;
      private TopicPublisher publisher = null;

      public JMSPublisher()
      {
            super();
      }

      /**
       * This and the next constructor leave usePropFile true, so matching keys in the properties
       * file override these arguments.
       */
      public JMSPublisher(String broker, String username, String password)
      {
            this.broker = broker;
            this.username = username;
            this.password = password;
      }

      public JMSPublisher(String broker, String username, String password, String topicName)
      {
            this.broker = broker;
            this.username = username;
            this.password = password;
            this.topicName = topicName;
      }
      /**
       * The only constructor that sets port and connectID and turns usePropFile off, so
       * initConnection uses these exact values; with the other constructors port stays null unless
       * the properties file sets it.
       */
      public JMSPublisher(String brokerName, String portNo, String connectid, String uname, String pswd, String pubTopic)
      {
            broker = brokerName;
            port = portNo;
            connectID=connectid;
            username = uname;
            password =pswd;
            topicName = pubTopic;
            usePropFile = false;
      }

      public void setTopic(String topic)
      {

            topicName = topic;
      }

      public String getTopic()
      {
            return topicName;
      }

      /**
       * Runs inside connect after initConnection has made the session; on JMSException publisher
       * stays null, so publishMessage cannot send.
       */
      public void initJMSClient()
      {
            try
            {
                  topic = session.createTopic(topicName);

                  //publisher for topic
                  publisher = session.createPublisher(topic);
            } catch (JMSException jmse)
            {
                  jmse.printStackTrace();
            }
      }

      public static void main(String[] args)
      {
            JMSPublisher jmsPublisher = new JMSPublisher("broker1.example:3045", "jmsuser", "changeme");
            String message = "This is my first message to SonicMQ";
            jmsPublisher.setTopic("test");

            jmsPublisher.connect();
            for (int i = 0; i < 5; i++)
            {
                  // The first argument becomes the messagetype property, not the topic; all five
                  // go to the topic set above.
                  jmsPublisher.publishMessage("test", message);
            }

            jmsPublisher.close();
      }

      public void setTopicName(String topicName)
      {
            this.topicName = topicName;
      }

      public String getTopicName()
      {
            return topicName;
      }

      /**
       * Builds a new TextMessage from the shared session on each call; jmsMsgType lets receivers
       * tell messages apart.
       */
      public void publishMessage(String jmsMsgType, String message)
      {
            try
            {
                  textMessage = session.createTextMessage();
                  textMessage.getJMSMessageID();
                  textMessage.setText(message);
                  textMessage.setStringProperty("messagetype", jmsMsgType);
                  // Persistent delivery at the default priority, with a time-to-live of 10000000 ms
                  // (about 2.8 hours).
                  publisher.publish(textMessage, DeliveryMode.PERSISTENT, Message.DEFAULT_PRIORITY, 10000000);
            } catch (JMSException jmse)
            {
                  jmse.printStackTrace();
            }
      }


}

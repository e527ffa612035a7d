/*
 * Attaches a listener to one topic on a given session, so messages arrive asynchronously once its
 * connection starts; failures are printed and leave topicSubscriber null.
 */
package cgl.globalmmcs.sessionserver.net;

import javax.jms.JMSException;
import javax.jms.MessageListener;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;

public class Subscription
{
      TopicSubscriber topicSubscriber = null;

      public Subscription(TopicSession session, String topicname, MessageListener msListener)
      {
            try
            {
                  topicSubscriber = session.createSubscriber(session.createTopic(topicname));
                  topicSubscriber.setMessageListener(msListener);
            } catch (JMSException jmse)
            {
                  jmse.printStackTrace();
            }
      }
}

// Stand-in for the JMS provider's connection factory, which is not in this repository: a
// "host:port" address handed on to ActiveMQ's client over TCP.
package progress.message.jclient;

import org.apache.activemq.ActiveMQConnectionFactory;

public class TopicConnectionFactory extends ActiveMQConnectionFactory {
    public TopicConnectionFactory(String brokerURL) {
        super("tcp://" + brokerURL);
    }
}

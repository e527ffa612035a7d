// Stand-in for the JMS provider's initializer, which is not in this repository: it hands the
// broker address on to ActiveMQ's client, the broker that the stand-in server runs.
package cgl.narada.jms;

import java.util.Properties;

import javax.jms.TopicConnectionFactory;

import org.apache.activemq.ActiveMQConnectionFactory;

public class GesJmsInitializer {
    private final String host;
    private final String port;
    private final String transport;

    /** Reads the broker from the properties "hostname" and "portnum"; the others are the provider's own. */
    public GesJmsInitializer(Properties props, String transport) {
        this(props.getProperty("hostname"), props.getProperty("portnum"), transport);
    }

    public GesJmsInitializer(String host, int port, String transport) {
        this(host, String.valueOf(port), transport);
    }

    private GesJmsInitializer(String host, String port, String transport) {
        this.host = host;
        this.port = port.trim();
        this.transport = transport;
    }

    public TopicConnectionFactory lookup() {
        return new ActiveMQConnectionFactory(transport + "://" + host + ":" + port);
    }
}

package stubs.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cgl.globalmmcs.sessionserver.net.JMSPublisher;
import cgl.narada.jms.GesJmsInitializer;

import java.io.File;
import java.nio.file.Files;

import javax.jms.TextMessage;
import javax.jms.TopicConnection;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;

import org.junit.Test;

public class JMSPublisherTest {
    @Test
    public void publishesWithTheShippedProperties() throws Exception {
        StandInServer server = new StandInServer("127.0.0.1");
        server.start();
        try {
            TopicConnection connection = new GesJmsInitializer("127.0.0.1", 3045, "tcp").lookup().createTopicConnection();
            TopicSession session = connection.createTopicSession(false, TopicSession.AUTO_ACKNOWLEDGE);
            TopicSubscriber subscriber = session.createSubscriber(session.createTopic("test"));
            connection.start();

            // as JMSPublisher.main does, with the repository's jms.properties
            System.setProperty("propertiesFile", new File("../../jms.properties").getPath());
            JMSPublisher publisher = new JMSPublisher("broker1.example:3045", "jmsuser", "changeme");
            publisher.setTopic("test");
            publisher.connect();
            publisher.publishMessage("test", "hello");
            publisher.close();

            TextMessage m = (TextMessage) subscriber.receive(10000);
            assertEquals("hello", m.getText());
            assertNull(subscriber.receive(200));
            connection.close();
        } finally {
            server.stop();
        }
    }

    @Test
    public void aBrokerThatCannotBeReachedFailsOnlyTheConnect() throws Exception {
        // a properties file with a broker but no port, username or password, and no broker there
        File props = File.createTempFile("jms", ".properties");
        Files.write(props.toPath(), "jms.server.name=127.0.0.1\n".getBytes());
        System.setProperty("propertiesFile", props.getPath());
        JMSPublisher publisher = new JMSPublisher();
        publisher.setTopic("test");
        publisher.connect();
        props.delete();
    }
}

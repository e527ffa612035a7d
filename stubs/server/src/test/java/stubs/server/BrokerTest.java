package stubs.server;

import static org.junit.Assert.assertEquals;

import cgl.globalmmcs.xgspconsole.XGSPContrlChannel;
import cgl.narada.jms.GesJmsInitializer;
import cgl.xgsp.messages.RequestUserList;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.TextMessage;
import javax.jms.TopicConnection;
import javax.jms.TopicSession;

import org.junit.Test;

public class BrokerTest extends WithStandInServer {

    @Test
    public void consoleRequestReachesASubscriber() throws Exception {
        TopicConnection connection = new GesJmsInitializer("127.0.0.1", 5045, "tcp").lookup().createTopicConnection();
        TopicSession session = connection.createTopicSession(false, TopicSession.AUTO_ACKNOWLEDGE);
        final BlockingQueue<TextMessage> got = new ArrayBlockingQueue<TextMessage>(10);
        session.createSubscriber(session.createTopic("/xgsp/conf/client")).setMessageListener(new MessageListener() {
            public void onMessage(Message m) {
                got.add((TextMessage) m);
            }
        });
        connection.start();

        new XGSPContrlChannel("127.0.0.1", "5045").sendRequestUserList("ourtestroom", "jdoe");

        TextMessage m = got.poll(10, TimeUnit.SECONDS);
        assertEquals("RequestUserList", m.getStringProperty("messagetype"));
        RequestUserList request = (RequestUserList) new RequestUserList().parseClass(m.getText());
        assertEquals("jdoe", request.getUserID());
        connection.close();
    }
}

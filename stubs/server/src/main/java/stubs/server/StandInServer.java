// Stand-in for the servers the project talks to, which are not in this repository: an embedded
// ActiveMQ broker with TCP connectors on 5045 (chat, console, audio/video control) and 3045
// (streaming clients), the conference server's user list (ConferenceServer) and the audio/video
// session server (SessionServer, TCP 10002). Settings (system properties): stubs.host, the address
// to listen on (default 127.0.0.1).
package stubs.server;

import javax.jms.TopicConnection;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.broker.BrokerService;

public class StandInServer {
    private final BrokerService broker = new BrokerService();
    private TopicConnection connection;
    private SessionServer sessionServer;
    private final String host;

    public StandInServer(String host) throws Exception {
        this.host = host;
        broker.setBrokerName("standin");
        broker.setPersistent(false);
        broker.setUseJmx(false);
        broker.addConnector("tcp://" + host + ":5045");
        broker.addConnector("tcp://" + host + ":3045");
    }

    public void start() throws Exception {
        broker.start();
        broker.waitUntilStarted();
        connection = new ActiveMQConnectionFactory("vm://standin?create=false").createTopicConnection();
        sessionServer = new SessionServer(connection, new ConferenceServer(connection), host);
        connection.start();
    }

    public void stop() throws Exception {
        sessionServer.close();
        connection.close();
        broker.stop();
        broker.waitUntilStopped();
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(System.getProperty("stubs.host", "127.0.0.1"));
        server.start();
        System.out.println("stand-in server ready");
        server.broker.waitUntilStopped();
    }
}

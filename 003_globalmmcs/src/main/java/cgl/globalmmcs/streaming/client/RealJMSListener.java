/*
 * Connects to a JMS broker and subscribes on behalf of a streaming client. The six-argument
 * constructor takes its settings directly and turns off the properties file, while the other
 * constructors load properties. initJMSClient splits the comma-separated topic list and creates
 * one Subscription per topic, e.g. "a,b" gives two and an empty list none. All of them share one
 * RealMsgListener built around the stored client, so setStreamingClient must be called before it
 * runs.
 */
package cgl.globalmmcs.streaming.client;

import cgl.globalmmcs.sessionserver.net.JMSClient;
import cgl.globalmmcs.sessionserver.net.Subscription;

import java.util.StringTokenizer;

public class RealJMSListener extends JMSClient {

    StreamingClientI streamingClient = null;

    public RealJMSListener() {
        loadProperties(propertiesFile);
    }

    public RealJMSListener(String propFile) {
        loadProperties(propFile);
    }

    public RealJMSListener(String brokerName,
                           String portNo,
                           String connectid,
                           String uname,
                           String pswd,
                           String subTopic) {

        super();
        this.broker = brokerName;
        this.port = portNo;
        this.connectID = connectid;
        this.username = uname;
        this.password = pswd;
        this.subscriptionTopics = subTopic;
        /* DONOT load properties from properties file */
        this.usePropFile = false;


    }

    public void setStreamingClient(StreamingClientI stcl) {

        this.streamingClient = stcl;
    }

    public void initJMSClient() {

        StringTokenizer topics =
                new StringTokenizer(subscriptionTopics, ",");
        RealMsgListener msgListener =
                new RealMsgListener(streamingClient);

        while (topics.hasMoreTokens()) {

            String topicName = topics.nextToken();
            new Subscription(session, topicName, msgListener);
        }

    }
}

/*
 * Holds JMS broker connection settings as mutable strings with defaults, where only the broker
 * host can be overridden at startup, by the streaming.broker system property. Subscription topics
 * are kept as one comma-separated string that addTopicName grows and initTopicName resets. Setters
 * replace values outright with no checks.
 */
package cgl.globalmmcs.streaming.client;

public class JmsProp{
    private String broker      =System.getProperty("streaming.broker", "broker2.example");
    private String port        ="3045";
    private String connectID   ="JMSMessageMonitor";
    private String username    ="jmsuser";
    private String password    ="changeme";
    private String subscriptionTopics = "/xgsp/av/streaming/ss-rc";
    private String publicationTopics ="/xgsp/av/client-ss";

    /**
     * Prepends a comma, so one call on the default yields "default,tpc"; repeated calls with the
     * same topic add duplicates.
     */
    public void addTopicName(String tpc){
	subscriptionTopics += ","+ tpc;
    }

    /**
     * Drops every appended topic and restores the single starting topic.
     */
    public void initTopicName(){
	subscriptionTopics =  "/xgsp/av/streaming/ss-rc";
    }

    public String getBroker(){
	return broker;
    }
    public String getConnectID(){
	return connectID;
    }
    public String getPassword(){
	return password;
    }
    public String getPort(){
	return port;
    }
    public String getPublicationTopics(){
	return publicationTopics;
    }
    public String getSubscriptionTopics(){
	return subscriptionTopics;
    }
    public String getUsername(){
	return username;
    }
    public void setBroker(String st){
	broker = st;
    }
    public void setConnectID(String st){
	connectID = st;
    }
    public void setPassword(String st){
	password = st;
    }
    public void setPort(String st){
	port = st;
    }
    public void setPublicationTopics(String st){
	publicationTopics = st;
    }
    public void setSubscriptionTopics(String st){
	subscriptionTopics = st;
    }
    public void setUsername(String st){
	username = st;
    }
}

// Stand-in for the conference server's user list (part of StandInServer): it keeps each
// conference's members, makes the sender of a RequestUserList a member, answers it with a
// ReplyUserList, and announces members joining and leaving with JoinConf and LeaveConf. A member
// that asked for the list leaves when its broker connection ends (the broker's connection advisory).
package stubs.server;

import cgl.xgsp.messages.JoinConf;
import cgl.xgsp.messages.LeaveConf;
import cgl.xgsp.messages.ReplyUserList;
import cgl.xgsp.messages.RequestUserList;
import cgl.xgsp.messages.UserList;
import cgl.xgsp.messages.XGSPUser;
import cgl.xgsp.messages.xml_msg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.TextMessage;
import javax.jms.TopicConnection;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;

import org.apache.activemq.advisory.AdvisorySupport;
import org.apache.activemq.command.ActiveMQMessage;
import org.apache.activemq.command.ConnectionId;
import org.apache.activemq.command.RemoveInfo;

public class ConferenceServer implements MessageListener {
    private final Map<String, Map<String, XGSPUser>> conferences = new HashMap<String, Map<String, XGSPUser>>();
    private final TopicSession session;
    private final TopicPublisher publisher;
    private final xml_msg xml = new xml_msg();
    /** The conference and user of each broker connection that asked for a user list. */
    private final Map<String, String[]> connections = new HashMap<String, String[]>();

    public ConferenceServer(TopicConnection connection) throws JMSException {
        session = connection.createTopicSession(false, TopicSession.AUTO_ACKNOWLEDGE);
        publisher = session.createPublisher(session.createTopic("/xgsp/conf/ws"));
        session.createSubscriber(session.createTopic("/xgsp/conf/client")).setMessageListener(this);
        session.createSubscriber(AdvisorySupport.getConnectionAdvisoryTopic()).setMessageListener(this);
    }

    public synchronized void onMessage(Message message) {
        try {
            Object gone = ((ActiveMQMessage) message).getDataStructure();
            if (gone instanceof RemoveInfo && ((RemoveInfo) gone).getObjectId() instanceof ConnectionId) {
                String[] member = connections.remove(((ConnectionId) ((RemoveInfo) gone).getObjectId()).getValue());
                if (member != null) leave(member[0], member[1]);
                return;
            }
            if (!"RequestUserList".equalsIgnoreCase(message.getStringProperty("messagetype"))) return;
            RequestUserList request = (RequestUserList) new RequestUserList().parseClass(((TextMessage) message).getText());
            join(request.getConfID(), request.getUserID());
            connections.put(((ActiveMQMessage) message).getProducerId().getConnectionId(),
                    new String[] {request.getConfID(), request.getUserID()});
            ReplyUserList reply = new ReplyUserList();
            reply.setConfID(request.getConfID());
            reply.setUserID(request.getUserID());
            UserList users = new UserList();
            users.setUserList(new ArrayList<XGSPUser>(members(request.getConfID()).values()));
            reply.setUserList(users);
            xml.send_xml_msg(session, publisher, "ReplyUserList", reply.toXML());
        } catch (JMSException e) {
            e.printStackTrace();
        }
    }

    /** Makes the user a member of the conference; a new member is announced with JoinConf. */
    public synchronized void join(String confID, String userID) {
        Map<String, XGSPUser> members = members(confID);
        if (members.containsKey(userID)) return;
        XGSPUser user = new XGSPUser(userID, userID);
        members.put(userID, user);
        JoinConf join = new JoinConf();
        join.setConfID(confID);
        join.setNewUser(user);
        xml.send_xml_msg(session, publisher, "JoinConf", join.toXML());
    }

    /** Takes the user out of the conference, announced with LeaveConf. */
    public synchronized void leave(String confID, String userID) {
        XGSPUser user = members(confID).remove(userID);
        if (user == null) return;
        LeaveConf leave = new LeaveConf();
        leave.setConfID(confID);
        leave.setOldUser(user);
        xml.send_xml_msg(session, publisher, "LeaveConf", leave.toXML());
    }

    private Map<String, XGSPUser> members(String confID) {
        Map<String, XGSPUser> members = conferences.get(confID);
        if (members == null) conferences.put(confID, members = new LinkedHashMap<String, XGSPUser>());
        return members;
    }
}

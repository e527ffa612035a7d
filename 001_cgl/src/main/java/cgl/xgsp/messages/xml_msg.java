/*
 * Publishes text to a JMS topic with its message type attached as a string property, and logs
 * received text before returning it unchanged.
 */
package cgl.xgsp.messages;

import javax.jms.TextMessage;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;

public class xml_msg {
    private String msg = "";

    public xml_msg() {
    }

    public xml_msg(String _msg) {
        this.msg = _msg;
    }

    public void send_xml_msg(TopicSession m_session, TopicPublisher m_publisher,
            String messageType, String MsgContent) {

        try {
            TextMessage msg = m_session.createTextMessage();
            System.out.println("send message: " + messageType + ":" + MsgContent);
            // The type travels as a property under the key messagetype, apart from the body text.
            msg.setStringProperty("messagetype", messageType);

            msg.setText(MsgContent);
            m_publisher.publish(msg);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String receive_xml_msg(String message) {
        System.out.println("get XML Message: " + message);
        return message;

    }

}

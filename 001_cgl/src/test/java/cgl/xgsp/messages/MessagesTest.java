/*
 * Each test builds an XGSP message, writes it with toXML, parses that text back with parseClass on
 * a fresh instance and compares the fields. The last test instead parses a session description,
 * adds an element to it and reads both the old and new values.
 */
package cgl.xgsp.messages;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;

import org.junit.Test;

public class MessagesTest {
    @Test
    public void joinConfParsesWhatItWrites() {
        JoinConf join = new JoinConf();
        join.setConfID("ourtestroom");
        join.setNewUser(new XGSPUser("jdoe", "Jane Doe"));

        // parseClass is called on a new, empty JoinConf, so the values checked below can only come
        // from the XML text.
        JoinConf parsed = (JoinConf) new JoinConf().parseClass(join.toXML());

        assertEquals("ourtestroom", parsed.getConfID());
        assertEquals("jdoe", parsed.getNewUser().getUserID());
        assertEquals("Jane Doe", parsed.getNewUser().getUserName());
    }

    @Test
    public void replyUserListCarriesItsUsers() {
        ReplyUserList reply = new ReplyUserList();
        reply.setUserID("jdoe");
        reply.setConfID("ourtestroom");
        ArrayList users = new ArrayList();
        users.add(new XGSPUser("jdoe", "Jane Doe"));
        users.add(new XGSPUser("asmith", "Ann Smith"));
        UserList list = new UserList();
        list.setUserList(users);
        reply.setUserList(list);

        ReplyUserList parsed = (ReplyUserList) new ReplyUserList().parseClass(reply.toXML());

        assertEquals("jdoe", parsed.getUserID());
        // Both users must come back in order: index 1 is the second one added.
        assertEquals(2, parsed.getUserList().getUserList().size());
        assertEquals("asmith", ((XGSPUser) parsed.getUserList().getUserList().get(1)).getUserID());
    }

    @Test
    public void anAddedElementJoinsItsParentsChildren() {
        SessionParser parser = new SessionParser();
        parser.parse("<Session><Media><Audio>pcmu</Audio></Media></Session>");
        // Video is added under the Media element that was parsed, beside Audio; getElementValue
        // then finds each one by its element name.
        parser.addElement("Media", "Video", "h261");

        assertEquals("pcmu", parser.getElementValue("Audio"));
        assertEquals("h261", parser.getElementValue("Video"));
    }
}

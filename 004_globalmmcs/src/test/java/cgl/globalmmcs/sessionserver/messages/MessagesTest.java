package cgl.globalmmcs.sessionserver.messages;

import static org.junit.Assert.assertEquals;

import cgl.globalmmcs.sessionserver.messages.realgateway.JoinStream;

import org.junit.Test;

public class MessagesTest {
    @Test
    public void joinStreamParsesWhatItWrites() {
        JoinStream join = new JoinStream("ourtestroom");
        join.setClientID("jdoe");
        join.setStreamID("1234");
        join.getClient().setUsername("jdoe");
        join.getClient().setSSRC(1234);
        join.getInp().streamName = "jdoe.rm";

        JoinStream parsed = (JoinStream) new JoinStream().setClass(join.toXML());

        assertEquals("ourtestroom", parsed.getSessionID());
        assertEquals("jdoe", parsed.getClientID());
        assertEquals("1234", parsed.getStreamID());
        assertEquals(1234, parsed.getClient().getSSRC());
        assertEquals("jdoe.rm", parsed.getInp().streamName);
    }
}

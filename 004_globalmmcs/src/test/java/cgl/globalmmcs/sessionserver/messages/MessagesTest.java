/*
 * Tests XML round trips and copies of the session server messages. A JoinStream, and a JoinSession
 * with only audio, must survive toXML followed by setClass. setClass from another object or from
 * text must replace what the target held rather than add to it. SessionParser must keep no
 * document from an earlier parse once a later parse fails.
 */
package cgl.globalmmcs.sessionserver.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import cgl.globalmmcs.sessionserver.messages.realgateway.InitializeRealGateway;
import cgl.globalmmcs.sessionserver.messages.realgateway.JoinStream;
import cgl.globalmmcs.sessionserver.messages.realgateway.RealStreamEvent;
import cgl.globalmmcs.sessionserver.messages.realgateway.RealStreams;
import cgl.globalmmcs.sessionserver.util.SessionParser;

import java.util.Arrays;
import java.util.LinkedList;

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

        // setClass fills the new object from the XML text and returns it, so the result is cast
        // back to JoinStream before its fields are read; the SSRC must come back as the number
        // 1234.
        JoinStream parsed = (JoinStream) new JoinStream().setClass(join.toXML());

        assertEquals("ourtestroom", parsed.getSessionID());
        assertEquals("jdoe", parsed.getClientID());
        assertEquals("1234", parsed.getStreamID());
        assertEquals(1234, parsed.getClient().getSSRC());
        assertEquals("jdoe.rm", parsed.getInp().streamName);
    }

    @Test
    public void joinWithOnlyAudioWritesAndCopiesIt() {
        JoinSession join = new JoinSession("ag@host", "my room");
        // No video description is set, so toXML and both setClass calls must cope with the video
        // part missing; the second setClass copies from the parsed object instead of from text.
        MediaDescription audio = new MediaDescription("audio", 10000, new LinkedList(Arrays.asList("PCMU")));
        audio.getTransport().setIPAddress("127.0.0.1");
        join.setAudioDesc(audio);

        JoinSession parsed = (JoinSession) new JoinSession().setClass(join.toXML());
        JoinSession copy = (JoinSession) new JoinSession().setClass((MessageObject) parsed);

        assertEquals("my room", parsed.getSessionID());
        assertEquals(10000, copy.getAudioDesc().getTransport().getPortNo());
        // The format list prints as a List does, so a single format reads [PCMU].
        assertEquals("[PCMU]", copy.getAudioDesc().getMediaFormat().toString());
    }

    private static RealStreamEvent realStream(String id) {
        RealStreamEvent stream = new RealStreamEvent();
        stream.setSessionID("ourtestroom");
        stream.setStreamID(id);
        return stream;
    }

    /**
     * With the timeout, a copy that never returns, such as streams.setClass(streams) copying a
     * list onto itself, fails the test instead of stopping the run.
     */
    @Test(timeout = 10000)
    public void copiesAndParsesReplaceWhatTheObjectHeld() {
        MediaDescription formats = new MediaDescription("video", 11000, new LinkedList(Arrays.asList("H261", "JPEG", "H263")));
        // If formats were appended instead of replaced, copying the one-format description onto
        // the three-format one would give four: [H261, JPEG, H263, H261].
        formats.setClass(new MediaDescription("video", 11000, new LinkedList(Arrays.asList("H261"))));
        assertEquals("[H261]", formats.getMediaFormat().toString());

        StreamEvent event = new StreamEvent();
        event.getClient().setUsername("ag@host");
        StreamList streams = new StreamList();
        streams.addStream(event);
        // Copying the list onto itself must keep its single stream, the same object, found under
        // the key given by its first entry.
        streams.setClass(streams);
        assertEquals(1, streams.getStreamList().size());
        assertTrue(streams.getStream(streams.getStreamList().get(0).toString()) == event);

        DefineSessions first = new DefineSessions(), copy = new DefineSessions();
        first.getSessionEvents().add(new SessionInformationEvent());
        // After first is copied into copy and an empty DefineSessions then replaces it, first must
        // still hold its one event; that fails if copy took first's list itself and emptied it.
        copy.setClass(first);
        copy.setClass(new DefineSessions());
        assertEquals(1, first.getSessionEvents().size());

        InitializeRealGateway init = new InitializeRealGateway();
        init.setSessionID("ourtestroom");
        assertEquals("ourtestroom", ((InitializeRealGateway) new InitializeRealGateway().setClass(init)).getSessionID());

        RealStreams real = new RealStreams();
        // The second parse must replace stream a with b, leaving [b] rather than [a, b].
        real.setClass("<RealStreamsReply><RealStreamList>" + realStream("a").toXML("") + "</RealStreamList></RealStreamsReply>");
        real.setClass("<RealStreamsReply><RealStreamList>" + realStream("b").toXML("") + "</RealStreamList></RealStreamsReply>");
        assertEquals("[b]", real.getStreamIDList().toString());
        // Copying an empty RealStreams must empty the stream list too, so the reply carries no
        // RealStreamEvent.
        real.setClass(new RealStreams());
        assertFalse(real.toXMLReply().contains("RealStreamEvent"));
    }

    @Test
    public void aMessageThatFailsToParseLeavesNoDocument() {
        final SessionParser parser = new SessionParser();
        // The first parse succeeds, but the second is an unclosed element and fails;
        // getRootElementName then throws NullPointerException, so the failed parse also dropped
        // the first parse's document.
        parser.parse("<LeaveSession/>");
        parser.parse("<JoinSession>");
        assertThrows(NullPointerException.class, () -> parser.getRootElementName());
    }
}

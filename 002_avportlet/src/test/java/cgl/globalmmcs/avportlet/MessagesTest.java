/*
 * Checks three round trips of the audio/video client's messages. Two xml_msg frames written to one
 * byte stream must come back as two separate reads. A StreamInfo whose text holds &, < and > must
 * parse back unchanged. An element added under a parsed parent must be found beside the child
 * already there.
 */
package cgl.globalmmcs.avportlet;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;

import org.junit.Test;

public class MessagesTest {
    @Test
    public void framesSentTogetherAreReceivedOneAfterTheOther() {
        ByteArrayOutputStream sent = new ByteArrayOutputStream();
        new xml_msg("<JoinSessionReply/>").send_xml_msg(sent);
        new xml_msg("<LeaveSessionReply/>").send_xml_msg(sent);
        // Both frames lie in one buffer, so the first receive_xml_msg must stop where the first
        // frame ends and leave the second for the next call; the first entry of what each call
        // returns is the message body.
        InputStreamReader in = new InputStreamReader(new ByteArrayInputStream(sent.toByteArray()));
        xml_msg receiver = new xml_msg();

        assertEquals("<JoinSessionReply/>", receiver.receive_xml_msg(in).get(0));
        assertEquals("<LeaveSessionReply/>", receiver.receive_xml_msg(in).get(0));
    }

    @Test
    public void streamTextWithMarkupParsesBack() {
        // The user name, description and image path carry characters that XML escapes, so the
        // equals checks below hold only if toXML escapes them and setStreamInfo turns them back.
        StreamInfo stream = new StreamInfo(1234);
        stream.setUserName("Ann & Bo");
        stream.setDescription("<front> camera");
        stream.setImagePath("http://127.0.0.1/img?a=1&b=2");
        SessionParser parser = new SessionParser();
        parser.parse(stream.toXML());

        StreamInfo parsed = new StreamInfo();
        parsed.setStreamInfo(parser.getRootElement());
        assertEquals("Ann & Bo", parsed.getUserName());
        assertEquals("<front> camera", parsed.getDescription());
        assertEquals("http://127.0.0.1/img?a=1&b=2", parsed.getImagePath());
    }

    @Test
    public void anAddedElementJoinsItsParentsChildren() {
        SessionParser parser = new SessionParser();
        parser.parse("<Session><Media><Audio>pcmu</Audio></Media></Session>");
        parser.addElement("Media", "Video", "h261");

        assertEquals("pcmu", parser.getElementValue("Audio"));
        assertEquals("h261", parser.getElementValue("Video"));
    }
}

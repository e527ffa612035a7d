package cgl.globalmmcs.streaming.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cgl.globalmmcs.avportlet.mboneCaller;
import cgl.globalmmcs.sessionserver.messages.realgateway.RealStreamEvent;
import cgl.globalmmcs.streaming.ParamValues;
import cgl.narada.jms.GesJmsInitializer;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import javax.imageio.ImageIO;
import javax.jms.TopicConnection;
import javax.jms.TopicSession;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

import stubs.server.WithStandInServer;

public class StreamingTest extends WithStandInServer {

    @BeforeClass
    public static void settings() {
        System.setProperty("streaming.broker", "127.0.0.1");
    }

    private static JTextField textField(Container c) {
        for (Component child : c.getComponents()) {
            if (child instanceof JTextField) return (JTextField) child;
            if (child instanceof Container && textField((Container) child) != null) return textField((Container) child);
        }
        return null;
    }

    @Test
    public void adminConvertsASourceThatBothPlayAndDeletes() throws Exception {
        // a video source joins the session
        mboneCaller source = new mboneCaller("127.0.0.1");
        source.SendJoinSession("ag@source", "streamroom");
        source.RecieveReplySession();
        source.setIPaddr("127.0.0.1");
        source.setVideoPort(5000);
        source.SendJoinVideoSession("ag@source", "streamroom");

        MyApplet page = new MyApplet();
        final StreamingAdmin admin = new StreamingAdmin(page);
        textField(admin.getContentPane()).setText("streamroom");
        admin.actionPerformed(new ActionEvent(admin, 0, "Connect"));
        assertTrue(waitFor(() -> admin.getLmsl().size() == 1));
        final String key = admin.getLmsl().get(0).toString();
        assertTrue(key.startsWith("ag@source"));

        final PublicStreamingClient viewer = new PublicStreamingClient(page, "streamroom", "127.0.0.1");
        admin.convertVideoSource(key);
        assertTrue(waitFor(() -> admin.getLmrs().contains(key) && viewer.getLmrs().contains(key)));

        viewer.getRealStreamsList().setSelectedValue(key, false);
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            viewer.actionPerformed(new ActionEvent(viewer, 0, "Play"));
        } finally {
            System.setOut(out);
        }
        assertTrue(printed.toString(), printed.toString().contains("PlayClip(rtsp://127.0.0.1:554/" + key + ".rm)"));

        // the session audio too; a viewer that comes later gets both in the reply, by stream ID
        admin.convertSessionAudio();
        assertTrue(waitFor(() -> viewer.getLmrs().contains("streamroomAudio")));
        final PublicStreamingClient late = new PublicStreamingClient(page, "streamroom", "127.0.0.1");
        assertTrue(waitFor(() -> late.getLmrs().size() == 2));
        assertTrue(late.getLmrs().contains("streamroomAudio") && late.getLmrs().contains(key));
        admin.deleteRealAudioStream("streamroomAudio");
        assertTrue(waitFor(() -> !late.getLmrs().contains("streamroomAudio")));

        admin.deleteRealVideoStream(key);
        assertTrue(waitFor(() -> admin.getLmrs().isEmpty() && viewer.getLmrs().isEmpty()));
        assertEquals(1, admin.getLmsl().size());

        // connected to another session after a disconnect, the admin no longer lists this one's streams
        admin.convertSessionAudio();
        assertTrue(waitFor(() -> admin.getLmrs().contains("streamroomAudio")));
        admin.disconnectSession();
        textField(admin.getContentPane()).setText("otherroom");
        admin.actionPerformed(new ActionEvent(admin, 0, "Connect"));
        Thread.sleep(1000);
        assertFalse(admin.getLmrs().contains("streamroomAudio"));

        // a reply that also names another session's stream still lists the viewer's own
        RealStreamEvent other = new RealStreamEvent(), own = new RealStreamEvent();
        other.setSessionID("otherroom");
        other.setStreamID("otherroomAudio");
        own.setSessionID("streamroom");
        own.setStreamID("streamroomSlides");
        TopicConnection connection = new GesJmsInitializer("127.0.0.1", 3045, "tcp").lookup().createTopicConnection();
        TopicSession session = connection.createTopicSession(false, TopicSession.AUTO_ACKNOWLEDGE);
        session.createPublisher(session.createTopic("/xgsp/av/streamroom/ss-client")).publish(session.createTextMessage(
                "<RealStreamsReply><SessionID>streamroom</SessionID><ClientID>" + viewer.getClientID() + "</ClientID><RealStreamList>"
                + other.toXML("") + own.toXML("") + "</RealStreamList></RealStreamsReply>"));
        connection.close();
        assertTrue(waitFor(() -> viewer.getLmrs().contains("streamroomSlides")));
    }

    private static int imageWidth(JPanel card) {
        for (Component c : card.getComponents()) {
            if (c instanceof JLabel && ((JLabel) c).getIcon() != null) return ((JLabel) c).getIcon().getIconWidth();
        }
        return -1;
    }

    @Test
    public void aRefreshedCardShowsTheChangedImage() throws Exception {
        File image = File.createTempFile("thumbnail", ".png");
        ImageIO.write(new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB), "png", image);
        RealStreamEvent stream = new RealStreamEvent();
        stream.setImagePath(image.toURI().toURL().toString());
        PublicStreamingClient viewer = new PublicStreamingClient(new MyApplet(), "streamroom", "127.0.0.1");
        assertEquals(290, imageWidth(viewer.getEventFrame(stream)));

        ImageIO.write(new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB), "png", image);
        assertEquals(145, imageWidth(viewer.getEventFrame(stream)));
        image.delete();

        // and a frame never connected disconnects without fault
        new StreamingClient().disconnectSession();
    }

    private static void connect(cgl.globalmmcs.streaming.admin.StreamingAdmin admin, String sessions) {
        textField(admin.getContentPane()).setText(sessions);
        admin.actionPerformed(new ActionEvent(admin, 0, "Connect"));
    }

    @Test
    public void adminAppletFollowsTheSessionsItIsConnectedTo() throws Exception {
        final cgl.globalmmcs.streaming.admin.StreamingAdmin first = new cgl.globalmmcs.streaming.admin.StreamingAdmin();
        first.init();
        ParamValues.getInstance().setBrokerAddr("127.0.0.1");
        connect(first, "roomA");
        first.convertSessionAudio();
        assertTrue(waitFor(() -> first.getLmrs().contains("roomAAudio")));

        // connected to another session after a disconnect, it no longer lists the first one's streams
        first.disconnectSession();
        connect(first, "roomB");
        Thread.sleep(1000);
        assertFalse(first.getLmrs().contains("roomAAudio"));

        // with two sessions, the first one's audio is deleted from that session
        final cgl.globalmmcs.streaming.admin.StreamingAdmin second = new cgl.globalmmcs.streaming.admin.StreamingAdmin();
        second.init();
        connect(second, "roomA,roomB");
        assertTrue(waitFor(() -> second.getLmrs().contains("roomAAudio")));
        second.deleteRealAudioStream("roomAAudio");
        assertTrue(waitFor(() -> !second.getLmrs().contains("roomAAudio")));
    }
}

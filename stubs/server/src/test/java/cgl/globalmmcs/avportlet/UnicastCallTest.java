package cgl.globalmmcs.avportlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import stubs.server.WithStandInServer;

public class UnicastCallTest extends WithStandInServer {

    @BeforeClass
    public static void settings() {
        XGSPAVStreamChannel.setBroker("127.0.0.1");
    }

    /** A realized player panel somewhere in the container. */
    static boolean showsPlayer(Container c) {
        for (Component child : c.getComponents()) {
            if (child instanceof PlayerPanel && ((PlayerPanel) child).getComponentCount() > 0) return true;
            if (child instanceof Container && showsPlayer((Container) child)) return true;
        }
        return false;
    }

    /** The users of the streams a list shows, once per entry. */
    private static List<String> listed(Component list) {
        List<String> users = new ArrayList<String>();
        for (StreamBean bean : MulticastTest.find((Container) list, StreamBean.class, new ArrayList<StreamBean>())) users.add(bean.getUsername());
        return users;
    }

    @Test
    public void callReceivesVideoListsStreamsAndQuits() throws Exception {
        final mboneXGSP manager = new mboneXGSP("127.0.0.1", "callroom");
        new ButtonFrame(manager);
        // another host's call on the session (a manager without endpoints)
        mboneXGSP other = new mboneXGSP("127.0.0.1", "callroom");
        other.clientID = "ag@otherhost";
        other.startCaller();
        manager.startCaller();
        assertTrue(manager.connected());

        // the session server lists the call's own streams and the other's, each once
        Component videoList = manager.videoRev.getStreamPanel(), audioList = manager.audioRev.getStreamPanel();
        List<String> both = Arrays.asList(manager.getClientID(), "ag@otherhost");
        assertTrue(waitFor(() -> listed(videoList).containsAll(both) && listed(audioList).containsAll(both)));
        XGSPAVStreamChannel.getInstance().SendRequestAllStream("callroom", manager.getClientID());
        Thread.sleep(2000); // the reply lists them again
        assertEquals(2, listed(videoList).size());
        assertEquals(2, listed(audioList).size());

        // the other hangs up: its video and audio leave the lists
        other.quitCaller();
        List<String> own = Arrays.asList(manager.getClientID());
        assertTrue(waitFor(() -> listed(videoList).equals(own) && listed(audioList).equals(own)));

        Container videoPanel = (Container) manager.videoRev.getVideoPanel();
        RtpSender sender = new RtpSender(getClass().getResource("/jpeg.mov"), 43000, InetAddress.getByName("127.0.0.1"), 5000);
        try {
            assertTrue(waitFor(() -> showsPlayer(videoPanel)));
            // Quit takes the player out; a new call shows the sender, which kept sending
            manager.quitCaller();
            assertFalse(manager.connected());
            assertFalse(showsPlayer(videoPanel));
            manager.startCaller();
            assertTrue(waitFor(() -> showsPlayer(videoPanel)));
        } finally {
            sender.close();
        }

        manager.quitCaller();
        // the leave took the call's streams out of the session: a new request lists none
        XGSPAVStreamChannel.getInstance().SendRequestAllStream("callroom", manager.getClientID());
        Thread.sleep(2000);
        assertTrue(manager.videoRev.streamIndex.isEmpty());
    }
}

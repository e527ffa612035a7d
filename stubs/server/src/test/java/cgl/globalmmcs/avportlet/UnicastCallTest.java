package cgl.globalmmcs.avportlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.net.InetAddress;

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

    @Test
    public void callReceivesVideoListsStreamsAndQuits() throws Exception {
        final mboneXGSP manager = new mboneXGSP("127.0.0.1", "callroom");
        new ButtonFrame(manager);
        manager.startCaller();
        assertTrue(manager.connected());

        // the session server lists the call's own streams
        assertTrue(waitFor(() -> manager.videoRev.strmArray.size() > 0));
        assertEquals(manager.getClientID(), ((StreamBean) manager.videoRev.strmArray.get(0)).getStrmInfo().getUserName());

        RtpSender sender = new RtpSender(getClass().getResource("/jpeg.mov"), 43000, InetAddress.getByName("127.0.0.1"), 5000);
        try {
            assertTrue(waitFor(() -> showsPlayer((Container) manager.videoRev.getVideoPanel())));
        } finally {
            sender.close();
        }

        manager.quitCaller();
        assertFalse(manager.connected());
        // the leave took the call's streams out of the session: a new request lists none
        XGSPAVStreamChannel.getInstance().SendRequestAllStream("callroom", manager.getClientID());
        Thread.sleep(2000);
        assertTrue(manager.videoRev.streamIndex.isEmpty());
    }
}

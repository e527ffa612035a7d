package cgl.globalmmcs.avportlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.net.InetAddress;
import java.util.Vector;

import javax.media.rtp.RTPManager;
import javax.media.rtp.ReceiveStream;
import javax.media.rtp.event.NewReceiveStreamEvent;

import jmapps.export.PanelMediaSource;
import jmapps.ui.WizardDialog;

import org.junit.Test;

import stubs.server.WithStandInServer;

/** Runs inside the test namespace, where multicast stays on lo. */
public class TransmitterTest {

    private static MyTransmitWizard wizard() {
        for (Window w : Window.getWindows()) {
            if (w instanceof MyTransmitWizard && w.isShowing()) return (MyTransmitWizard) w;
        }
        return null;
    }

        /** What a user does: a button of the wizard. */
    private static void press(MyTransmitWizard wizard, String action) {
        wizard.actionPerformed(new ActionEvent(wizard, 0, action));
    }

    @Test
    public void transmitsAFileUntilClosed() throws Exception {
        InetAddress group = InetAddress.getByName("224.10.10.10");
        RTPManager receiver = RTPManager.newInstance();
        final Vector<ReceiveStream> streams = new Vector<ReceiveStream>();
        receiver.addReceiveStreamListener(e -> {
            if (e instanceof NewReceiveStreamEvent) streams.add(e.getReceiveStream());
        });
        receiver.initialize(new RTPSocketAdapter(group, 5554, 1));

        Transmitter transmitter = new Transmitter(null, "224.10.10.10", 5554, "224.10.10.10", 5556);
        transmitter.start();
        assertTrue(WithStandInServer.waitFor(() -> wizard() != null));
        final MyTransmitWizard wizard = wizard();
        ((PanelMediaSource) wizard.getCurrentPage()).setSourceUrl(getClass().getResource("/jpeg.mov").toString());
        press(wizard, WizardDialog.ACTION_NEXT);
        press(wizard, WizardDialog.ACTION_NEXT);
        press(wizard, WizardDialog.ACTION_FINISH);
        try {
            assertTrue(WithStandInServer.waitFor(() -> !streams.isEmpty()));
        } finally {
            transmitter.interrupt();
            transmitter.close();
        }
        Thread.sleep(500);
        int received = streams.get(0).getSourceReceptionStats().getPDUProcessed();
        Thread.sleep(1000);
        assertEquals(received, streams.get(0).getSourceReceptionStats().getPDUProcessed());
        receiver.dispose();
    }
}

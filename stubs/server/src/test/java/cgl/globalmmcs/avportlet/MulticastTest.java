package cgl.globalmmcs.avportlet;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import javax.media.Buffer;
import javax.media.format.AudioFormat;
import javax.swing.JCheckBox;

import org.junit.Test;

import stubs.server.WithStandInServer;

/** Runs inside the test namespace, where multicast stays on lo. */
public class MulticastTest {

    /** The components of a type somewhere in the container. */
    static <T> List<T> find(Container c, Class<T> type, List<T> found) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) found.add(type.cast(child));
            else if (child instanceof Container) find((Container) child, type, found);
        }
        return found;
    }

    private static ParticipantBean participant(Container audio, String name) {
        for (ParticipantBean bean : find(audio, ParticipantBean.class, new ArrayList<ParticipantBean>())) {
            if (bean.getUserName().equals(name)) return bean;
        }
        return null;
    }

    private static void tick(Container bean) {
        find(bean, JCheckBox.class, new ArrayList<JCheckBox>()).get(0).doClick();
    }

    /** Power of one frequency in a period of 8 kHz samples (Goertzel). */
    private static double power(byte[] samples, double frequency) {
        double w = 2 * Math.PI * frequency / 8000, s1 = 0, s2 = 0;
        for (byte b : samples) {
            double s = b + 2 * Math.cos(w) * s1 - s2;
            s2 = s1;
            s1 = s;
        }
        return s1 * s1 + s2 * s2 - 2 * Math.cos(w) * s1 * s2;
    }

    /** Whether the mixer's output has the tone: well above a frequency no sender uses. */
    private static boolean hears(AudioMixerStream out, double frequency) {
        Buffer b = new Buffer();
        out.read(b);
        byte[] period = (byte[]) b.getData();
        return power(period, frequency) > 20 * power(period, 2700);
    }

    @Test(timeout = 60000) // a tick that blocks fails the test
    public void participantsMixAndVideoPlays() throws Exception {
        InetAddress group = InetAddress.getByName("224.10.10.10");
        final MulticastAGAudio audio = new MulticastAGAudio("224.10.10.10/5000");
        RtpSender alice = new RtpSender(getClass().getResource("/tone440.wav"), new AudioFormat(AudioFormat.ULAW_RTP),
                "alice@test", 43100, group, 5000);
        RtpSender bob = new RtpSender(getClass().getResource("/tone1000.wav"), new AudioFormat(AudioFormat.ULAW_RTP),
                "bob@test", 43200, group, 5000);
        try {
            assertTrue(WithStandInServer.waitFor(() -> participant(audio, "alice@test") != null && participant(audio, "bob@test") != null));
            tick(participant(audio, "alice@test"));
            tick(participant(audio, "bob@test"));
            final AudioMixerStream out = (AudioMixerStream)
                    ((AudioMixerDataSource) find(audio, PlayerPanel.class, new ArrayList<PlayerPanel>()).get(0).getDs()).getStreams()[0];
            assertTrue(WithStandInServer.waitFor(() -> hears(out, 440) && hears(out, 1000)));

            tick(participant(audio, "bob@test"));
            assertTrue(WithStandInServer.waitFor(() -> hears(out, 440) && !hears(out, 1000)));
            // unticked, bob's streams that arrive now stay out of the mix too
            assertFalse(participant(audio, "bob@test").getSelection());
            // ticked again, a moment later, bob is back in the mix
            Thread.sleep(3000);
            tick(participant(audio, "bob@test"));
            assertTrue(WithStandInServer.waitFor(() -> hears(out, 440) && hears(out, 1000)));

            // alice leaves; carol, who joins after her, gets a row of her own
            alice.close();
            assertTrue(WithStandInServer.waitFor(() -> participant(audio, "alice@test") == null));
            RtpSender carol = new RtpSender(getClass().getResource("/tone440.wav"), new AudioFormat(AudioFormat.ULAW_RTP),
                    "carol@test", 43400, group, 5000);
            try {
                assertTrue(WithStandInServer.waitFor(() -> participant(audio, "carol@test") != null));
                Container rows = participant(audio, "bob@test").getParent();
                rows.setSize(400, 400);
                rows.doLayout();
                assertTrue(participant(audio, "carol@test").getY() != participant(audio, "bob@test").getY());
            } finally {
                carol.close();
            }
            // her bye is handled before the receiver closes
            assertTrue(WithStandInServer.waitFor(() -> participant(audio, "carol@test") == null));
        } finally {
            audio.close();
            alice.close();
            bob.close();
        }

        final MulticastAGVideo video = new MulticastAGVideo("224.10.10.10/5554", false);
        RtpSender camera = new RtpSender(getClass().getResource("/jpeg.mov"), 43300, group, 5554);
        try {
            assertTrue(WithStandInServer.waitFor(() -> !find((Container) video.getStreamPanel(), StreamBean.class, new ArrayList<StreamBean>()).isEmpty()));
            tick(find((Container) video.getStreamPanel(), StreamBean.class, new ArrayList<StreamBean>()).get(0));
            assertTrue(WithStandInServer.waitFor(() -> UnicastCallTest.showsPlayer((Container) video.getVideoPanel())));
        } finally {
            camera.close();
        }
    }
}

package cgl.globalmmcs.avportlet;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.TextField;
import java.util.Enumeration;
import java.util.Vector;

import javax.media.rtp.SendStream;
import javax.media.rtp.SessionManager;

import jmapps.jmstudio.TransmitWizard;
import jmapps.util.JMAppsCfg;

/**
 * The JMF transmit wizard with its video and audio targets preset by the caller. On Finish it
 * starts the processor it built: shown in the given container, or in its own TransmitPlayerWindow
 * when there is none. close() stops the transmission and releases what the wizard opened.
 */
public class MyTransmitWizard extends TransmitWizard {
    private String[] videoTarget, audioTarget;
    private Container container;
    private Component preview;
    private TransmitPlayerWindow transmitWin;

    public MyTransmitWizard(Frame owner, String url, JMAppsCfg cfg, Container container) {
        super(owner, url, null, cfg);
        this.container = container;
    }

    public void setVideoAddress(String addr, int port) {
        videoTarget = new String[] {addr, String.valueOf(port)};
    }

    public void setAudioAddress(String addr, int port) {
        audioTarget = new String[] {addr, String.valueOf(port)};
    }

    /**
     * The network page has a row of fields per track (the four octets of the address, then the
     * port), video tracks first: the first video and the first audio row get the targets.
     */
    protected boolean onPageActivate(Panel page) {
        boolean activated = super.onPageActivate(page);
        if (page == panelTargetNetwork) {
            Vector fields = new Vector();
            textFields(page, fields);
            int videoTracks = panelTargetNetwork.getVideoAddresses().length;
            if (videoTracks > 0) fill(fields, 0, videoTarget);
            if (panelTargetNetwork.getAudioAddresses().length > 0) fill(fields, 5 * videoTracks, audioTarget);
        }
        return activated;
    }

    private static void textFields(Container c, Vector fields) {
        Component[] children = c.getComponents();
        for (int i = 0; i < children.length; i++) {
            if (children[i] instanceof TextField) fields.addElement(children[i]);
            else if (children[i] instanceof Container) textFields((Container) children[i], fields);
        }
    }

    private static void fill(Vector fields, int first, String[] target) {
        if (target == null || target[0] == null || fields.size() < first + 5) return;
        String[] octets = target[0].split("\\.");
        for (int i = 0; i < 4 && octets.length == 4; i++) ((TextField) fields.elementAt(first + i)).setText(octets[i]);
        ((TextField) fields.elementAt(first + 4)).setText(target[1]);
    }

    /** Called once the streams are sending: the wizard itself does not start the processor. */
    protected void createTransmitWindow() {
        super.createTransmitWindow();
        if (container == null) {
            transmitWin = new TransmitPlayerWindow(processor);
            return;
        }
        preview = processor.getVisualComponent();
        if (preview != null) {
            container.add(preview, BorderLayout.CENTER);
            container.validate();
        }
        processor.start();
    }

    public TransmitPlayerWindow getTransmitWin() {
        return transmitWin;
    }

    public void close() {
        if (processor != null) {
            processor.stop();
            processor.close();
        }
        for (Enumeration e = elements(getStreams()); e.hasMoreElements();) {
            ((SendStream) e.nextElement()).close();
        }
        for (Enumeration e = elements(getMngrSessions()); e.hasMoreElements();) {
            ((SessionManager) e.nextElement()).closeSession("transmission closed");
        }
        if (transmitWin != null) transmitWin.dispose();
        if (preview != null) container.remove(preview);
        dispose();
    }

    private static Enumeration elements(Vector v) {
        return (v == null ? new Vector() : v).elements();
    }
}

package cgl.globalmmcs.avportlet;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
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
    private JMAppsCfg cfg;
    private Container container;
    private Component preview;
    private TransmitPlayerWindow transmitWin;

    public MyTransmitWizard(Frame owner, String url, JMAppsCfg cfg, Container container) {
        super(owner, url, null, cfg);
        this.cfg = cfg;
        this.container = container;
    }

    public void setVideoAddress(String addr, int port) {
        setAddress("Video0", addr, port);
    }

    public void setAudioAddress(String addr, int port) {
        setAddress("Audio0", addr, port);
    }

    /** Presets the wizard's network page with a dotted IPv4 address and port. */
    private void setAddress(String track, String addr, int port) {
        JMAppsCfg.RtpData data = cfg.createRtpDataObject();
        String[] octets = (addr == null ? "" : addr).split("\\.");
        if (octets.length == 4) {
            data.strAddress0 = octets[0];
            data.strAddress1 = octets[1];
            data.strAddress2 = octets[2];
            data.strAddress3 = octets[3];
        }
        data.strPort = String.valueOf(port);
        data.strTtl = "1";
        cfg.setLastTransmitRtpData(data, track);
        panelTargetNetwork.setJMStudioCfg(cfg);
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

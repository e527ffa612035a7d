/*
 * Receives RTP video on its own thread and shows the newest stream in a container supplied by the
 * caller. run calls initialize, which creates the RTPManager, registers this object as its
 * listener and initializes it over an RTPSocketAdapter for the target and port. The synchronized
 * update callback stores the data source of each new stream in the volatile ds field. When the
 * format is known, it also replaces any earlier PlayerPanel with a new one, added under
 * BorderLayout.CENTER. run polls ds until a stream arrives and then sleeps until interrupted;
 * close disconnects the source, disposes the manager and closes the panel.
 */
package cgl.globalmmcs.avportlet;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Frame;
import java.net.InetAddress;

import javax.media.protocol.DataSource;
import javax.media.rtp.Participant;
import javax.media.rtp.RTPControl;
import javax.media.rtp.RTPManager;
import javax.media.rtp.RTPStream;
import javax.media.rtp.ReceiveStream;
import javax.media.rtp.ReceiveStreamListener;
import javax.media.rtp.SessionAddress;
import javax.media.rtp.event.ActiveReceiveStreamEvent;
import javax.media.rtp.event.ByeEvent;
import javax.media.rtp.event.InactiveReceiveStreamEvent;
import javax.media.rtp.event.NewReceiveStreamEvent;
import javax.media.rtp.event.ReceiveStreamEvent;
import javax.media.rtp.event.RemotePayloadChangeEvent;
import javax.media.rtp.event.StreamMappedEvent;
import javax.media.rtp.event.TimeoutEvent;

public class VideoReceiver
        extends Thread
        implements ReceiveStreamListener {

    public InetAddress targetIP;
    public int localPort;
    private RTPManager rtpManager;
    /**
     * Written by update on the RTP event thread and polled by run, hence volatile; null until the
     * first new stream arrives.
     */
    private volatile DataSource ds = null;
    private int bufferSize = 120;
    private PlayerWindow videoWin = null;
    private PlayerPanel videoPanel = null;
    /**
     * Container that receives the player panel. Only the three-argument constructor sets it, and
     * showing a new stream with a known format needs it to be non-null.
     */
    private Container videoContainer = null;
    public VideoReceiver(InetAddress targetIP, int localPort) {
        this.targetIP = targetIP;
        this.localPort = localPort;
    }

    public VideoReceiver(InetAddress targetIP, int localPort, Container videoContainer) {
        this.targetIP = targetIP;
        this.localPort = localPort;
        this.videoContainer = videoContainer;
    }

    /**
     * Returns null on success or an error message; any exception is caught here and reported only
     * through that message.
     */
    public String initialize() {
        try {
            // Create a RTPManager
            rtpManager = RTPManager.newInstance();

            //Add session listeners to process the receive stream events
            rtpManager.addReceiveStreamListener(this);

            SessionAddress localAddr, destAddr;
            if (targetIP.isMulticastAddress()) {
                // local and destinations are the same in case of multicast
                localAddr = new SessionAddress(targetIP, localPort,
                                               32);
                destAddr = new SessionAddress(targetIP, localPort,
                                              32);
            }
            else {
                localAddr = new SessionAddress(InetAddress.getLocalHost(),
                                               localPort);
                destAddr = new SessionAddress(targetIP,
                                              -1);
            }
            // Initialize over the socket adapter
            rtpManager.initialize(
                  new RTPSocketAdapter(targetIP, localPort, 2));
        }
        catch (Exception e) {
            e.printStackTrace();
            return "Cannot create the RTP Session: " + e.getMessage();
        }
        return null;
    }

    public DataSource getDataSource() {
        return ds;
    }

    public InetAddress getTargetIP() {
        return targetIP;
    }

    public int getLocalPort() {
        return localPort;
    }

    /**
     * Each step is guarded by a null check, so close works before any stream or session exists.
     * rtpManager is set to null, so a second call skips removeTargets and dispose.
     */
    public void close() {
        if (ds != null) {
            ds.disconnect();
        }
        if (rtpManager != null) {
            rtpManager.removeTargets("Closing session from UnicastSimpleReceiver");
            rtpManager.dispose();
            rtpManager = null;
        }
        if (videoPanel != null) {
            videoPanel.close();
        }

    }

    /**
     * Acts only when videoWin is set, restoring that frame from the iconified state.
     */
    public void show() {
        if (videoWin != null) {
            videoWin.setState(Frame.NORMAL);
        }
    }

    /**
     * Called by the RTP manager for each stream event; synchronized so that handlers do not
     * interleave.
     */
    public synchronized void update(ReceiveStreamEvent evt) {
        Participant participant = evt.getParticipant();
        // could be null.
        ReceiveStream stream = evt.getReceiveStream();
        // could be null.
        if (evt instanceof RemotePayloadChangeEvent) {
            System.err.println("  - Received an RTP PayloadChangeEvent.");
            System.err.println("Sorry, cannot handle payload change.");
        }

        else if (evt instanceof NewReceiveStreamEvent) {
            try {
                stream = ((NewReceiveStreamEvent) evt).getReceiveStream();
                // get datasource from the stream;
                ds = ((RTPStream) stream).getDataSource();
                // Find out the formats.
                RTPControl ctl = (RTPControl) ds.getControl(
                        "javax.media.rtp.RTPControl");
                if (ctl != null) {
                    System.err.println("---- Recevied new RTP stream on port: " +
                                       localPort + " Format is " + ctl.getFormat() +
                                       "  ssrc: " + ((RTPStream) stream).getSSRC());
                    // Only one player is shown at a time: a newer stream closes the previous panel
                    // before its own panel is created.
                    if(videoPanel!= null) {
                      videoPanel.close();
                    }

                    videoPanel = new PlayerPanel(ds, videoContainer);
                    videoContainer.add(videoPanel, BorderLayout.CENTER);
                    System.out.println("create player window");
                }
                else {
                    System.err.println("---- Recevied new RTP stream on port: " +
                                       localPort + " Format is not known yet. " +
                                       "ssrc: " + ((RTPStream) stream).getSSRC());
                }
            }
            catch (Exception e) {
                System.err.println("NewReceiveStreamEvent exception " +
                                   e.getMessage());
                e.printStackTrace();
                // Returning ends only this event's handling.
                return;
            }
        }
        else if (evt instanceof StreamMappedEvent) {
            // For a stream first reported without a format, this branch only prints the format; no
            // panel is created for it.
            if (stream != null && stream.getDataSource() != null) {
                // Find out the formats.
                RTPControl ctl = (RTPControl) ((RTPStream) stream).getDataSource().
                                 getControl("javax.media.rtp.RTPControl");
                if (ctl != null) {
                    System.err.println(
                            "---- The previously unidentified stream from: " + targetIP +
                            " is " + ctl.getFormat());
                }
            }
        }
        else if (evt instanceof ByeEvent) {
            if (participant != null) {
                System.err.println("  - Got \"bye\" from: " +
                                   participant.getCNAME() + "This rtp session is closed." );
            }
        }
        else if (evt instanceof TimeoutEvent) {
            if (participant != null) {
                System.err.println("  - timeout occured for: " +
                                   participant.getCNAME() );
            }
            else {
                System.out.println("  - timeout occured");
            }
        }

        else if (evt instanceof ActiveReceiveStreamEvent) {
            System.out.println(" active receiving ");
        }
        else if (evt instanceof InactiveReceiveStreamEvent) {
            System.out.println(" in active ");

        }
        else {
            System.out.println(" unknown event");
        }

    }

    /**
     * Continues after a failed initialize, and then waits on ds until interrupted.
     */
    public void run() {
        String result = initialize();
        if (result != null) {
            System.err.println("Failed to initialize the session. The message is: " +
                               result);
        }
        else {
            System.err.println("  - Opened RTP session for: addr: " + getTargetIP());
        }

        DataSource ds;
        // This local ds shadows the field. getDataSource is polled every 100 ms until update has
        // stored a source, and an interrupt during this wait ends the thread.
        while ( (ds = getDataSource()) == null) {
            try {
                Thread.sleep(100);
            }
            catch (InterruptedException ie) {
                System.out.println("get interrupted (1)");
                return;
            }
        }

        // Keeps the thread alive until an interrupt, as sent by stopAudioRev or stopVideoRev.
        while (true) {
            try {
                Thread.sleep(10000);
            }
            catch (InterruptedException ie) {
                System.out.println("get interrupted (2)");
                return;
            }
        } // while
    }

}

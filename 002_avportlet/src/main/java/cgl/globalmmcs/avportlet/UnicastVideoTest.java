/*
 * Runs an RTP receive session on its own thread and watches each incoming stream for changes
 * between active and passive. run calls initialize, which creates the RTPManager, registers this
 * object as its stream listener and sets up multicast or unicast addressing. The manager then
 * delivers events to the synchronized update method. A new stream whose format is known is started
 * and wrapped in an RTPStreamMonitor, which is appended to RTPMonitors, the state shared between
 * the listener callbacks and run. Every ten seconds run asks each monitor for its state change and
 * logs the result.
 */
package cgl.globalmmcs.avportlet;

import java.net.InetAddress;
import java.util.Vector;
import java.util.Hashtable;

import javax.media.protocol.DataSource;
import javax.media.protocol.PushBufferDataSource;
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

/**
 * Receives RTP streams and periodically reports changes in their activity state.
 */

public class UnicastVideoTest extends Thread
        implements ReceiveStreamListener {

    /**
     * Either a multicast group, which then serves as both local and destination address, or the
     * unicast peer, with the local host as the local address.
     */
    private InetAddress targetIP;

    /**
     * Local RTP port; in the multicast case it is also the group port.
     */
    private int localPort;

    /**
     * Created in initialize and null until run has reached it.
     */
    private RTPManager rtpManager;

    private Hashtable dataCloners;

    /**
     * Holds one RTPStreamMonitor per stream that arrived with a known format; entries are only
     * appended, never removed, and run reads them by index.
     */
    private Vector RTPMonitors;

    private static java.util.logging.Logger logger =
            java.util.logging.Logger.getLogger(UnicastVideoTest.class.getName());

    public UnicastVideoTest(InetAddress targetIP, int localPort) {
        this.targetIP = targetIP;
        this.localPort = localPort;
        dataCloners = new Hashtable();
        RTPMonitors = new Vector();
    }

    /**
     * Returns null on success or an error message; any exception from creating, addressing or
     * initializing the session is caught here, so callers test the return value instead of
     * catching.
     */
    public String initialize() {
        try {
            // Create a RTPManager
            rtpManager = RTPManager.newInstance();

            //Add session listeners to process the receive stream events
            rtpManager.addReceiveStreamListener(this);

            SessionAddress localAddr, destAddr;
            // For multicast, both addresses use the group and port with a time-to-live of 32; for
            // unicast, the local host binds localPort and the target is given port -1.
            if (targetIP.isMulticastAddress()) {
                // local and destinations are the same in case of multicast
                localAddr = new SessionAddress(targetIP,
                        localPort,
                        32);
                destAddr = new SessionAddress(targetIP,
                        localPort,
                        32);
            }
            else {
                localAddr = new SessionAddress(InetAddress.getLocalHost(),
                        localPort);
                destAddr = new SessionAddress(targetIP,
                        -1);
            }
            //Initialize and add target
            rtpManager.initialize(localAddr);
            // The manager is initialized with the local address before the destination is added as
            // a target.
            rtpManager.addTarget(destAddr);


        }
        catch (Exception e) {
            e.printStackTrace();
            return "Cannot create the RTP Session: " + e.getMessage();
        }
        return null;
    }

    /**
     * Starts the stream's data source and registers a monitor keyed by the SSRC as decimal text,
     * so SSRC 305419896 becomes "305419896". If starting fails or the source is not a
     * PushBufferDataSource, the exception is printed and the stream gets no monitor.
     */
    private void addNewStream(ReceiveStream stream) {
        String ssrc = Long.toString(((RTPStream) stream).getSSRC());
        DataSource ds = ((RTPStream) stream).getDataSource();
        try {
            ds.start();
            RTPStreamMonitor tmpMon = new RTPStreamMonitor(ssrc,
                    (PushBufferDataSource) ds);
            RTPMonitors.add(tmpMon);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void PassiveToActive_Stream(String ssrc) {

    }

    private void ActiveToPassive_Stream(String ssrc) {

    }

    private void removeStream(String ssrc) {

    }


    public InetAddress getTargetIP() {
        return targetIP;
    }

    /**
     * Called by the RTP manager for each stream event; synchronized so that handlers for separate
     * events do not interleave. Only a new stream with a known format changes state; every other
     * branch only prints or logs.
     */
    public synchronized void update(ReceiveStreamEvent evt) {
        Participant participant = evt.getParticipant();
        ReceiveStream stream = evt.getReceiveStream();

        if (evt instanceof RemotePayloadChangeEvent) {
            System.err.println("Sorry, cannot handle payload change.");
            logger.info("  - Received an RTP PayloadChangeEvent.");
        }

        else if (evt instanceof NewReceiveStreamEvent) {
            try {
                stream = (ReceiveStream) ((NewReceiveStreamEvent) evt).
                        getReceiveStream();
                DataSource ds = ((RTPStream) stream).getDataSource();
                // Find out the formats.
                RTPControl ctl = (RTPControl) ds.getControl(
                        "javax.media.rtp.RTPControl");
                // A stream without an RTPControl is only reported. The later StreamMappedEvent
                // branch prints its format but never calls addNewStream, so such a stream gets no
                // monitor.
                if (ctl != null) {
                    logger.info(
                            "---- Recevied new RTP stream on port: " +
                            localPort + " Format is " + ctl.getFormat() +
                            "  ssrc: " + ((RTPStream) stream).getSSRC());
                    addNewStream(stream);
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
                // Returning ends only this event's handling; the session keeps running.
                return;
            }
        }
        else if (evt instanceof StreamMappedEvent) {
            // The event's stream can be null, so it is checked before its data source is read.
            if (stream != null && stream.getDataSource() != null) {
                // Find out the formats.
                RTPControl ctl = (RTPControl) ((RTPStream) stream).
                        getDataSource().
                        getControl("javax.media.rtp.RTPControl");
                if (ctl != null) {
                    System.err.println(
                            "---- The previously unidentified stream from: " +
                            targetIP + " is " + ctl.getFormat());
                }
            }
        }
        else if (evt instanceof ByeEvent) {
            if (participant != null) {
                System.err.println("  - Got \"bye\" from: " +
                        participant.getCNAME() + "This rtp session is closed.");
            }
        }
        else if (evt instanceof TimeoutEvent) {
            if (participant != null) {
                System.err.println("  - timeout occured for: "
                        + participant.getCNAME());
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
     * Loops forever, even when initialize failed, so the thread never ends on its own.
     */
    public void run() {
        String result = initialize();
        if (result != null) {
            System.err.println("Failed to initialize the session. The message is: " +
                    result);
        }
        else {
            System.err.println("  - Opened RTP session for: addr: " +
                    getTargetIP());
        }

        // periodically check activeness of each stream
        while (true) {
            try {
                // The sleep comes first, so the first check runs ten seconds after start.
                Thread.sleep(10000);
                // size() is read on every pass because update may append monitors while this loop
                // runs; Vector synchronizes each individual call.
                for (int i = 0; i < RTPMonitors.size(); i++) {
                    RTPStreamMonitor tmpMon = (RTPStreamMonitor) RTPMonitors.
                            get(i);
                    // Only ACTIVE_TO_PASSIVE and PASSIVE_TO_ACTIVE act; any other value is only
                    // logged.
                    int event = tmpMon.updateState();
                    String ssrc = tmpMon.getSSRC();
                    if (event == RTPStreamMonitor.ACTIVE_TO_PASSIVE) {
                        System.out.println("Active-to-Passive " + ssrc);
                        logger.info("Active-to-Passive " + ssrc);
                        ActiveToPassive_Stream(ssrc);
                    }
                    else if (event == RTPStreamMonitor.PASSIVE_TO_ACTIVE) {
                        System.out.println("Passive-to-Active  " + ssrc);
                        logger.info("Passive-to-Active " + ssrc);
                        PassiveToActive_Stream(ssrc);
                    }
                    // Logged for every monitor on every pass, whether or not its state changed.
                    logger.info("SSRC:" + ssrc + "State Change " + event +
                            "Cur State " + tmpMon.getState());
                }
            }
            catch (InterruptedException ie) {
                // An interrupt is printed, and the loop then continues with the next ten-second
                // wait.
                ie.printStackTrace();
                System.out.println("get interrupted (2)");
            }
        } // while
    }

    public static void main(String[] args)
            throws Exception {
        // Target from the argument, port 5000. The receiver thread keeps the JVM alive after main returns.
        InetAddress targetIP = InetAddress.getByName(args.length > 0 ? args[0] : "203.0.113.10");
        int localPort = 5000;

        // Starting the thread runs initialize and the monitoring loop on that thread, not on the
        // main thread.
        UnicastVideoTest receiver = new UnicastVideoTest(targetIP, localPort);
        receiver.start();
    }

}

/*
 * Joins one multicast RTP group named by a ClientLabel and reports the video streams found in it.
 * initialize opens the JMF RTPManager session and registers this object for receive-stream events,
 * which arrive in update. getStreams walks the manager's active participants to build StreamInfo
 * records, and getDataSource hands one stream's DataSource to a player. run ties these together in
 * a thread that never returns, and main does the same steps by hand and then opens a PlayerWindow.
 * getStreams and getDataSource read rtpManager, so initialize must run first; close sets it back
 * to null.
 */
package cgl.globalmmcs.avportlet;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Vector;

import javax.media.control.BufferControl;
import javax.media.protocol.DataSource;
import javax.media.rtp.Participant;
import javax.media.rtp.RTPManager;
import javax.media.rtp.ReceiveStream;
import javax.media.rtp.ReceiveStreamListener;
import javax.media.rtp.event.ByeEvent;
import javax.media.rtp.event.NewReceiveStreamEvent;
import javax.media.rtp.event.ReceiveStreamEvent;
import javax.media.rtp.event.RemotePayloadChangeEvent;
import javax.media.rtp.event.StreamMappedEvent;
import javax.media.rtp.rtcp.SourceDescription;

/**
 * Receives RTP video from one multicast group given by a ClientLabel. As a thread it opens the
 * session, then reports the active streams to the manager every ten seconds. setManager is
 * called before start; without a manager (the main) there is nobody to tell, and the receiver
 * goes on.
 */
public class MulticastVideoReceiver extends Thread implements ReceiveStreamListener {
    /**
     * Multicast group address and port; getStreams also copies its host address into every
     * StreamInfo it builds.
     */
    private ClientLabel client;
    /**
     * Null until initialize creates it and again after close; getStreams returns null while it is
     * null.
     */
    private RTPManager rtpManager;
    private ArrayList streamList;
    /**
     * Receiver of stream updates; it may stay null, and then update and run skip every report.
     */
    private VideoStreamManager manager;
    /**
     * Set only at the end of a successful initialize; getStreams measures its 15 second wait from
     * it.
     */
    private long startTime;

    public MulticastVideoReceiver(ClientLabel c) {
        this.client = c;
        streamList = new ArrayList();
    }

    public void setManager(VideoStreamManager manager) {
        this.manager = manager;
    }

    /**
     * Initialize.
     */
    protected String initialize() {
        // Returns null on success or a message on failure, so callers test the result rather than
        // catch. The listener is registered before the address check, and startTime is only set
        // when every step passes.
        try {
            // Create an RTP session to listen to a broad cast on a
            // multicast address with the given port pair (rtp port, rtcp port).
            // Open the RTP session.
            rtpManager = RTPManager.newInstance();
            rtpManager.addReceiveStreamListener(this);
            InetAddress ipAddr = client.getIP();
            // Only multicast groups are joined; a unicast address returns a message before the
            // session is initialized.
            if (!ipAddr.isMulticastAddress()) {
                return "This is not a multicast address. Only multicast addresses "
                        + "supported by MulticastVideoReceiver.";
            }

            // Initialize the session through our own socket adapter.
            rtpManager.initialize(new RTPSocketAdapter(ipAddr, client.getPort(), 126));

            // The buffer control is optional in JMF, so a null result keeps the default buffering;
            // setBufferLength takes milliseconds, here 350.
            BufferControl bc = (BufferControl)rtpManager.getControl(
            "javax.media.control.BufferControl");
            if (bc != null) {
                bc.setBufferLength(350);
            }
        } catch (Exception e) {
            // Any failure while creating or initializing the session becomes the returned message,
            // and startTime is left unchanged.
            Logger.logIt(e);
            return "Cannot create the RTP Session: " + e.getMessage();
        }

        startTime = System.currentTimeMillis();
        return null;
    }

    protected void close() {
        // Only acts while a session exists; nulling rtpManager afterwards makes later getStreams
        // calls return null and a second close do nothing.
        if (rtpManager != null) {
            rtpManager.removeTargets("Closing session from MulticastVideoReceiver");
            rtpManager.dispose();
            rtpManager = null;
        }
    }

    /**
     * This method receives asynchronous RTP events.
     */
    public synchronized void update(ReceiveStreamEvent evt) {
        // Called by JMF for each receive-stream event; synchronized so events are handled one at a
        // time. Only a StreamMappedEvent reaches the manager, and only when the event carries a
        // participant.
        Participant participant = evt.getParticipant();  /* could be null. */
        ReceiveStream stream = evt.getReceiveStream();  /* could be null. */
        if (evt instanceof RemotePayloadChangeEvent) {
            Logger.logIt(this.getClass().getName() + ":    - "
                    + "Received an RTP PayloadChangeEvent. Sorry, cannot handle payload change.");
        }

        // creating a new stream
        else if (evt instanceof NewReceiveStreamEvent) {
            try {
                // A new stream may have no participant yet, so the user name is only filled in
                // when one is known.
                stream = ((NewReceiveStreamEvent)evt).getReceiveStream();
                Logger.logIt(this.getClass().getName() + ":  "
                    + "---- Recevied new RTP stream from: " + client + " with ssrc: " + stream.getSSRC());

                if (stream != null) {
                    StreamInfo tmp = new StreamInfo(stream.getSSRC());
                    Participant tmp_participant = stream.getParticipant();
                    if (tmp_participant != null) {
                        tmp.setUserName(tmp_participant.getCNAME());
                        System.out.println("$$$$$$ --- received new RTP stream --" + tmp_participant.getCNAME());
                    }
                }
            } catch (Exception e) {
                Logger.logIt(e);
                return;
            }
        } else if (evt instanceof StreamMappedEvent) {
            // JMF sends this when a stream that had no participant is tied to one, which is when a
            // CNAME becomes available for the record.
            if (stream != null) {
                StreamInfo tmp = new StreamInfo(stream.getSSRC());
                Participant tmp_participant = stream.getParticipant();
                if (participant != null) {
                    tmp.setUserName(tmp_participant.getCNAME());
                    if (manager != null) manager.addStreamBean(tmp);
                }

                Logger.logIt("get StreamMapped Event");
            }
        } else if (evt instanceof ByeEvent) {
            // a stream sent a BYE message.
            if (participant != null) {
                Logger.logIt(this.getClass().getName() + ":   - Got BYE from: " +
                        client + " for: " + participant.getCNAME());
            } else {
                Logger.logIt(this.getClass().getName() + ":   - Got BYE from: " +
                        client);
            }

            if (stream != null) {
                long ssrc_long = stream.getSSRC();
                Long ssrc_l = new Long(ssrc_long);
                String stream_ssrc = ssrc_l.toString();

            }
        }

    }

    /**
     * get all the streams related to this MulticastVideoReceiver
     */
    public ArrayList getStreams() {
        // Without a session there is nothing to list, so null is returned instead of an empty
        // list.
        if (rtpManager == null) {
            return null;
        }
        long elapsedTime = System.currentTimeMillis() - startTime;
        // Blocks the calling thread until about 15.1 seconds after initialize: called 4000 ms
        // after start it sleeps 15100 - 4000 = 11100 ms; called after 15 s it goes on at once.
        if (elapsedTime < 15000) {
            try {
                Thread.sleep(15100 - elapsedTime);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // One StreamInfo is made per receive stream of each active participant, so a participant
        // sending two streams gives two entries with the same user name.
        Vector v = rtpManager.getActiveParticipants();
        ArrayList list = new ArrayList();
        char at = '@';
        for (int i = 0; i < v.size(); i++) {
            Participant p = (Participant)v.get(i);
            Vector streams = p.getStreams();
            for (int j = 0; j < streams.size(); j++) {
                ReceiveStream rc = (ReceiveStream)streams.get(j);
                StreamInfo info = new StreamInfo();
                info.setUserName(p.getCNAME());
                info.setSSRC(rc.getSSRC());
                info.setIP(client.getIP().getHostAddress());
                // a stream that has sent no sender report yet has no descriptions
                Vector descriptions = rc.getSenderReport() == null ? new Vector()
                        : rc.getSenderReport().getSourceDescription();

                // Skips any description containing '@' or starting with "vic"; for example ["a@b",
                // "vic-x", "Camera"] yields "Camera". With no match the description stays unset.
                for (int k = 0; k < descriptions.size(); k++) {
                    SourceDescription description = (SourceDescription)descriptions.get(k);
                    String desc = description.getDescription();
                    // test whether the description is a real one.
                    if ((desc.indexOf(at) == -1) && (!desc.startsWith("vic"))) {
                        info.setDescription(desc);
                        // stop at the first real description.
                        k = descriptions.size();
                    }
                }
                list.add(info);
            }
        }
        return list;
    }

    /**
     * print out all the participants with user name, SSRC, and video description.
     */
    public void printStreams(ArrayList list) {
        System.out.println("The number of streams: " + list.size());
        StreamInfo info = null;
        for (int i = 0; i < list.size(); i++) {
            info = (StreamInfo)list.get(i);
            // One tab-separated line per entry: index, SSRC, user name and description.
            System.out.println(i + ": " + info.getSSRC() + "\t" + info.getUserName() + "\t" + info.getDescription());
        }
    }

    /**
     * Input a SSRC in type long, get the DataSource handling this ssrc.
     */
    public DataSource getDataSource(long ssrc) {
        // Searches the active participants' streams for an exact SSRC match and returns the first
        // match's DataSource, or null when no active stream has that SSRC; rtpManager must already
        // be open.
        Vector v = rtpManager.getActiveParticipants();
        for (int i = 0; i < v.size(); i++) {
            Participant p = (Participant)v.get(i);
            Vector streams = p.getStreams();
            for (int j = 0; j < streams.size(); j++) {
                ReceiveStream rs = (ReceiveStream)streams.get(j);
                if (rs.getSSRC() == ssrc) {
                    DataSource ds = rs.getDataSource();
                    return ds;
                }
            }
        }
        return null;
    }

    public ClientLabel getClientLabel() {
        return client;
    }


    /**
     * Opens the session and then passes the current streams to the manager every ten seconds.
     */
    public void run() {
        String result;
        // A failed initialize is only reported here; the polling loop below still runs.
        result = initialize();

        if (result != null) {
            System.err.println("Failed to initialize the session. The message is: " + result);
        } else {
            System.err.println("  - Opened RTP session for: addr: " + getClientLabel());
        }

        // This first listing waits through getStreams' 15 second delay before printing.
        printStreams(getStreams());
        int loopcnt = 0;
        while (true) {
            try {
                // An interrupt is logged and ignored, so it does not end the thread; the loop has
                // no exit.
                Thread.sleep(10000);
            } catch (InterruptedException ie) {
                ie.printStackTrace();
                System.out.println("get interrupted (2)");
            }
            // Each round hands a freshly built list to the manager; the list is null if the
            // session has been closed.
            if (manager != null) manager.updateStreamBean(getStreams());
            loopcnt++;
            System.out.println("round " + loopcnt);
        }
    }


    public static void main(String[] args) {
        // Runs the same steps as run on a fixed group address, without a manager and without
        // periodic reports.
        MulticastVideoReceiver mvr = new MulticastVideoReceiver(new ClientLabel("224.2.177.155/55524"));
        String result;
        result = mvr.initialize();

        if (result != null) {
            System.err.println("Failed to initialize the session. The message is: " + result);
        } else {
            System.err.println("  - Opened RTP session for: addr: " + mvr.getClientLabel());
        }

        mvr.printStreams(mvr.getStreams());
        try {
            // After 50 seconds a PlayerWindow is opened for one fixed SSRC; if no active stream
            // has it, getDataSource returns null.
            Thread.sleep(50000);
        } catch (InterruptedException ie) {
            ie.printStackTrace();
            System.out.println("get interrupted (2)");
        }
        PlayerWindow mc = new PlayerWindow(mvr.getDataSource(1058690675));


        // Keeps the main thread alive so the session and the player window keep running.
        while (true) {
            try {
                Thread.sleep(50000);
            } catch (InterruptedException ie) {
                ie.printStackTrace();
                System.out.println("get interrupted (2)");
            }
        }
    }

}

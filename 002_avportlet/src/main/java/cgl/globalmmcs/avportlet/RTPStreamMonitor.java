package cgl.globalmmcs.avportlet;

import java.io.IOException;

import javax.media.Buffer;
import javax.media.protocol.BufferTransferHandler;
import javax.media.protocol.PushBufferDataSource;
import javax.media.protocol.PushBufferStream;

/**
 * Input :	PushBufferDataSource
 * Output: int status,
 * 0 : no state change
 * 1 : become from active to inactive.
 * 2 : become from inactive to active.
 */

public class RTPStreamMonitor implements BufferTransferHandler {
    /**
     * Number of buffers read since the last updateState call.
     */
    private int counter = 0;
    /**
     * state holds JUST_STARTED, ACTIVE or PASSIVE. The return codes of updateState reuse the same
     * values 0 to 2, so the two sets must not be mixed.
     */
    private int state = JUST_STARTED;
    private String ssrc;
    private PushBufferDataSource pbds;
    private Buffer buffer;

    // JUST_STARTED: the state before the first RTP packet comes in.
    //    ACTIVE: RTP packet comes in in the last checking interval.
    //    PASSIVE: no RTP packet comes in in the last checking interval.
    public static final int JUST_STARTED = 0,
            ACTIVE = 1,
            PASSIVE = 2,
            NO_STATE_CHANGE = 0,
            ACTIVE_TO_PASSIVE = 1,
            PASSIVE_TO_ACTIVE = 2;
    private static java.util.logging.Logger logger = java.util.logging.Logger.getLogger(RTPStreamMonitor.class.getName());

    public RTPStreamMonitor(String ssrc, PushBufferDataSource ds) {
        this.ssrc = ssrc;
        this.pbds = ds;
        // Only the first stream of the source is watched, so the source needs at least one stream.
        // Each push from that stream then calls transferData.
        pbds.getStreams()[0].setTransferHandler(this);
        // One Buffer is reused for every read. Its content is discarded, and only the count
        // matters.
        buffer = new Buffer();
    }

    public void close() {
        if (pbds != null) {
            pbds.disconnect();
        }
    }

    public String getSSRC() {
        return ssrc;
    }

    public int getState() {
        return state;
    }

    public int getCnt() {
        return counter;
    }

    /**
     * Meant to be called once per checking interval, and it resets counter whenever packets
     * arrived. The first packets move JUST_STARTED to ACTIVE but still return NO_STATE_CHANGE. For
     * example, counts 0, 3, 5, 0, 0, 2 return NO_STATE_CHANGE three times, then ACTIVE_TO_PASSIVE,
     * NO_STATE_CHANGE and PASSIVE_TO_ACTIVE.
     */
    public synchronized int updateState() {
        if (state == JUST_STARTED) {
            if (counter == 0) {
                return NO_STATE_CHANGE;    //stay at the just-started state.
            } else {
                counter = 0 ;
                state = ACTIVE;
                return NO_STATE_CHANGE;    //state change from JUST-STARTED state to be ACTIVE.
            }
        } else if (state == ACTIVE) {
            if (counter == 0) {
                state = PASSIVE;
                return ACTIVE_TO_PASSIVE;
            } else {
                counter = 0;
                return NO_STATE_CHANGE;
            }
        } else if (state == PASSIVE) {
            if (counter == 0) {
                return NO_STATE_CHANGE;
            } else {
                counter = 0;
                state = ACTIVE;
                return PASSIVE_TO_ACTIVE;
            }
        } else {
            System.out.println("Problem!!!!!!!!! state is not valid: "+state);
            return -1;
        }
    }

    /**
     * Only successful reads are counted. A failed read is printed and leaves counter unchanged.
     */
    public synchronized void transferData(PushBufferStream pbs) {
        try {
            pbs.read(buffer);
            counter++;
        } catch (IOException ioe) {
            System.err.println("read exception " + ioe);
        }
    }
}

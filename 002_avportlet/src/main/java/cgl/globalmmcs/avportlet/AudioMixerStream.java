/*
 * Mixes several pushed audio streams into one pushed stream. addDataSource gives each member
 * stream a handler that queues every usable buffer it reads. start() runs a daemon clock thread
 * that calls mix() every period, stores the result and notifies the consumer's handler, whose
 * read() then hands out that latest period. The members vector's lock guards the member list and
 * the map of partly used buffers; each member's own lock guards its queue, and the stream's lock
 * guards the latest mix and the sequence count.
 */
package cgl.globalmmcs.avportlet;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.media.Buffer;
import javax.media.Format;
import javax.media.format.AudioFormat;
import javax.media.protocol.BufferTransferHandler;
import javax.media.protocol.ContentDescriptor;
import javax.media.protocol.PushBufferDataSource;
import javax.media.protocol.PushBufferStream;

/**
 * The mixed stream of an AudioMixerDataSource. Its members are decoded sources (LINEAR, 8000 Hz,
 * 8-bit signed, mono, see AudioMixerDataSource.decode); each member's buffers wait in its own
 * queue. Once started, a clock pushes one period of output at the real-time rate: the members'
 * next samples summed sample by sample and clipped, silence where a member has nothing.
 */
public class AudioMixerStream implements PushBufferStream, Runnable {
    private static final AudioFormat FORMAT = new AudioFormat(AudioFormat.LINEAR, 8000.0, 8, 1,
            AudioFormat.NOT_SPECIFIED, AudioFormat.SIGNED);
    private static final int PERIOD_MS = 20;
    /**
     * 8000 samples a second times 20 ms over 1000 gives 160 samples, which at 8 bits mono is 160
     * bytes per period.
     */
    private static final int SAMPLES = 8000 * PERIOD_MS / 1000;

    private final Vector members = new Vector();
    // the member buffer being consumed, with its offset and length moved past what is taken
    private final Map current = new HashMap();
    private BufferTransferHandler handler;
    private Thread clock;
    private byte[] mixed;
    private long sequence;

    public AudioMixerStream() {
    }

    public AudioMixerStream(PushBufferDataSource ds) {
        addDataSource(ds);
    }

    public void addDataSource(PushBufferDataSource ds) {
        PushBufferStream[] streams = ds.getStreams();
        for (int i = 0; i < streams.length; i++) {
            final PushBufferStreamInfo member = new PushBufferStreamInfo(streams[i]);
            streams[i].setTransferHandler(new BufferTransferHandler() {
                public void transferData(PushBufferStream stream) {
                    Buffer buffer = new Buffer();
                    try {
                        stream.read(buffer);
                    } catch (IOException e) {
                        Logger.logIt(e);
                        return;
                    }
                    // Discarded, end-of-media and non-byte buffers are dropped rather than queued,
                    // so mix() can cast every queued buffer's data to byte[].
                    if (buffer.isDiscard() || buffer.isEOM() || !(buffer.getData() instanceof byte[])) return;
                    synchronized (member) {
                        member.bufferQueue.push(buffer);
                    }
                }
            });
            members.addElement(member);
        }
    }

    public void removeDataSource(PushBufferDataSource ds) {
        PushBufferStream[] streams = ds.getStreams();
        synchronized (members) {
            // Walks backwards so removing element i does not shift the members still to be
            // checked.
            for (int i = members.size() - 1; i >= 0; i--) {
                PushBufferStreamInfo member = (PushBufferStreamInfo) members.elementAt(i);
                for (int j = 0; j < streams.length; j++) {
                    if (member.stream == streams[j]) {
                        member.stream.setTransferHandler(null);
                        members.removeElementAt(i);
                        // Dropping the partly used buffer keeps the map from holding a member that
                        // mix() no longer visits.
                        current.remove(member);
                        break;
                    }
                }
            }
        }
    }

    public synchronized void start() {
        // A second start() while the clock runs is ignored, so there is one clock thread at a
        // time.
        if (clock != null) return;
        clock = new Thread(this, "AudioMixerStream clock");
        clock.setDaemon(true);
        clock.start();
    }

    public synchronized void stop() {
        // stop() only clears the field: the loop sees it at its next check and ends, so a period
        // already being mixed still finishes.
        clock = null;
    }

    public void run() {
        // Deadlines are kept in absolute time, each the last plus 20 ms, so a late period shortens
        // the next wait instead of shifting all later ones; when mixing falls behind, periods run
        // back to back until caught up.
        long next = System.currentTimeMillis();
        while (clock == Thread.currentThread()) {
            byte[] out = mix();
            synchronized (this) {
                mixed = out;
            }
            BufferTransferHandler h = handler;
            // The handler is copied to a local first, so a concurrent setTransferHandler(null)
            // cannot clear it between the test and the call.
            if (h != null) h.transferData(this);
            next += PERIOD_MS;
            long wait = next - System.currentTimeMillis();
            if (wait > 0) {
                try {
                    Thread.sleep(wait);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    /** One period: each member's next samples, summed and clipped to the 8-bit range. */
    private byte[] mix() {
        int[] sum = new int[SAMPLES];
        synchronized (members) {
            for (int m = 0; m < members.size(); m++) {
                PushBufferStreamInfo member = (PushBufferStreamInfo) members.elementAt(m);
                for (int s = 0; s < SAMPLES;) {
                    Buffer buffer = (Buffer) current.get(member);
                    // A missing or used-up buffer is replaced from the queue and the loop goes
                    // round again; an empty queue ends this member's share, leaving the rest of
                    // the period at zero, which is silence for it.
                    if (buffer == null || buffer.getLength() == 0) {
                        synchronized (member) {
                            buffer = member.bufferQueue.pull();
                        }
                        if (buffer == null) break;
                        current.put(member, buffer);
                        continue;
                    }
                    byte[] data = (byte[]) buffer.getData();
                    // Example: with s = 100 and 200 bytes left in the buffer, n = 60 fills the
                    // period; the offset moves on by 60 and 140 bytes stay for the next period.
                    int n = Math.min(SAMPLES - s, buffer.getLength());
                    for (int i = 0; i < n; i++) sum[s + i] += data[buffer.getOffset() + i];
                    buffer.setOffset(buffer.getOffset() + n);
                    buffer.setLength(buffer.getLength() - n);
                    s += n;
                }
            }
        }
        byte[] out = new byte[SAMPLES];
        // Sums are kept in int so they cannot wrap; two members at 100 each sum to 200, which is
        // clipped to 127.
        for (int i = 0; i < SAMPLES; i++) out[i] = (byte) Math.max(Byte.MIN_VALUE, Math.min(Byte.MAX_VALUE, sum[i]));
        return out;
    }

    public synchronized void read(Buffer buffer) {
        // Before the first mix a period of zeros is returned.
        byte[] out = mixed == null ? new byte[SAMPLES] : mixed;
        buffer.setData(out);
        buffer.setOffset(0);
        buffer.setLength(out.length);
        buffer.setFormat(FORMAT);
        buffer.setSequenceNumber(sequence);
        // The timestamp in nanoseconds follows from the count: period 3 is stamped 3 × 20 ×
        // 1,000,000 = 60,000,000.
        buffer.setTimeStamp(sequence * PERIOD_MS * 1000000L);
        buffer.setFlags(Buffer.FLAG_LIVE_DATA);
        sequence++;
    }

    public Format getFormat() {
        return FORMAT;
    }

    public void setTransferHandler(BufferTransferHandler transferHandler) {
        handler = transferHandler;
    }

    public boolean willReadBlock() {
        // read never waits, as it only returns the latest mix.
        return false;
    }

    public ContentDescriptor getContentDescriptor() {
        return new ContentDescriptor(ContentDescriptor.RAW);
    }

    public long getContentLength() {
        return LENGTH_UNKNOWN;
    }

    public boolean endOfStream() {
        return false;
    }

    public Object[] getControls() {
        return new Object[0];
    }

    public Object getControl(String controlType) {
        return null;
    }
}

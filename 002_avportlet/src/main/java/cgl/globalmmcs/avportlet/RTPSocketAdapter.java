/*
 * Implements JMF's RTPConnector over two datagram sockets. For each socket the RTP manager gets an
 * input stream, a daemon thread that receives packets and calls the manager's handler, which then
 * reads the packet back, and output streams that send each write as one datagram to the stored
 * address. The sockets are opened in the constructor; close() closes them, which also ends the
 * receiver threads when their receive calls fail.
 */
package cgl.globalmmcs.avportlet;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.MulticastSocket;

import javax.media.protocol.ContentDescriptor;
import javax.media.protocol.PushSourceStream;
import javax.media.protocol.SourceTransferHandler;
import javax.media.rtp.OutputDataStream;
import javax.media.rtp.RTPConnector;

/**
 * Carries an RTP session over UDP: RTP on port, RTCP on port+1. A multicast address is joined on
 * both ports with the given TTL; a unicast one is the peer that packets are sent to, while both
 * ports are bound locally. close() frees both ports.
 */
public class RTPSocketAdapter implements RTPConnector {
    private final InetAddress addr;
    private final int port;
    private final DatagramSocket dataSock;
    private final DatagramSocket ctrlSock;
    private SockInputStream dataIn, ctrlIn;

    public RTPSocketAdapter(InetAddress addr, int port, int ttl) throws IOException {
        this.addr = addr;
        this.port = port;
        dataSock = open(addr, port, ttl);
        try {
            // If the RTCP port cannot be opened, the already bound RTP socket is closed before
            // rethrowing, so a failed construction holds no port.
            ctrlSock = open(addr, port + 1, ttl);
        } catch (IOException e) {
            dataSock.close();
            throw e;
        }
    }

    private static DatagramSocket open(InetAddress addr, int port, int ttl) throws IOException {
        // A unicast socket binds a local port with the same number as the peer's; the peer address
        // is used only when sending.
        if (!addr.isMulticastAddress()) return new DatagramSocket(port);
        MulticastSocket sock = new MulticastSocket(port);
        sock.joinGroup(addr);
        sock.setTimeToLive(ttl);
        return sock;
    }

    public synchronized PushSourceStream getDataInputStream() {
        // Created on first request and kept, so each socket has one receiver thread however often
        // the manager asks.
        if (dataIn == null) dataIn = new SockInputStream(dataSock);
        return dataIn;
    }

    public OutputDataStream getDataOutputStream() {
        // A new output stream each call only records the socket and destination port.
        return new SockOutputStream(dataSock, port);
    }

    public synchronized PushSourceStream getControlInputStream() {
        if (ctrlIn == null) ctrlIn = new SockInputStream(ctrlSock);
        return ctrlIn;
    }

    public OutputDataStream getControlOutputStream() {
        return new SockOutputStream(ctrlSock, port + 1);
    }

    public void close() {
        dataSock.close();
        ctrlSock.close();
    }

    public void setReceiveBufferSize(int size) throws IOException {
        // Buffer sizes are set and read on the RTP socket only; the RTCP socket keeps its
        // defaults.
        dataSock.setReceiveBufferSize(size);
    }

    public int getReceiveBufferSize() {
        try {
            return dataSock.getReceiveBufferSize();
        } catch (IOException e) {
            // -1 is returned when the socket cannot report its size.
            return -1;
        }
    }

    public void setSendBufferSize(int size) throws IOException {
        dataSock.setSendBufferSize(size);
    }

    public int getSendBufferSize() {
        try {
            return dataSock.getSendBufferSize();
        } catch (IOException e) {
            return -1;
        }
    }

    /** -1: the RTP manager's default share for RTCP. */
    public double getRTCPBandwidthFraction() {
        return -1;
    }

    public double getRTCPSenderBandwidthFraction() {
        return -1;
    }

    /** Sends each packet to the peer (or group) on one of the two ports. */
    class SockOutputStream implements OutputDataStream {
        private final DatagramSocket sock;
        private final int destPort;

        SockOutputStream(DatagramSocket sock, int destPort) {
            this.sock = sock;
            this.destPort = destPort;
        }

        public int write(byte[] data, int offset, int len) {
            try {
                // Each write is sent as one datagram of len bytes; -1 reports a failed send to the
                // RTP manager.
                sock.send(new DatagramPacket(data, offset, len, addr, destPort));
                return len;
            } catch (IOException e) {
                return -1;
            }
        }
    }

    /** Receives packets on its own thread and hands each one to the RTP manager. */
    static class SockInputStream extends Thread implements PushSourceStream {
        private final DatagramSocket sock;
        /**
         * One 64 KiB buffer, large enough for any UDP payload, is reused for every receive; read
         * copies out of it while the handler runs on this thread, before the next receive
         * overwrites it.
         */
        private final DatagramPacket packet = new DatagramPacket(new byte[65536], 65536);
        private SourceTransferHandler handler;

        SockInputStream(DatagramSocket sock) {
            super("RTPSocketAdapter receiver on port " + sock.getLocalPort());
            this.sock = sock;
            setDaemon(true);
            // The thread starts in the constructor, so receiving begins before any handler is set;
            // packets that arrive meanwhile are dropped.
            start();
        }

        public void run() {
            while (!sock.isClosed()) {
                try {
                    // The length must be reset before each receive, since receive shrinks it to
                    // the size of the last packet.
                    packet.setLength(65536);
                    sock.receive(packet);
                } catch (IOException e) {
                    // close() makes the blocked receive throw, which ends the thread.
                    return; // closed
                }
                SourceTransferHandler h;
                // The handler is read under the same lock setTransferHandler takes, so a change
                // made on another thread is seen here.
                synchronized (this) {
                    h = handler;
                }
                if (h != null) h.transferData(this);
            }
        }

        public int read(byte[] buffer, int offset, int length) {
            // Copies only the last packet's bytes, cut to the caller's length when that is
            // shorter: a 1500-byte packet read into 1024 bytes gives 1024.
            int len = Math.min(length, packet.getLength());
            System.arraycopy(packet.getData(), packet.getOffset(), buffer, offset, len);
            return len;
        }

        public int getMinimumTransferSize() {
            return 2 * 1024;
        }

        public synchronized void setTransferHandler(SourceTransferHandler handler) {
            this.handler = handler;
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

        public Object getControl(String type) {
            return null;
        }
    }
}

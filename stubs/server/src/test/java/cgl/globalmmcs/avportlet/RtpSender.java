package cgl.globalmmcs.avportlet;

import java.net.InetAddress;
import java.net.URL;

import javax.media.EndOfMediaEvent;
import javax.media.Format;
import javax.media.Manager;
import javax.media.MediaLocator;
import javax.media.Processor;
import javax.media.Time;
import javax.media.format.VideoFormat;
import javax.media.protocol.ContentDescriptor;
import javax.media.rtp.RTPManager;
import javax.media.rtp.SessionAddress;
import javax.media.rtp.rtcp.SourceDescription;

/** Test sender: a media file's track as RTP, in a loop (JPEG/RTP from a JPEG-coded QuickTime file by default). */
class RtpSender {
    private final Processor processor;
    private final RTPManager rtp = RTPManager.newInstance();

    RtpSender(URL media, int localPort, InetAddress target, int port) throws Exception {
        this(media, new VideoFormat(VideoFormat.JPEG_RTP), "sender@test", localPort, target, port);
    }

    RtpSender(URL media, Format format, String cname, int localPort, InetAddress target, int port) throws Exception {
        processor = Manager.createProcessor(new MediaLocator(media));
        processor.configure();
        waitFor(Processor.Configured);
        processor.setContentDescriptor(new ContentDescriptor(ContentDescriptor.RAW_RTP));
        processor.getTrackControls()[0].setFormat(format);
        processor.realize();
        waitFor(Processor.Realized);
        rtp.initialize(new SessionAddress[] {new SessionAddress(InetAddress.getByName("127.0.0.1"), localPort)},
                new SourceDescription[] {new SourceDescription(SourceDescription.SOURCE_DESC_CNAME, cname, 1, false)}, 0.05, 0.25, null);
        rtp.addTarget(new SessionAddress(target, port));
        rtp.createSendStream(processor.getDataOutput(), 0).start();
        // the media plays in a loop until closed
        processor.addControllerListener(e -> {
            if (e instanceof EndOfMediaEvent) {
                processor.setMediaTime(new Time(0));
                processor.start();
            }
        });
        processor.start();
    }

    private void waitFor(int state) throws InterruptedException {
        for (int i = 0; i < 200 && processor.getState() < state; i++) Thread.sleep(50);
    }

    void close() {
        processor.close();
        rtp.removeTargets("done");
        rtp.dispose();
    }
}

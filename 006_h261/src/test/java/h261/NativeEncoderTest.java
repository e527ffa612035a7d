/*
 * Drives the native H.261 encoder through the JMF Codec calls. Five QCIF pictures in I420 are each
 * passed to process until the picture is consumed, one RTP packet per call. The bits of a
 * picture's packets, joined, must begin with a picture start code and contain three GOB start
 * codes. After close, process must give no output, and a YUV format with no size must get no
 * output formats.
 */
package h261;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Dimension;

import javax.media.Buffer;
import javax.media.Codec;
import javax.media.Format;
import javax.media.format.VideoFormat;
import javax.media.format.YUVFormat;

import org.junit.Test;

public class NativeEncoderTest {
    /** A QCIF I420 picture that changes with n. */
    private static byte[] picture(int n) {
        // I420 at 176x144 is 25344 luma bytes plus two 88x72 chroma planes of 6336 bytes each,
        // 38016 bytes in all.
        byte[] yuv = new byte[176 * 144 * 3 / 2];
        for (int y = 0; y < 144; y++)
            for (int x = 0; x < 176; x++) yuv[y * 176 + x] = (byte) ((x + y + 8 * n) * 2);
        for (int i = 176 * 144; i < yuv.length; i++) yuv[i] = (byte) (128 + (i % 88) - n);
        return yuv;
    }

    @Test
    public void encodesQcifPicturesIntoRtpPackets() throws Exception {
        NativeEncoder encoder = new NativeEncoder();
        // The luma stride is 176 and the chroma stride 88, and the Y, U and V planes start at 0,
        // 25344 and 31680 (176*144*5/4).
        YUVFormat input = new YUVFormat(new Dimension(176, 144), 176 * 144 * 3 / 2, Format.byteArray, 15f,
                YUVFormat.YUV_420, 176, 88, 0, 176 * 144, 176 * 144 * 5 / 4);
        assertNotNull(encoder.setInputFormat(input));
        assertNotNull(encoder.setOutputFormat(new VideoFormat(VideoFormat.H261_RTP)));
        encoder.open();
        try {
            for (int n = 0; n < 5; n++) {
                Buffer in = new Buffer();
                in.setData(picture(n));
                in.setLength(176 * 144 * 3 / 2);
                in.setFormat(input);
                StringBuilder bits = new StringBuilder();
                int result;
                // process is called on the same input for as long as it answers
                // INPUT_BUFFER_NOT_CONSUMED. Only the last packet of a picture, answered
                // BUFFER_PROCESSED_OK, may carry the RTP marker.
                do {
                    Buffer out = new Buffer();
                    result = encoder.process(in, out);
                    byte[] payload = (byte[]) out.getData();
                    // The first 4 bytes are the H.261 RTP payload header, so a packet must carry
                    // at least one data byte after them and stay within 1456 bytes.
                    assertTrue(out.getLength() > 4 && out.getLength() <= 1456);
                    assertEquals(result == Codec.BUFFER_PROCESSED_OK, (out.getFlags() & Buffer.FLAG_RTP_MARKER) != 0);
                    // SBIT, the top 3 bits of the first header byte, counts the bits to drop at
                    // the start of the first data byte, and EBIT, the next 3 bits, those at the
                    // end of the last. Dropping them lets the packets join into one bit stream;
                    // for example, 2 data bytes with sbit 3 and ebit 5 keep 16 - 3 - 5 = 8 bits.
                    int sbit = (payload[0] >> 5) & 7, ebit = (payload[0] >> 2) & 7;
                    StringBuilder packet = new StringBuilder();
                    for (int i = 4; i < out.getLength(); i++)
                        packet.append(String.format("%8s", Integer.toBinaryString(payload[i] & 0xff)).replace(' ', '0'));
                    bits.append(packet, sbit, packet.length() - ebit);
                } while (result == Codec.INPUT_BUFFER_NOT_CONSUMED);

                // the picture start code, then three GOBs, each with its start code
                assertTrue(bits.toString().startsWith("00000000000000010000"));
                int gobs = 0;
                // The search starts at position 1 to skip the 20-bit picture start code and
                // resumes 16 bits after each hit; QCIF has three GOBs, so there must be exactly
                // three 16-bit GOB start codes.
                for (int at = bits.indexOf("0000000000000001", 1); at >= 0; at = bits.indexOf("0000000000000001", at + 16)) gobs++;
                assertEquals(3, gobs);
            }
        } finally {
            encoder.close();
        }
        // closed: the native encoder is released and encodes nothing
        Buffer in = new Buffer(), out = new Buffer();
        in.setData(picture(0));
        in.setFormat(input);
        encoder.process(in, out);
        assertEquals(0, out.getLength());
    }

    @Test
    public void noOutputFormatsForAFormatWithoutSize() {
        // getSupportedOutputFormats must answer null here, not an empty array.
        assertNull(new NativeEncoder().getSupportedOutputFormats(new YUVFormat(YUVFormat.YUV_420)));
    }
}

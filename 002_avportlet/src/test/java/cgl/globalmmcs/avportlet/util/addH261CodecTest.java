/*
 * Checks that downloadFile reports failure when an HTTP response ends before its announced length.
 * A one-shot local server sends a header promising 1000 bytes, then sends only 10 and closes the
 * connection.
 */
package cgl.globalmmcs.avportlet.util;

import static org.junit.Assert.assertFalse;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

public class addH261CodecTest {
    @Test(timeout = 20000)
    public void aDownloadCutShortFails() throws Exception {
        // a server that announces 1000 bytes and closes the connection after 10
        final ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        new Thread() {
            public void run() {
                try (Socket client = server.accept()) {
                    OutputStream out = client.getOutputStream();
                    out.write("HTTP/1.0 200 OK\r\nContent-Length: 1000\r\n\r\n0123456789".getBytes());
                    out.flush();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
        // The temporary file gives downloadFile a writable target; the finally block closes the
        // server and deletes the file whether or not the assertion passes.
        File target = File.createTempFile("h261encoder", ".dll");
        try {
            assertFalse(new addH261Codec().downloadFile(
                    "http://127.0.0.1:" + server.getLocalPort() + "/h261encoder.dll", target.getPath()));
        } finally {
            server.close();
            target.delete();
        }
    }
}

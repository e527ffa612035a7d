package cgl.globalmmcs.avportlet;

import java.awt.BorderLayout;
import java.awt.Container;
import java.net.InetAddress;

import javax.swing.JFrame;

/**
 * The H.323 stream picker a host program (the console) shows and hides: the session's video
 * streams, of which one at a time is selected for the H.323 side.
 */
public class H323Frame extends JFrame {
    public H323Frame(String sessionID, InetAddress brokerIP) {
        setTitle("H323Frame");
        XGSPAVStreamChannel.setBroker(brokerIP.getHostAddress());
        String clientID = "user";
        try {
            clientID = "user@" + InetAddress.getLocalHost().getHostAddress();
        } catch (Exception e) {
            e.printStackTrace();
        }
        H323Video hvideo = new H323Video(sessionID, clientID);
        Container paneContainer = getContentPane();
        paneContainer.add(hvideo.getStreamPanel(), BorderLayout.CENTER);
        hvideo.setTopContainer(paneContainer);
        setSize(800, 800);
        hvideo.SchedRequestAllStream();
    }
}

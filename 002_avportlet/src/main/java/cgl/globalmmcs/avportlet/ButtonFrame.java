package cgl.globalmmcs.avportlet;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * The window of a stand-alone call manager: its caller buttons, and the video and audio
 * endpoints that its Call starts and its Quit stops, listed for the manager's session and client.
 */
public class ButtonFrame extends Frame {
    public ButtonFrame(final mboneXGSP manager) {
        super("mboneXGSP " + manager.sessionID);
        UnicastAGVideo video = new UnicastAGVideo(manager.sessionID, manager.getClientID());
        UnicastAGAudio audio = new UnicastAGAudio(manager.sessionID, manager.getClientID());
        manager.setVideoEndpoint(video);
        manager.setAudioEndpoint(audio);

        Panel top = new Panel();
        top.add(new callerPanel(manager));
        top.add(audio.getAudioPanel());
        add(top, BorderLayout.NORTH);
        audio.setAudioContainer(this);
        Panel streams = new Panel(new GridLayout(1, 3));
        streams.add(video.getStreamPanel());
        streams.add(audio.getStreamPanel());
        streams.add(video.getVideoPanel());
        add(streams, BorderLayout.CENTER);
        setSize(800, 600);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                if (manager.connected()) manager.quitCaller();
                System.exit(0);
            }
        });
    }
}

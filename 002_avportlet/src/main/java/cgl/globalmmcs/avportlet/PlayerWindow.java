/*
 * A Frame that plays one DataSource in its own window. The constructor creates a JMF Player and
 * starts realizing it. On RealizeCompleteEvent the window adds a PPanel built on the player, shows
 * itself and starts playback. On a controller error or a window close it closes the player and
 * disposes the frame.
 */
package cgl.globalmmcs.avportlet;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.media.ControllerErrorEvent;
import javax.media.ControllerEvent;
import javax.media.ControllerListener;
import javax.media.Manager;
import javax.media.Player;
import javax.media.RealizeCompleteEvent;
import javax.media.protocol.DataSource;

public class PlayerWindow extends Frame implements ControllerListener {
    public Player player;
    boolean done = false;

    public PlayerWindow(DataSource ds) {
        try {
            player = Manager.createPlayer(ds);
            // Registered before realize so that the completion event, delivered later, reaches
            // controllerUpdate.
            player.addControllerListener(this);
            player.realize();

        } catch (Exception e) {
            System.out.println("Can not create the player.");
            e.printStackTrace();
        }
        this.addWindowListener(
                new WindowAdapter() {
                    public void windowClosing(WindowEvent we) {
                        close();
                    }
                }
        );
    }

    public void initialize() {
        // visual java gui stuff around here
        this.add(new PPanel(player));
    }

    public void close() {
        player.close();
        this.setVisible(false);
        this.dispose();
        done = true;
        System.out.println("PlayerWindow is closed.");
    }

    public boolean isDone() {
        return done;
    }

    public void addNotify() {
        super.addNotify();
        // Packs when the native peer is created, sizing the frame to fit its contents.
        this.pack();
    }

    public synchronized void controllerUpdate(ControllerEvent ce) {
        Player p = (Player)ce.getSourceController();

        // Events from other controllers are ignored.
        if (p == null || player != p)
            return;

        if (ce instanceof RealizeCompleteEvent) {
            System.out.println("Realize Completed");
            initialize();
            this.setVisible(true);
            player.start();
            System.out.println("player started");
        } else if (ce instanceof ControllerErrorEvent) {
            p.removeControllerListener(this);
            close();
            System.err.println("PlayerWindow internal error: " + ce);
        }

    }
}

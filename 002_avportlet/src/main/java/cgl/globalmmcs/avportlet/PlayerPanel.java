/*
 * A Panel that plays one DataSource with a JMF Player and shows its video and controls. The
 * constructor starts realizing the player. When JMF reports RealizeCompleteEvent, controllerUpdate
 * lays out the visual and control components, starts playback and revalidates the surrounding
 * container. A controller error closes the player and hides the panel. getPreferredSize and
 * changeSize size the panel from the two components, which exist only after realization.
 */
package cgl.globalmmcs.avportlet;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Panel;

import javax.media.ControllerErrorEvent;
import javax.media.ControllerEvent;
import javax.media.ControllerListener;
import javax.media.Manager;
import javax.media.Player;
import javax.media.RealizeCompleteEvent;
import javax.media.protocol.DataSource;

public class PlayerPanel extends Panel implements ControllerListener {
    public Player player;
    boolean done = false;
    private Component vc;
    private Component cc;
    private Container videoContainer;
    private DataSource ds;

    public PlayerPanel(DataSource ds, Container videoContainer) {
        try {
            player = Manager.createPlayer(ds);
            // The listener is added before realize, which returns at once, so the
            // RealizeCompleteEvent cannot be missed.
            player.addControllerListener(this);
            player.realize();

        } catch (Exception e) {
            // On failure player stays null and no controller event arrives.
            System.out.println("Can not create the player.");
            e.printStackTrace();
        }
        this.videoContainer = videoContainer;
        this.ds = ds;
    }

    public DataSource getDs() {
        return ds;
    }

    public void initialize() {
        // visual java gui stuff around here
        this.setLayout(new BorderLayout());
            /*
            * Get the visual component.
            */
        if ((vc = player.getVisualComponent()) != null) {
            this.add("Center", vc);
        }

            /*
            * Get the control panel.
            */
        if ((cc = player.getControlPanelComponent()) != null) {
            this.add("South", cc);
        }
    }

    public void close() {
        player.close();
        this.setVisible(false);
        done = true;
        System.out.println("PlayerWindow is closed.");
    }

    public boolean isDone() {
        return done;
    }

    public void addNotify() {
        super.addNotify();
        System.out.println("call add notify");
    }

    public synchronized void controllerUpdate(ControllerEvent ce) {
        Player p = (Player)ce.getSourceController();

        // Ignores events from any controller other than this panel's player.
        if (p == null || player != p)
            return;

        if (ce instanceof RealizeCompleteEvent) {
            System.out.println("Realize Completed");
            initialize();
            this.setVisible(true);
            if (vc != null) {
                vc.setVisible(true);
            }
            if (cc != null) {
                cc.setVisible(true);
            }
            player.start();
            System.out.println("player started");
            if (videoContainer != null) {
                // Revalidates the enclosing container and the panels around it so they lay out
                // the panel now that it has content.
                videoContainer.revalidate();
            }
            this.invalidate();
        } else if (ce instanceof ControllerErrorEvent) {
            // The listener is removed first so that events raised by close are not handled here.
            p.removeControllerListener(this);
            close();
            System.err.println("PlayerWindow internal error: " + ce);
        }
    }

    public Dimension getPreferredSize() {
        int w = 0, h = 0;

        if (vc != null) {
            Dimension size = vc.getPreferredSize();
            w = size.width;
            h = size.height;
        }

        // Width comes from the video when present, and the heights add up. For example, video
        // 320x240 with controls 320x25 gives 320x265, and controls alone at 100x25 give 160x25
        // after the minimum below.
        if (cc != null) {
            Dimension size = cc.getPreferredSize();
            if (w == 0)
                w = size.width;
            h += size.height;
        }
        if (w < 160)
            w = 160;

        return new Dimension(w, h);
    }

    public void changeSize(int w, int h) {
        if (vc != null) {
            // Gives the control bar a fixed 5 pixels and the video the rest: changeSize(320, 245)
            // makes the video 320x240.
            vc.setSize(w, h - 5);
        }
        if (cc != null) {
            cc.setSize(w, 5);
        }
    }
}

package cgl.globalmmcs.avportlet;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Panel;

import javax.media.Player;

/**
 * A realized player's visual component over its control panel, laid out as PlayerPanel does.
 * Either may be missing, e.g. there is no visual component for audio.
 */
public class PPanel extends Panel {
    public PPanel(Player player) {
        setLayout(new BorderLayout());
        Component vc = player.getVisualComponent();
        if (vc != null) add("Center", vc);
        Component cc = player.getControlPanelComponent();
        if (cc != null) add("South", cc);
    }
}

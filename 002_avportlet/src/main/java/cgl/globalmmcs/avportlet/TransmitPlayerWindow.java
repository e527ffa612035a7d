package cgl.globalmmcs.avportlet;

import com.sun.media.ui.PlayerWindow;

import javax.media.Player;

/**
 * Shows the processor whose output is being transmitted, with its controls; it starts the
 * processor when realized.
 */
public class TransmitPlayerWindow extends PlayerWindow {
    public TransmitPlayerWindow(Player player) {
        super(player, "Transmit", true);
    }
}

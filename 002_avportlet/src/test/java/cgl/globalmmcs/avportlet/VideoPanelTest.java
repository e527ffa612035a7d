/*
 * Checks how VideoPanel and VideoPanelStatic handle more players than their grid has cells: a full
 * grid gives up a player for each one added, and shrinking the grid lets go of the players that no
 * longer fit.
 */
package cgl.globalmmcs.avportlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class VideoPanelTest {
    /** A player panel without media. */
    private static PlayerPanel player() {
        // close is emptied because this player has no media to release.
        return new PlayerPanel(null, null) {
            public void close() {
            }
        };
    }

    @Test
    public void aFullGridTakesOutOnePlayerForEachNewOne() {
        VideoPanel panel = new VideoPanel(300, 300);
        panel.setLayout(1, 1);
        // the grid of the static panel is 1x1 until setLayout is called
        VideoPanelStatic grid = new VideoPanelStatic(300, 300);
        // With one cell, 1 takes it, 2 pushes 1 out and 3 pushes 2 out, so ssrc 2 must be gone
        // from both panels.
        for (String ssrc : new String[] {"1", "2", "3"}) {
            panel.addVideoPlayer(player(), ssrc);
            grid.addVideoPlayer(player(), ssrc);
        }
        assertNull(panel.getVideoPlayer("2"));
        assertNull(grid.getVideoPlayer("2"));
    }

    @Test
    public void aSmallerGridLetsThePlayersOutsideItGo() {
        VideoPanelStatic grid = new VideoPanelStatic(300, 300);
        grid.setLayout(2, 2);
        for (String ssrc : new String[] {"1", "2", "3", "4"}) grid.addVideoPlayer(player(), ssrc);
        // Going from four cells to one leaves a single component, and player 4 is no longer held.
        grid.setLayout(1, 1);
        assertNull(grid.getVideoPlayer("4"));
        assertEquals(1, grid.getComponentCount());
    }
}

/*
 * Lays out video players in a grid of up to 10 by 10 cells on a GridBagLayout panel, with each
 * player keyed by its SSRC string. videolist maps each SSRC to its PlayerPanel, and poslist
 * records which SSRC occupies each cell, indexed as [column][row]; cell_cnt counts occupied cells
 * against max_cells. addVideoPlayer uses move to find the first free cell in row order and places
 * the player there, replacing the player at the current cell when the grid is full. The grid
 * starts at 1 by 1, and setLayout(int, int) changes its size and the cell size derived from x and
 * y.
 */
package cgl.globalmmcs.avportlet;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JPanel;

public class VideoPanel
        extends JPanel {

    private Hashtable videolist;
    private String[][] poslist;
    private int row, col;
    /**
     * x and y are the panel's total size; setLayout splits them evenly into cells of cell_x by
     * cell_y.
     */
    private int x, y, cell_x, cell_y;
    private int cell_cnt;
    private int max_cells;
    /**
     * last_x and last_y are the column and row where the next player goes, as found by move.
     */
    private int last_x;
    private int last_y;
    GridBagConstraints constraints;

    private final int MaxRow = 10;
    private final int MaxCol = 10;

    public VideoPanel(int x, int y) {
        super();
        videolist = new Hashtable();
        poslist = new String[MaxRow][MaxCol]; //max is 10x10
        row = 1;
        col = 1;
        this.x = x;
        this.y = y;
        cell_cnt = 0;
        max_cells = row * col;
        last_x = 0;
        last_y = 0;
        GridBagLayout layout = new GridBagLayout();
        constraints = new GridBagConstraints();
        setLayout(layout);
        for (int i = 0; i < MaxRow; i++)
            for (int j = 0; j < MaxCol; j++) {
                poslist[i][j] = null;
            }
    }

    /**
     * Changing the grid size first calls reLayout and then stores the new size. cell_x = x / col,
     * so with x = 640 and col = 2 each cell is 320 wide. A row or col of zero throws
     * ArithmeticException, and values above 10 exceed poslist.
     */
    public void setLayout(int row, int col) {
        if (this.row != row || this.col != col) {
            reLayout();
        }
        this.row = row;
        this.col = col;
        cell_x = x / col;
        cell_y = y / row;
        max_cells = row * col;
    }

    public void addVideoPlayer(PlayerPanel video, String SSRC) {
        if (videolist.containsKey(SSRC)) {
            return; //already added
        }
        // Before the first player the cursor is already at cell (0,0); after that, move looks for
        // the next free cell.
        if (cell_cnt != 0) {
            move();
        }
        if (cell_cnt < max_cells) {
            videolist.put(SSRC, video);
            poslist[last_x][last_y] = SSRC;
            cell_cnt++;

        }
        else {
            // In a full grid, move finds no free cell and leaves the cursor where it was, so the
            // player last placed there is closed and replaced. With the default 1 by 1 grid, each
            // new SSRC replaces the one before it.
            String old_ssrc = poslist[last_x][last_y];
            remVideoPlayer(old_ssrc);
            videolist.put(SSRC, video);
            poslist[last_x][last_y] = SSRC;
            cell_cnt++;

            System.out.println(
                    "*** no room; remove the old " + old_ssrc);
        }

        System.out.println(
                "*** add the video player into this video panel ***" +
                last_x + ":" + last_y);

        // Add the player to the container with the contraints
        add(this, video, constraints, last_x, last_y, 1, 1);
    }

    /**
     * Closes the player and removes it from the map and the panel, then clears every cell holding
     * this SSRC so move can reuse it; an unknown SSRC is ignored.
     */
    public void remVideoPlayer(String SSRC) {
        PlayerPanel old_video;
        if (!videolist.containsKey(SSRC)) {
            return; //not added at all
        }

        old_video = (PlayerPanel) videolist.get(SSRC);
        old_video.close();
        videolist.remove(SSRC);
        remove(old_video);

        cell_cnt--;
        // free the grid position held by this player
        for (int i = 0; i < col; i++)
            for (int j = 0; j < row; j++)
                if (poslist[i][j] != null) {
                    if (poslist[i][j].equals(SSRC)) {
                        poslist[i][j] = null;
                    }
                }
        System.out.println("*** remove the video player from this video panel ***");

    }

    public PlayerPanel getVideoPlayer(String SSRC) {
        PlayerPanel old_video;
        old_video = (PlayerPanel) videolist.get(SSRC);
        return old_video;
    }

    private void reLayout() {
        last_x = 0;
        last_y = 0;

        Enumeration keylist = videolist.keys();
        while (keylist.hasMoreElements()) {
            String tmp = (String) keylist.nextElement();
            PlayerPanel tmpV = (PlayerPanel) videolist.get(tmp);
            tmpV.setBounds(last_x, last_y, cell_x, cell_y);
            move();
        }

        validate();
    }

    /**
     * Scans rows top to bottom and columns left to right, so a 2 by 2 grid fills (0,0), (1,0),
     * (0,1) and then (1,1); if no cell is null, the cursor is left unchanged.
     */
    private void move() {
        for (int j = 0; j < row; j++) {
            for (int i = 0; i < col; i++) {
                if (poslist[i][j] == null) {
                    last_x = i;
                    last_y = j;
                    return;
                }
            }
        }

    }

     /**
      * Places c at grid cell (x, y) spanning w by h cells. Equal weights of 100 let every cell
      * share spare space alike, and fill BOTH stretches the component to its cell.
      */
     public void add( Container k, Component c, GridBagConstraints gbc,
            int x, int y, int w, int h ) {
        gbc.gridx = x;
        gbc.gridy = y;
        gbc.gridwidth = w;
        gbc.gridheight = h;
        gbc.weightx = 100;
        gbc.weighty = 100;
        gbc.fill = GridBagConstraints.BOTH;
        ( (GridBagLayout) k.getLayout() ).setConstraints( c, gbc );
        k.add( c, gbc );

    }


    /**
     * True once the number of occupied cells reaches max_cells.
     */
    public boolean PanelFull() {
        if (cell_cnt < max_cells) {
            return false;
        }
        else {
            return true;
        }
    }
}

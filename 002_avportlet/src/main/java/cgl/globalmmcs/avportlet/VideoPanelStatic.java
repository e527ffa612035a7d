/*
 * Shows video player panels in a grid of at most 10 by 10 blank cells, keyed by SSRC string. The
 * hashtable maps each SSRC to its player, poslist records which SSRC sits in each cell, and
 * videoContainers holds the cell panel each player is added into. Adding takes the first empty
 * cell found by move and evicts that cell's player when the grid is full. Removal clears the cell
 * and the map entry, then closes the player. setLayout rebuilds the visible grid and drops players
 * outside the new size.
 */
package cgl.globalmmcs.avportlet;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.logging.Logger;

import javax.swing.JPanel;

public class VideoPanelStatic extends JPanel{
   //first storage; this is the lookup table for all of the participants' cont.
	private Hashtable videolist;
    /**
     * Null marks an empty cell; the column index comes first here, as in move and remVideoPlayer.
     */
    private String[][] poslist; // (x, y) position for the cont. Stores the SSRCStr
    private BlankVideoPanel[][] videoContainers;
    private int row, col;
    /**
     * cell_x and cell_y are one cell's width and height; x=640 with 2 columns gives cell_x=320.
     * max_cells is row*col.
     */
    private int x, y, cell_x, cell_y, cell_cnt, max_cells;
    /**
     * Column and row of the cell last picked by move.
     */
    private int last_x, last_y;
    GridBagConstraints constraints;
    /**
     * The arrays are sized by these, so setLayout must keep row and col within 10.
     */
    private final int MaxRow=10, MaxCol=10;

	private static Logger logger =
		    Logger.getLogger(VideoPanelStatic.class.getName());
	
	
	public VideoPanelStatic(int x, int y)
	{
		videolist = new Hashtable();  //key is SSRC string, value is the video panel
		poslist = new String[MaxRow][MaxCol];
		videoContainers = new BlankVideoPanel[MaxRow][MaxCol];

		this.row = 1;
		this.col = 1;
		this.x = x;
		this.y = y;
		cell_cnt = 0;
		max_cells = this.row * this.col;

		last_x = 0; last_y = 0;
		GridBagLayout layout = new GridBagLayout();
		constraints = new GridBagConstraints();

		this.setLayout(layout);
        //initialize poslist and videoContainers
		for (int i=0; i<MaxRow; i++) {
			for (int j=0; j<MaxCol; j++) {
				poslist[i][j]=null;
				videoContainers[i][j] = new BlankVideoPanel();
			}
		}
		// the 1x1 grid's cell, so that a player can be added before setLayout
		setLayout(this.row, this.col);
	}

    public void setLayout(int row, int col) {
    	// A size change first reflows the players through reLayout while cell_x and cell_y still
    	// hold the old cell sizes.
    	if ((this.row != row) || (this.col != col))
    		reLayout();
    	// players outside a smaller grid leave, and so do the cells of the old grid
    	for (int i=0; i<this.col; i++)
    		for (int j=0; j<this.row; j++)
    			if ((i >= col || j >= row) && poslist[i][j] != null) remVideoPlayer(poslist[i][j]);
    	// Clears the cell panels from this panel so the new grid is added fresh; players stay
    	// inside their cell panels.
    	removeAll();
    	this.row = row;
    	this.col = col;
    	cell_x = x / col;
    	cell_y = y / row;
    	max_cells = this.row * this.col;
    	for (int i=0; i<row; i++) {
    		for (int j=0; j<col; j++) {
                  // Cell (i, j) goes at grid column j, row i; equal weights share the space
                  // evenly.
                  add(this, videoContainers[i][j], constraints, j, i, 1, 1);
                  videoContainers[i][j].setLayout(new GridBagLayout());
            }
    	}
    	this.validate();
    }

	public synchronized void addVideoPlayer(PlayerPanel video, String SSRC)
	{
		// A duplicate SSRC is ignored, so each SSRC is stored once.
		if (videolist.containsKey(SSRC)) return;
        // If no cell is empty, move leaves last_x and last_y unchanged, so the previously picked
        // cell is reused.
        move();
		if (cell_cnt < max_cells) {
			videolist.put(SSRC, video);
			poslist[last_x][last_y] = SSRC;
			cell_cnt += 1;
		}
		else { // if grid is full
			String old_ssrc = poslist[last_x][last_y];
			// This decrements cell_cnt and closes the evicted player, so the increment below
			// leaves the count at max_cells.
			remVideoPlayer(old_ssrc);
			videolist.put(SSRC, video);
			poslist[last_x][last_y] = SSRC;
			cell_cnt += 1;
			System.out.println("*** no room; remove the old " + old_ssrc); 
		}

		logger.info("*** add the video player into this video panel ***" + last_x + ":" + last_y);
		logger.info("*** current active video player ***" + cell_cnt);
		//put the reference of video into the grid's JPanel 
		Dimension tmp = videoContainers[last_y][last_x].getSize();
		video.setSize(tmp);
		add(videoContainers[last_y][last_x], video, constraints, last_x, last_y, 1, 1);
	} 

    public synchronized void remVideoPlayer(String SSRC) {
    	// Only a stored SSRC reaches the decrement of cell_cnt.
    	if (!videolist.containsKey(SSRC)) 
    		return;
    	PlayerPanel old_video = (PlayerPanel)videolist.get(SSRC);
    	// Every cell holding this SSRC is cleared.
    	for (int i=0; i<col; i++) 
    	  for (int j=0; j<row; j++) {
    		if ((poslist[i][j] != null) && (poslist[i][j].equals(SSRC))) { 
    			poslist[i][j]=null;
    			// containers are indexed [row][col]
    			videoContainers[j][i].remove(old_video);
    			logger.info("*** remove the video player from this video panel ***"
    				      + i + ":" + j);
    		}
    	  }
    	videolist.remove(SSRC);
    	cell_cnt -= 1;
		logger.info("*** current active video player ?? " + cell_cnt);
      // remember to properly stop the player; release buffers, memory, ports etc
    	old_video.close();
    }

	public void remAllPlayers() {
		// Each player goes through remVideoPlayer, which also closes it.
		Enumeration collect = videolist.keys();
        while (collect.hasMoreElements() ) {
        	String tmpSSRC = (String) collect.nextElement();
        	remVideoPlayer(tmpSSRC);
        }
	}

    /**
     * Null when no player has this SSRC.
     */
    public PlayerPanel getVideoPlayer(String SSRC) {
        PlayerPanel old_video = (PlayerPanel) videolist.get(SSRC);
        return old_video;
    }

    private void reLayout() {
    	// Restarts at cell (0,0) and sizes each player, in key order, to cell_x by cell_y.
    	last_x = 0; last_y = 0;
        PlayerPanel tmpV; 
        String tmp;
    	Enumeration keylist = videolist.keys();
        while (keylist.hasMoreElements() ) {
        	tmp = (String) keylist.nextElement();
        	tmpV = (PlayerPanel) videolist.get(tmp);
        	tmpV.setBounds(last_x, last_y, cell_x, cell_y);
            move();
        }
        this.validate();
    }

    // finds the first free cell, scanning row by row
    private void move() {
		for (int j=0; j<row; j++) 
		   for (int i=0; i<col; i++) {
		       if (poslist[i][j] == null ) {
		           last_x = i; last_y = j;
		           return;
		       }
		   }
	}

    /**
     * The shared constraints object is overwritten on each call; the container must use
     * GridBagLayout, as the cast requires.
     */
    public void add(Container container, Component component, GridBagConstraints gbc,
            int x, int y, int w, int h) {
    	gbc.gridx = x;
    	gbc.gridy = y;
    	gbc.gridwidth = w;
    	gbc.gridheight = h;
    	gbc.weightx = 100;
    	gbc.weighty = 100;
    	gbc.fill = GridBagConstraints.BOTH;
		((GridBagLayout)container.getLayout()).setConstraints(component, gbc);
		container.add(component, gbc);
    }

    public boolean PanelFull() {
    	// True once cell_cnt reaches row*col, when addVideoPlayer begins evicting.
    	if (cell_cnt >= max_cells) return true;
    	else return false;
    }

    class BlankVideoPanel extends JPanel {
    	public BlankVideoPanel() {
        // Placeholder size of 200 by 300 for an empty cell.
        setMinimumSize(new Dimension(200, 300));
        setPreferredSize(new Dimension(200, 300));
		logger.fine("+++ add Blank video panel +++");
    }
    //draw a onscreen text in the blank
      public void paintComponent(Graphics g) {
       super.paintComponent(g);
       g.fillRect(0, 0, 100, 100);
       g.drawString("GlobalMMCS Video", 100, 150);
    }
    }
}

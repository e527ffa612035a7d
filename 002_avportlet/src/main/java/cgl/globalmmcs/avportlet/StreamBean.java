/*
 * Shows one stream as a Swing panel: a checkbox labelled with its ssrc, a label with the user name
 * and, when an image URL is given, an 80x80 thumbnail, all placed by GridBagLayout through the add
 * helper. Toggling the checkbox builds a StreamSelectionEvent from this panel and hands it to the
 * one registered StreamSelectionListener: StreamSelected when checked, StreamUnselect when
 * cleared. updateImage reloads the thumbnail from the same URL and swaps out the old image panel.
 * getStrmInfo turns the ssrc string back into a number for a StreamInfo.
 */
package cgl.globalmmcs.avportlet;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;
import java.net.URL;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 	Visual JavaBean-GUI keeps information of a stream
*/

public class StreamBean extends JPanel implements Serializable, ActionListener{
	/**
	 * Shared by every add call; reusing it works because the layout keeps its own copy for each
	 * component.
	 */
	private  GridBagConstraints stream_constr;
   	private Image image;
   	private JLabel tstlabel;
   	private JCheckBox selection;
   	private JLabel helpmelabel;
   	private String userName;
   	private String ssrc;
   	private String imagePath;
    private imagePanel imgPanel;
    private PlayerPanel videoPane=null;
	private int x,y;

    /**
     * Only one listener is held; addStreamListener replaces it and remvStreamListener clears it.
     */
    private StreamSelectionListener listener = null;

	public StreamBean(String userName, String ssrc, String imagePath, int x, int y) {
		this.x=x; this.y=y;
		this.userName=userName;
		this.ssrc=ssrc;
		this.imagePath=imagePath;
		setSize(100,50);
		GridBagLayout layout = new GridBagLayout();
		stream_constr = new GridBagConstraints();
		setLayout(layout);

		//case 1 selectable option for a stream
		selection = new JCheckBox("ssrc:"+ssrc);
		selection.addActionListener(this);
		add(this,selection,stream_constr,0,0,1,1);

		//case 2 simple label to show user's name
		
		tstlabel = new JLabel("user name: "+userName);
		add(this, tstlabel, stream_constr, 1, 0, 1, 1);

		//show image
		if(imagePath!=null){
			try{
				URL tmpURL = new URL(imagePath);
				Image tmpimage = Toolkit.getDefaultToolkit().createImage(tmpURL);
				//add a wait tracker here for repeated painting
				MediaTracker tracker = new MediaTracker(this);
				tracker.addImage(tmpimage,0);
				// Blocks until the image has loaded or failed; a malformed URL or an interrupt
				// goes to the catch and leaves the panel without a thumbnail.
				tracker.waitForID(0);
				image = tmpimage.getScaledInstance(80,80,Image.SCALE_DEFAULT);


				imgPanel=new imagePanel(image);			
				imgPanel.setSize(90,90);
				// Column 2 of row 0, spanning 100 cells each way, to the right of the checkbox and
				// the name label.
				add(this,imgPanel,stream_constr,2,0,100,100);
				validate();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	
	}

	public void updateImage(){
		if(imagePath!=null){
			try{
				// Drops the current thumbnail first so the new panel replaces it instead of
				// sitting beside it.
				remove(imgPanel);
				URL tmpURL = new URL(imagePath);
				Image tmpimage = Toolkit.getDefaultToolkit().createImage(tmpURL);
				//add a wait tracker here for repeated painting
				MediaTracker tracker = new MediaTracker(this);
				tracker.addImage(tmpimage,0);
				tracker.waitForID(0);
				image = tmpimage.getScaledInstance(80,80,Image.SCALE_DEFAULT);


				imgPanel=new imagePanel(image);			
				imgPanel.setSize(90,90);
				add(this,imgPanel,stream_constr,2,0,100,100);
				validate();
			}catch(Exception e){
				e.printStackTrace();
			}
		}

	}




	/**
	 * Uses the plain Container.add, so the layout gives the player default constraints instead of
	 * a cell from the helper below.
	 */
	public void setVideopane(PlayerPanel videopanel){
		videoPane=videopanel;
		add(videoPane);
	}


	/**
	 * Places c at cell (x, y) spanning w by h, with weights of 100 and fill BOTH so the components
	 * share and fill spare space.
	 */
	public void add(Container k, Component c, GridBagConstraints gbc,
  		int x, int y, int w, int h){

		gbc.gridx = x;
		gbc.gridy = y;
		gbc.gridwidth = w;
		gbc.gridheight = h;
		gbc.weightx = 100;
		gbc.weighty = 100;
		gbc.fill = GridBagConstraints.BOTH;
		((GridBagLayout) k.getLayout()).setConstraints(c, gbc);
		k.add(c,gbc); 
	}


		public void actionPerformed (ActionEvent evt) {
		
			// Built before the branch so either listener call carries the bean's current ssrc and
			// name.
			StreamSelectionEvent tmpEvt = new StreamSelectionEvent(this);
			if(selection.isSelected()){
				if(listener != null){
						listener.StreamSelected(tmpEvt);
				}else{
					System.out.println("no listener for this event");	
				}
			}else{
				System.out.println("unselected");
				if(listener !=null){
					listener.StreamUnselect(tmpEvt);
				}

			}
		}

		public synchronized void addStreamListener(StreamSelectionListener l){
			listener = l;

		}

		public synchronized void remvStreamListener() {
		 	listener = null;
		}

		public void UnsetSelection(){
			 selection.setSelected(false);
		}

		public void setSelection(){
			selection.setSelected(true);
		}

		/**
		 * After this the label shows the bare name, without the "user name: " prefix the
		 * constructor adds.
		 */
		public void setUserName(String userName){
			this.userName=userName;
			tstlabel.setText(userName);
			repaint();
		}


	public String getUsername(){
		return userName;
	}

	public String getSsrc(){
		return ssrc;
	}

	public String getImagepath(){
		return imagePath;
	}
  
	public PlayerPanel getPlayerPanel(){
		return videoPane;
	}

	public StreamInfo getStrmInfo(){
		StreamInfo tmp = new StreamInfo();
		// Throws NumberFormatException unless the ssrc string is a decimal long; "12345" becomes
		// 12345L.
		tmp.setSSRC(Long.parseLong(ssrc));	
		tmp.setUserName(userName);
		return tmp;	
	}

	class imagePanel extends JPanel{
		private Image image;
		public imagePanel(Image image){
			this.image=image;
		}
		public void paintComponent(Graphics g){
			super.paintComponent(g);
			// the bean repaints as the scaled image loads
			g.drawImage(image,0,0,StreamBean.this);
		}	

	}

	public static void main(String[] args) throws java.lang.Exception{
		JFrame frame = new JFrame();
		Container paneContainer = frame.getContentPane();
		// argument: the thumbnail's URL
		StreamBean stream = new StreamBean("test1","12345",args.length > 0 ? args[0] : "http://images.example:8080/jspwebapp/images/1037572962584/1037615244.JPEG",0,0);

			frame.setSize(800,800);
			frame.show();
			paneContainer.add(stream,BorderLayout.CENTER);
			paneContainer.validate();



	}
	
}

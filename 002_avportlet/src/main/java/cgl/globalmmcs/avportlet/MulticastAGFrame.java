/*
 * Builds the main window and starts both multicast sessions. It first registers a native video
 * encoder plug-in with the media framework, then creates the video and audio sessions. Their
 * panels go into a two-column grid: the video stream list and the audio panel on top, the video
 * display on the left below, and the transmitter panel under the audio panel. The constructor
 * fixes the group and ports the sessions listen on and passes the remote addresses to the
 * transmitter panel. Closing the window ends the process.
 */
package cgl.globalmmcs.avportlet;

import com.sun.media.JMFSecurityManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.media.PlugInManager;
import javax.media.format.VideoFormat;
import javax.media.format.YUVFormat;
import javax.swing.JFrame;


public class MulticastAGFrame extends JFrame {

	String VideoAddr;
	String AudioAddr;
	String RemoteVideoAddr;
	String RemoteVideoPort;
	String RemoteAudioAddr;
	String RemoteAudioPort;

	private static SecurityManager securityManager;

	private MulticastAGVideo AGVideo;
	private MulticastAGAudio AGAudio;
	private TransmitterPanel transmitterPanel;


	private static Logger logger = Logger.getLogger(MulticastAGFrame.class.getName());


	public MulticastAGFrame () {

		setTitle("Multicast Access Grid");
		setSize(800,800);
		    VideoAddr = "224.10.10.10/5554";
	    AudioAddr = "224.10.10.10/5000";
	    RemoteVideoAddr = "224.10.10.10";
	    RemoteVideoPort = "5554";
	    RemoteAudioAddr = "224.10.10.10";
	    RemoteAudioPort = "5000";

		// Both closing events end the JVM with status 0, whether the frame is closed from its
		// title bar or disposed.
		this.addWindowListener(
					 new WindowAdapter(){
//Terminating the app.

						 public void windowClosing(WindowEvent e){
							 System.exit(0);
						 }
						 public void windowClosed(WindowEvent e){
							 System.exit(0);
						 }

				 });


	    // The native AWT library is loaded through the media framework's security manager before
	    // any panel is built.
	    JMFSecurityManager.loadLibrary("jawt");
		System.out.println("load jawt successfully");
		// The system security manager is only read and printed; nothing else here uses it.
		securityManager = System.getSecurityManager();

		if (securityManager != null)
			System.out.println("** " + securityManager.toString());
		// The encoder is registered before the video and audio sessions are created.
		addCodec();
		AGVideo = new MulticastAGVideo(VideoAddr, false);
		AGAudio = new MulticastAGAudio(AudioAddr);

		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();
		Container paneContainer = getContentPane();
		paneContainer.setLayout(layout);

		Component VideoStreamPanel =  AGVideo.getStreamPanel();
		Component VideoShowPanel = AGVideo.getVideoPanel();

		// Grid cells: the video stream list at (0,0), the audio panel at (1,0), and the video
		// display at (0,1), spanning two rows.
		add(paneContainer, VideoStreamPanel, constraints, 0, 0, 1, 1);
		add(paneContainer, AGAudio, constraints, 1, 0, 1, 1);
		add(paneContainer, VideoShowPanel, constraints, 0, 1, 1, 2);


		transmitterPanel = new TransmitterPanel(AGAudio, RemoteVideoAddr,
						 RemoteVideoPort, RemoteAudioAddr, RemoteAudioPort);
		// The transmitter panel goes below the audio panel, outside it: validating the panel
		// re-lays the audio panel, which must not contain it.
		add(paneContainer, transmitterPanel, constraints, 1, 1, 1, 1);

	}

	/**
	 * One constraints object is shared by every call and overwritten each time, so every field
	 * that matters is set here. Weights of 1 make all cells share extra space equally.
	 */
	public void add(Container k, Component c, GridBagConstraints gbc, int x, int y,
						  int w, int h) {

		gbc.gridx = x;
		gbc.gridy = y;
		gbc.gridwidth = w;
		gbc.gridheight = h;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.fill = GridBagConstraints.BOTH;
		((GridBagLayout) k.getLayout()).setConstraints(c, gbc);
		k.add(c, gbc);

	}

	/**
	 * Registers the native encoder for input YUV 4:2:0 and outputs h261 and h261/rtp. If the
	 * registry already lists a codec for that pair, nothing is done. If the plug-in can't be
	 * added, it only logs and returns. Otherwise the registry is committed, and a failed commit is
	 * only logged.
	 */
	public void addCodec() {

		PlugInManager pm = new PlugInManager();
		//Step 1: define my formats------------------------------------------------------
		 VideoFormat inputFormatArray[] = new VideoFormat[1];
		 inputFormatArray[0] =  new YUVFormat( YUVFormat.YUV_420 );
		VideoFormat outputFormatArray[] = new  VideoFormat[2];
		outputFormatArray[0] = new VideoFormat("h261");
		outputFormatArray[1] = new VideoFormat("h261/rtp");
		 int type = PlugInManager.CODEC;

		//Check to see if this codec is installed already
		//------------------------------------------------------------------------------
		Vector v = PlugInManager.getPlugInList(inputFormatArray[0],outputFormatArray[1], type);
		// The lookup checks only the h261/rtp output, so any codec for that pair counts as
		// installed.
		if(v.size()>=1)
		{
			logger.info("The codec is already added. size: " + v.size());
			return;
		}

		//Add this codec
		//-----------------------------------------------------------------------------
		boolean ok = PlugInManager.addPlugIn("h261.NativeEncoder",
				inputFormatArray, outputFormatArray, type);
		if (!ok) {
			logger.warning("Codec could not be added......................");
			return;
		}
		logger.info("Codec is added successfully......................");
		try {
			pm.commit();
		} catch (java.io.IOException e) {
			logger.log(Level.WARNING, "Problem when comminting the codec", e);
		}

	}

	/**
	 * Standalone entry point: it shows the frame, and the window listener ends the process.
	 */
	public static void main ( String[] args ) {
		Frame frame = new MulticastAGFrame();
		frame.show();


	}


}

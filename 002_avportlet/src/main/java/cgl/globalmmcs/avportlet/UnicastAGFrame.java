package cgl.globalmmcs.avportlet;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.InetAddress;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 *  It provides a frame to show the audio/video portion in the unicast videoconferencing GUI
 */

public class UnicastAGFrame extends JFrame{
	private String SessionID;
	private String SessionAddr;

	
	private mboneXGSP localManager;

	public UnicastAGFrame(String SessionAddr, String SessionID)
	{
	    this(SessionAddr, SessionID, null);
	    // Closing this window hangs up, then ends the whole JVM, so the receiver, refresh and timer
	    // threads stop with it.
	    addWindowListener(new WindowAdapter() 
	    	{ public void windowClosing(WindowEvent e)
			{ closeUnicastAG(); System.exit(0); } });
	}

	/**
	 * The frame a host program (the console) opens: closing it only hides it, and
	 * closeUnicastAG hangs up. brokerIP, when given, is the broker of the stream lists.
	 */
	public UnicastAGFrame(String SessionAddr, String SessionID, InetAddress brokerIP)
	{
	    setTitle("UnicastAGFrame");
	    setSize(800, 800);
	    if (brokerIP != null) XGSPAVStreamChannel.setBroker(brokerIP.getHostAddress());
	    localManager = new mboneXGSP(SessionAddr, SessionID);  
		 callerPanel XGSPCaller = new callerPanel(localManager);
	

		//Video, listed for the call's session and client
	    UnicastAGVideo agvideo= new UnicastAGVideo(SessionID, localManager.getClientID());
	    Component VideoStreamPanel= agvideo.getStreamPanel();
	    Component VideoShowPanel=agvideo.getVideoPanel();
	    
	    //Audio
	   UnicastAGAudio agaudio= new UnicastAGAudio(SessionID, localManager.getClientID());
	   Component AudioStreamPanel= agaudio.getStreamPanel();
	   Component AudioPlayerPanel=agaudio.getAudioPanel();
	   
	   //set up the manager
	    localManager.setVideoEndpoint(agvideo);
	    localManager.setAudioEndpoint(agaudio);
	    
	   
	   //set up the container
	   Container paneContainer = getContentPane();   //for the frame
	 	
	   JPanel tmpPanel0=new JPanel();
	   tmpPanel0.add(XGSPCaller);
	   tmpPanel0.add(AudioPlayerPanel);
	   paneContainer.add(tmpPanel0,BorderLayout.NORTH);
	  
	   agaudio.setAudioContainer(paneContainer);
	   
	   JPanel tmpPanel=new JPanel();
	   paneContainer.add(tmpPanel,BorderLayout.CENTER);
	  	 
	   GridBagLayout layout=new GridBagLayout();
	   GridBagConstraints constraints=new GridBagConstraints();
	   tmpPanel.setLayout(layout);
	   
	   // Grid: video stream list at column 0 row 0, audio stream list at column 1 row 0, and the
	   // video display at column 0 from row 1, two rows high.
	   add(tmpPanel, VideoStreamPanel,constraints,0,0,1,1); 
	   add(tmpPanel, AudioStreamPanel,constraints,1,0,1,1);
	   add(tmpPanel, VideoShowPanel,constraints,0,1,1,2);	  
	

	}
	
	//utility for layout management: add 'comp' into 'container'
	//with constraints 'constr', at position (x,y)  with dimension (w,h)
	//the x,y,w,h are those method parameters
	
	 public void add(Container container, Component component, 
		     GridBagConstraints constraints,
		     int x, int y, int w, int h)
	{
	
		   // One constraints object is reused across calls. Each call overwrites position, span,
		   // weights and fill, so any other field keeps what an earlier caller set.
		   constraints.gridx=x;
		   constraints.gridy=y;
		   constraints.gridwidth=w;
		   constraints.gridheight=h;
	   
	       constraints.weightx=1.0;
	       constraints.weighty=1.0;
	       constraints.fill=GridBagConstraints.BOTH;
	   
	       // The container must already use a GridBagLayout, or this cast throws
	       // ClassCastException.
	       GridBagLayout layout=(GridBagLayout) container.getLayout();
	       layout.setConstraints(component, constraints);
	       container.add(component, constraints);
	}

	
	
	/** Hangs up, as Quit does, if a call is up. */
	public void closeUnicastAG()
	{
	    if (localManager.connected()) localManager.quitCaller();
	}

	/** Arguments: [session server [session ID]]; the stream lists' broker is the setting xgsp.broker. */
    public static void main(String[] args)
    {
    	Frame frame=new UnicastAGFrame(args.length > 0 ? args[0] : "203.0.113.48", args.length > 1 ? args[1] : "ourtestroom");
	    frame.show();
	    
	  }
}

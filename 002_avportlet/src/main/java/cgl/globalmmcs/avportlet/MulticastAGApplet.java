/*
 * Applet that creates a multicast video view and an audio component from the VideoAddr and
 * AudioAddr parameters and arranges them on a grid. The video stream list goes at column 0, row 0,
 * the audio at column 1, row 0, and the video display in column 0 spanning rows 1 and 2. Any
 * exception during init is printed, leaving whatever was already built in place. destroy closes
 * the video first, then the audio.
 */
package cgl.globalmmcs.avportlet;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JApplet;

public class MulticastAGApplet extends JApplet 
{
	String VideoAddr; 
	String AudioAddr;
	private MulticastAGVideo mVideo;
	private MulticastAGAudio mAudio;
	/**
	 * Never set to true in this class, so values come from the applet's own parameters rather than
	 * from system properties, with the default used when a parameter is absent.
	 */
	private boolean isStandalone = false;
	private static SecurityManager securityManager;
	
	public void init()
	{
		try {
            securityManager = System.getSecurityManager();
            if (securityManager!=null)
            System.out.println("** "+securityManager.toString());
			VideoAddr = this.getParameter("VideoAddr","224.10.10.10/5554");
			AudioAddr = this.getParameter("AudioAddr","224.2.211.167/16964"); 
			mVideo = new MulticastAGVideo(VideoAddr,false);
			mAudio = new MulticastAGAudio(AudioAddr);
			
			
			GridBagLayout layout = new GridBagLayout();
            GridBagConstraints constraints = new GridBagConstraints();
            Container paneContainer =  this.getContentPane();
            paneContainer.setLayout(layout);

            Component VideoStreamPanel = mVideo.getStreamPanel();
            Component VideoShowPanel = mVideo.getVideoPanel();
            this.add(paneContainer, VideoStreamPanel, constraints, 0, 0, 1,1);
            this.add(paneContainer, mAudio, constraints, 1, 0, 1,1);
            this.add(paneContainer, VideoShowPanel, constraints, 0, 1, 1,2);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void destroy()
	{
		mVideo.close();
		mAudio.close(); 
		
	}
	
	public String getParameter(String key, String def)
	{
		return isStandalone ? System.getProperty(key, def) :
	        (getParameter(key) != null ? getParameter(key) : def);
    }
	
	public void add( Container k, Component c, GridBagConstraints gbc, int x, int y, int w, int h) 
    {
        gbc.gridx = x;
        gbc.gridy = y;
        gbc.gridwidth = w;
        gbc.gridheight = h;
        // Equal weights of 1.0 let every cell share spare space; fill BOTH stretches each
        // component to its cell.
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.BOTH;

        ((GridBagLayout) k.getLayout()).setConstraints(c, gbc);

        k.add( c, gbc);
    }
	
}

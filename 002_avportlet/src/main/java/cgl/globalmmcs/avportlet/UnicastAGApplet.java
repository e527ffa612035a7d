/*
 * Applet that reads a session ID and a session address from its parameters, creates the XGSP
 * session manager, a caller panel and a video view, and lays them out: caller controls at the top,
 * then the stream list above the video area.
 */
package cgl.globalmmcs.avportlet;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;

public class UnicastAGApplet extends Applet {
  private boolean isStandalone = false;
	
	String sessionID;
	String sessionAddr;
	
    public UnicastAGApplet(){}
    
    /**
     * isStandalone is never set to true here, so values come from the applet parameters, and def
     * is used when a parameter is missing.
     */
    public String getParameter(String key, String def) {
	  return isStandalone ? System.getProperty(key, def) :
		(getParameter(key) != null ? getParameter(key) : def);
    }

    /**Initialize the applet*/
    public void init()  {
    	try  {

		     // need the parameters here...
	       sessionID = this.getParameter("sessionID","xx");
	       sessionAddr = this.getParameter("sessionAddr","qq");
		     
     	}  catch(Exception e)  {
	   e.printStackTrace();
    	}
    	
        try  {
          mboneXGSP local_manager = new mboneXGSP(sessionAddr, sessionID);

          callerPanel XGSPCaller = new callerPanel(local_manager);
          
          // The video part is listed for the call's session and client.
          UnicastAGVideo agvideo = new UnicastAGVideo(sessionID, local_manager.getClientID());
          local_manager.setVideoEndpoint(agvideo);
          
          // lets figure out the physical layout here.
          Component VideoStreamPanel = agvideo.getStreamPanel();
          Component VideoShowPanel = agvideo.getVideoPanel();
	      
          setLayout(new BorderLayout());
          add(XGSPCaller, BorderLayout.NORTH);
    	
          JPanel tmpPanel = new JPanel(new BorderLayout());
          add(tmpPanel, BorderLayout.CENTER);
          
          tmpPanel.add(VideoStreamPanel,BorderLayout.NORTH);
          tmpPanel.add(VideoShowPanel, BorderLayout.CENTER);

        } catch(Exception e)   {
	       e.printStackTrace();
    }

    }	


}

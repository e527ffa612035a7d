/*
 * Sets up one audio/video call through a session server: startCaller opens a new mboneCaller,
 * joins the session, takes remote media addresses and ports from the reply, announces the local
 * ports and starts the receiving endpoints. transmit then sends toward the remote addresses, and
 * quitCaller leaves the session and stops whichever endpoints and transmitter are set. XGSPLink,
 * read by connected, becomes true only after the media joins are sent. main takes the session
 * address and ID from arguments or a file and hands the manager to a ButtonFrame.
 */
package cgl.globalmmcs.avportlet;

import java.awt.Frame;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.FileReader;
import java.net.InetAddress;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.SwingUtilities;

public class mboneXGSP{
	String session_addr,sessionID;
	mboneCaller caller;
	UnicastAGVideo videoRev;
	UnicastAGAudio audioRev;
	Transmitter AVTransmitter;
	boolean XGSPLink;
	String remoteAudioAddr;
	String remoteVideoAddr;
	int remoteAudioPort;
	int remoteVideoPort;
	int localAudioPort;
	int localVideoPort;
	String clientID;
	String localAddr;
	int loadCnt;
	public mboneXGSP(String session_addr,String sessionID)
	{
	      this.session_addr = session_addr; 
              this.sessionID = sessionID;
	      XGSPLink = false;
	      loadCnt = 1;
	      try{
		       InetAddress local_addr = InetAddress.getLocalHost();
		       localAddr = local_addr.getHostAddress();
	      }catch(Exception e){
		       e.printStackTrace();
	      }
	      // If the local host lookup failed, localAddr is still null and the ID reads "ag@null".
	      clientID = "ag@"+localAddr;
	}

	/** The client this manager joins sessions as. */
	public String getClientID()
	{
		return clientID;
	}
	public void setVideoEndpoint(UnicastAGVideo videoRev)
	{
		this.videoRev = videoRev;
	}
	public void setAudioEndpoint(UnicastAGAudio audioRev)
	{
		this.audioRev = audioRev;
	}
	public void startCaller(){
		// default ports, replaced by the ones in the session server's reply
		remoteAudioAddr = "";
		remoteVideoAddr = "";
		remoteAudioPort = 10000;
		remoteVideoPort = 11000;
		localAudioPort = 6000;
		localVideoPort = 5000;
		// loadCnt starts at 1 and is raised before printing, so the first call prints 2.
		loadCnt++;
  		System.out.println(" make the call "+loadCnt);
		try{
		       caller = new mboneCaller(session_addr);
 		       caller.SendJoinSession(clientID,sessionID); 
	              // A null list, from a reply that is not "ok" or failed to parse, throws at
	              // size(); the catch prints it, XGSPLink stays false and no endpoint starts.
	              Vector remote_media_list = caller.RecieveReplySession();	
		      // Each media entry sets its remote fields; a type missing from the reply keeps the
		      // defaults above, and the caller's port for it stays 0.
		      for(int i=0;i<remote_media_list.size();i++){
       			MediaDes tmp = (MediaDes) remote_media_list.get(i);
			// media type 0 is audio
			if(tmp.getMediatype() == 0){
				remoteAudioAddr = tmp.getAddr();
				remoteAudioPort = tmp.getPort();
				caller.setAudioPort(localAudioPort);
			}
			else
			{
				remoteVideoAddr = tmp.getAddr();
				remoteVideoPort = tmp.getPort();
				caller.setVideoPort(localVideoPort);
			}
		      }
		      caller.setIPaddr(localAddr);
		      caller.SendJoinAudioSession(clientID,sessionID);
		      caller.SendJoinVideoSession(clientID,sessionID);
		      System.out.println("remote video port => "+remoteVideoPort);
		      System.out.println("remote audio port => "+remoteAudioPort);
		      System.out.println("local video port => "+localVideoPort);
		      System.out.println("local audio port => "+localAudioPort);
		      XGSPLink = true;

		      // Both receivers are aimed at the remote video address, audio included.
		      InetAddress targetIP = InetAddress.getByName(remoteVideoAddr);
		      // the endpoints that this manager has (the applet has no audio one)
		      if(videoRev != null) videoRev.startVideoRev(targetIP, localVideoPort);
		      if(audioRev != null) audioRev.startAudioRev(targetIP, localAudioPort);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	public void quitCaller()
	{
		try
		{
			// The caller from an earlier call is kept after quitting; the next startCaller
			// replaces it with a new connection.
			if(caller!= null)
			caller.SendLeaveSession(clientID,sessionID);
			// The endpoints that are set are expected to have been started by a call.
			if(videoRev != null) videoRev.stopVideoRev();
			if(audioRev != null) audioRev.stopAudioRev();
			if(AVTransmitter != null)
			{
				AVTransmitter.interrupt();
				AVTransmitter.close();
			}
			XGSPLink = false;
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	public void transmit()
	{
		try 
		{
			// Uses the remote fields left by the last startCaller, so that must run first; before
			// any call the addresses are null and the ports 0.
			AVTransmitter = new Transmitter(null,remoteVideoAddr,remoteVideoPort,remoteAudioAddr,remoteAudioPort);
			AVTransmitter.start();
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	/** Shows the window that holds the call's received video, restored and in front. */
	public void showVideo()
	{
		Window window = SwingUtilities.getWindowAncestor(videoRev.getVideoPanel());
		if(window instanceof Frame) ((Frame) window).setState(Frame.NORMAL);
		if(window != null)
		{
			window.setVisible(true);
			window.toFront();
		}
	}
	public void showLocalVideo()
	{
		if(AVTransmitter != null) AVTransmitter.show();
	}
	public boolean connected()
	{
		return XGSPLink;
	}
	public static void main(String[] args){
	      String sessionID="ourtestroom";
	      String session_addr="203.0.113.53";
	     try {
		     // Two or more arguments give the address and ID directly; one argument names a file
		     // whose first line is split on ";", so "hostA;room1;x" gives address hostA and ID
		     // room1 and ignores later tokens; no arguments keep the defaults.
		     if(args.length >=2){
			session_addr = args[0];
	      		sessionID=args[1];	
		     } else if(args.length == 1){
				String argFileName = args[0];	
				BufferedReader bis = new BufferedReader(new FileReader(argFileName));
				// An empty file makes readLine return null, the tokenizer then throws and main
				// only prints the error.
				String ln = bis.readLine();
				StringTokenizer strtoken = new StringTokenizer(ln,";");
				int cnt = 0;
				while(strtoken.hasMoreTokens())
				{
					String tmp = strtoken.nextToken();
				   	if(cnt == 0){
						session_addr = tmp;
						System.out.println("get session addr");
					}
				   	else if(cnt ==1){
						sessionID = tmp;
						System.out.println("get session ID");
					}
					cnt++;
				 }
				 System.out.println("session ID : "+ sessionID + " session_addr : "+session_addr);
			}
		mboneXGSP  xgsp_manager = new mboneXGSP(session_addr,sessionID);
		Frame manager_frame = new ButtonFrame(xgsp_manager);		
		manager_frame.show();
	     }catch(Exception e)
	     {
		e.printStackTrace();
	     }
	 }
}

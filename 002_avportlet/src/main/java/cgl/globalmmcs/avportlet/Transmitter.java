package cgl.globalmmcs.avportlet;

import java.awt.Container;
import java.awt.Frame;

import javax.swing.JFrame;

import jmapps.ui.WizardDialog;
import jmapps.util.JMAppsCfg;

/**
 * Runs the transmit wizard on its own thread. show() uses dlgTransmit, which run() creates, so
 * calling it before run() has reached that point throws NullPointerException. close() ends the
 * thread and closes what run() has created.
 */
public class Transmitter extends Thread{

	private Container transmitContainer;
	private String remoteVideoAddr;
	private String remoteAudioAddr;
	private int remoteVideoPort;
	private int remoteAudioPort;
  private volatile JFrame testFrame;
  private volatile MyTransmitWizard dlgTransmit;
  
	public Transmitter(Container transmitContainer, String remoteVideoAddr, int remoteVideoPort, String remoteAudioAddr, int remoteAudioPort)
	{
		this.transmitContainer = 	transmitContainer;
		this.remoteVideoAddr = remoteVideoAddr;
		this.remoteVideoPort = remoteVideoPort;
		this.remoteAudioAddr = remoteAudioAddr;
		this.remoteAudioPort = remoteAudioPort;
	}

	public void close()
	{
		interrupt();
		if (dlgTransmit != null) dlgTransmit.close();
		if (testFrame != null) testFrame.dispose();
	}
  
    public void show()
    {
    	TransmitPlayerWindow videoWin = dlgTransmit.getTransmitWin();
		if( videoWin != null)
			videoWin.setState(Frame.NORMAL);
    }
    
    public void run()
	{
		try
		{
			JMAppsCfg cfgJMApps = new JMAppsCfg();
		    String urlString = null;

		    testFrame = new JFrame();
		    
		    
			dlgTransmit = new MyTransmitWizard(testFrame, urlString, cfgJMApps, transmitContainer);
			dlgTransmit.setVideoAddress(remoteVideoAddr, remoteVideoPort);
			dlgTransmit.setAudioAddress(remoteAudioAddr, remoteAudioPort);
			dlgTransmit.show();
			String strAction = dlgTransmit.getAction();
			// On any action other than finish, the thread ends here and the wizard and frame are
			// not disposed.
			if (!strAction.equals(WizardDialog.ACTION_FINISH)) 
			{
				return;
			}
			
			// keep the thread alive while transmitting
			while(true)
				{ 
					// The loop can only be left by an interrupt. After that the stack trace is
					// printed and the thread ends; 10 seconds is just the wake-up interval.
					Thread.sleep(10000);
				}
			
		}
		catch(InterruptedException ie)
		{
			ie.printStackTrace();
		}
	}

}

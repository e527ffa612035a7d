/*
 * Test frame whose main runs the transmit wizard: it builds a MyTransmitWizard with the frame as
 * both owner and container, points video and audio at one host, shows the dialog, and returns
 * unless the user finished it and a processor was produced. initialize and start do nothing, and
 * close only prints a line.
 */
package cgl.globalmmcs.avportlet;

import com.sun.media.util.JMFI18N;

import javax.media.Processor;
import javax.swing.JFrame;

import jmapps.export.PanelMediaSource;
import jmapps.export.PanelMediaTargetFormat;
import jmapps.export.PanelMediaTargetType;
import jmapps.ui.WizardDialog;
import jmapps.util.JMAppsCfg;

public class TransmitWindow extends JFrame {
  public static final String APPNAME =
		  JMFI18N.getResource("jmstudio.appname");	
  public PanelMediaSource panelSource;
  private PanelMediaTargetFormat panelTargetFormat;
  private PanelMediaTargetType panelMediaTargetType;
  
  public TransmitWindow() {
		super();
	  setTitle("Test");
	  setSize(500,500);
  }
  
	/** Initialize testing */
public void initialize(JMAppsCfg cfgJMApps)
  {
	  
  }

	public void start() {
	}
  
  public void close() {
	  System.out.println("PlayerWindow is closed.");
  }
  
      public static void main(String[] argv) {
		TransmitWindow testFrame = new TransmitWindow();
		JMAppsCfg cfgJMApps = new JMAppsCfg();
		String urlString = null;

		testFrame.initialize(cfgJMApps);
		MyTransmitWizard dlgTransmit = new MyTransmitWizard(testFrame, urlString, cfgJMApps, testFrame);
		// argument: the host to send to
		String target = argv.length > 0 ? argv[0] : "203.0.113.48";
		// Video and audio go to the same host on ports 10000 and 12000; the host is the first
		// argument when one is given.
		dlgTransmit.setVideoAddress(target, 10000);
		dlgTransmit.setAudioAddress(target, 12000);
		dlgTransmit.show();
		String strAction = dlgTransmit.getAction();
		if (!strAction.equals(WizardDialog.ACTION_FINISH)) 
		{
			return;
		}
		Processor processorTransmit =dlgTransmit.getProcessor();
		if(processorTransmit == null)
		{
			return;
		} 
      }

}

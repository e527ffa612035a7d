/*
 * Shows a row of buttons that drive an mboneXGSP manager. Each press calls the matching manager
 * method, updates the status text in indication and recolours the panel.
 */
package cgl.globalmmcs.avportlet;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

public class callerPanel extends Panel
    implements ActionListener
{
  private BorderLayout borderLayout1 = new BorderLayout();
  private JButton callButton;
  private JButton quitButton;
  private JButton killVic;
  private JButton showVic;
  private JButton killRat;
  private JButton showLocalVideo;
  private JButton transmit;

  private mboneXGSP localManager;
  private String indication;

  /**
   * Creates and registers the five buttons that actionPerformed compares against. Any exception is
   * only printed, which may leave the panel partly built.
   */
  public callerPanel(mboneXGSP local_manager) {

   try{
        localManager=local_manager;
        callButton=new JButton("Call");
        quitButton=new JButton("Quit");
        showVic=new JButton("ShowVideo");
        showLocalVideo=new JButton("ShowLocalVideo");
        transmit=new JButton("Transmit");
	    add(callButton);
	    add(quitButton);
	    add(showVic);
	    add(showLocalVideo);
	    add(transmit);
	    callButton.addActionListener(this);
        quitButton.addActionListener(this);
        showVic.addActionListener(this);
        showLocalVideo.addActionListener(this);
        transmit.addActionListener(this);
        indication="Unicast AccessGrid Video&Audio Node";

	} catch (Exception ex) {
       ex.printStackTrace();
    }

  }
  void jbInit() throws Exception {
    setLayout(borderLayout1);
  }

  /**
   * Identifies the button by reference. Call, Quit, ShowVideo and ShowLocalVideo each set their
   * own colour. Transmit keeps the current background and calls the manager only while connected()
   * reports true; otherwise it just sets a prompt.
   */
  public void actionPerformed(ActionEvent evt) {
     Object source = evt.getSource();
     Color color=getBackground();
     if(source == callButton) {
        color = Color.yellow;
        localManager.startCaller();
        indication="session server connected";
     } else if(source == quitButton) {
        color = Color.blue;
        localManager.quitCaller();
        indication="hang off the session server";
     } else if(source ==showVic) {
     	localManager.showVideo();
        color=Color.red;
        indication="show video window";
     }
     else if(source == showLocalVideo){
     	color=Color.white;
     	localManager.showLocalVideo();
        indication="show local video window";
     }
     else if(source==transmit){
        if (localManager.connected()){
           localManager.transmit();
           indication="send video & audio";
        }
        else indication="please call at first";
     }
     // Applied after every press; for Transmit or an unknown source this reapplies the existing
     // background.
     setBackground(color);
     repaint();
  }
}

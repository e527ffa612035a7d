/*
 * An applet with two buttons: Admin opens a StreamingAdmin window, and Client opens a
 * PublicStreamingClient for a fixed room.
 */
package cgl.globalmmcs.streaming.client;

import java.applet.Applet;
import java.awt.Button;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class MyApplet extends Applet implements ActionListener 
{
    Button button1 = new Button("Admin") ;
    Button button2 = new Button("Client") ;
    public void init()
    {
        button1.addActionListener(this);
        add(button1);
        button2.addActionListener(this);
        add(button2);
    }
    public void actionPerformed(ActionEvent e)
    {
	// An AWT Button's action command defaults to its label, so renaming a label changes which
	// branch runs.
	if(e.getActionCommand().equals("Admin")){
	    // Each click builds a new window rather than reusing one.
	    StreamingAdmin sd = new StreamingAdmin(this);sd.show();

	} else if (e.getActionCommand().equals("Client")){
	    // the broker: the page parameter brokerAddr
	    String broker = getParameter("brokerAddr") != null ? getParameter("brokerAddr") : "203.0.113.53";
	    PublicStreamingClient sd = new PublicStreamingClient(this,"ourtestroom", broker);
	    sd.show();
	}
    }
}

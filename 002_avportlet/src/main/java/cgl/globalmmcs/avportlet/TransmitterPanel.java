/*
 * Panel with Transmit and Stop buttons that starts and stops a Transmitter thread for fixed remote
 * video and audio addresses. The ports are kept as strings and are parsed only when Transmit is
 * pressed.
 */
package cgl.globalmmcs.avportlet;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

public class TransmitterPanel extends JPanel implements ActionListener{
	private Container m_container;
	private Transmitter AVTransmitter;
	private JButton transmit;
	private JButton StopTransmit;
	private String RemoteVideoAddr;
	private String RemoteAudioAddr;
	private String RemoteVideoPort;
	private String RemoteAudioPort;
	
	public TransmitterPanel(Container m_container, String RemoteVideoAddr, String RemoteVideoPort, String RemoteAudioAddr, String RemoteAudioPort)
	{
		this.m_container = m_container;
		transmit = new JButton("Transmit");
		StopTransmit = new JButton("Stop");
		transmit.addActionListener(this);
		StopTransmit.addActionListener(this);
		
		this.RemoteVideoAddr = RemoteVideoAddr;
		this.RemoteVideoPort = RemoteVideoPort;
		this.RemoteAudioAddr = RemoteAudioAddr;
		this.RemoteAudioPort = RemoteAudioPort;
		
		setLayout(new BorderLayout());
		JPanel buttonPanel = new JPanel();
		add(buttonPanel, BorderLayout.SOUTH);
		buttonPanel.add(transmit);
		buttonPanel.add(StopTransmit);
	}
	
	/**
	 * Also validates the enclosing container, so a layout change in this panel, which Transmitter
	 * receives as its container, is carried upward.
	 */
	public void validate()
	{
		super.validate();
		m_container.validate();
	}

	public void actionPerformed(ActionEvent evt)
	{
		Object source = evt.getSource();
		
		if(source == transmit)
		{
			// A non-numeric port string throws NumberFormatException here and no thread starts;
			// each press creates a new Transmitter and keeps only the newest one for Stop.
			AVTransmitter = new Transmitter(this, RemoteVideoAddr, Integer.parseInt(RemoteVideoPort), RemoteAudioAddr, Integer.parseInt(RemoteAudioPort));
	    AVTransmitter.start();	
		}
		else if (source == StopTransmit)
		{
			if (AVTransmitter != null)
				AVTransmitter.close();
		}
	}
}

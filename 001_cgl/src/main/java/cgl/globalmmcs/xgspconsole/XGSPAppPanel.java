/*
 * Provides a row of four buttons that each launch a separate session tool: a unicast AG frame, an
 * H323 control frame, the text chat window and a public streaming client. The constructor stores
 * the session, broker and user details and resolves the broker address once. actionPerformed then
 * creates each tool on its first click, passing it those stored values. The AG tool is torn down
 * on its second click, while the other three are only hidden and shown again, so their windows and
 * state last as long as the panel.
 */
package cgl.globalmmcs.xgspconsole;

import cgl.globalmmcs.avportlet.H323Frame;
import cgl.globalmmcs.avportlet.UnicastAGFrame;
import cgl.globalmmcs.streaming.client.PublicStreamingClient;
import cgl.globalmmcs.textchat.TextChatApp;

import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.InetAddress;

import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class XGSPAppPanel extends JPanel implements ActionListener {

    private JButton StartAG;
    private JButton StartH323;
    private JButton StartChat;
    private JButton StartStream;
    private String sessionID;
    private String brokerAddr;
    /**
     * Resolved once in the constructor. It stays null if the lookup fails, and that null is then
     * passed to the AG and H323 frames.
     */
    private InetAddress brokerIP;
    private String sessionAddr;
    private String userID;
    private String firstName;
    private String lastName;
    /**
     * Each tool reference stays null until its button is first clicked; the AG reference is set
     * back to null when that tool is closed.
     */
    private JFrame chatFrame = null;
    private UnicastAGFrame UniAGFrame = null;
    private JFrame H323CtrlFrame = null;
    private PublicStreamingClient StreamFrame = null;
    /**
     * Handed to the streaming client; it is null unless setParent ran before the first streaming
     * click.
     */
    private JApplet parent;

    public XGSPAppPanel(String sessionID, String sessionAddr, String brokerAddr, String userID, String firstName, String lastName) {
        StartAG = new JButton("UnicastAGStart");
        StartH323 = new JButton("H323Start");
        StartChat = new JButton("ChatStart");
        StartStream = new JButton("StreamingStart");
        // The panel is the single listener for all four buttons, so actionPerformed tells them
        // apart by comparing the event source by identity.
        StartAG.addActionListener(this);
        StartH323.addActionListener(this);
        StartChat.addActionListener(this);
        StartStream.addActionListener(this);
        setLayout(new FlowLayout());
        add(StartAG);
        add(StartH323);
        add(StartChat);
        add(StartStream);
        this.sessionID = sessionID;
        this.sessionAddr = sessionAddr;
        this.brokerAddr = brokerAddr;
        this.userID = userID;
        this.firstName = firstName;
        this.lastName = lastName;
        // A failed lookup is only printed and construction carries on.
        try {
            brokerIP = InetAddress.getByName(brokerAddr);
        }
        catch (Exception e) { e.printStackTrace(); }
    }

    public void setParent(JApplet parent) {
        this.parent = parent;
    }

    public void actionPerformed(ActionEvent evt) {
        Object source = evt.getSource();
        if (source == StartChat) {
            // Three-state toggle: the first click creates and shows the window, and later clicks
            // alternate between hiding it and showing it again.
            if (chatFrame == null) {
                chatFrame = new TextChatApp(sessionID, brokerAddr, userID, firstName, lastName);
	            chatFrame.show();
            }
            else if (chatFrame.isVisible()) {
                chatFrame.setVisible(false);
            }
            else {
                chatFrame.setVisible(true);
                // Restores the window to normal size as well, so a window the user had minimized
                // comes back visible rather than iconified.
                chatFrame.setState(Frame.NORMAL);
            }
        }
        // Unlike the other tools, a second click fully shuts down the AG tool. closeUnicastAG runs
        // before dispose, and clearing the field makes the next click build a fresh frame.
        if (source == StartAG) {
            if (UniAGFrame == null) {
                UniAGFrame = new UnicastAGFrame(sessionAddr, sessionID, brokerIP);
                UniAGFrame.show();
            }
            else {
                UniAGFrame.closeUnicastAG();
                UniAGFrame.dispose();
                UniAGFrame = null;
            }
        }
        if (source == StartH323) {
            if (H323CtrlFrame == null) {
                H323CtrlFrame = new H323Frame(sessionID, brokerIP);
                H323CtrlFrame.show();
            }
            else if (H323CtrlFrame.isVisible()) {
                H323CtrlFrame.setVisible(false);
            }
            else {
                H323CtrlFrame.setVisible(true);
                H323CtrlFrame.setState(Frame.NORMAL);
            }
        }
        if (source == StartStream) {
            if (StreamFrame == null) {
                StreamFrame = new PublicStreamingClient(parent, sessionID, brokerAddr);
                StreamFrame.show();
            }
            else if (StreamFrame.isVisible()) {
                StreamFrame.setVisible(false);
            }
            else {
                StreamFrame.setVisible(true);
                StreamFrame.setState(Frame.NORMAL);
            }
        }
    }

    /**
     * Closes the AG tool if one is open but keeps the frame reference; the console applet calls
     * this from destroy.
     */
    public void closeUniAG() {
        if (UniAGFrame != null)  {
            UniAGFrame.closeUnicastAG();
        }
    }
}

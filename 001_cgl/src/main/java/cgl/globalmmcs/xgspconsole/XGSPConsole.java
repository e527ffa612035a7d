/*
 * Runs the session console as an applet. init reads the session, broker and user settings from
 * applet parameters, falling back to a default wherever a parameter is absent. It places the user
 * list panel in the centre and the tool-launch panel on top, then binds a control channel on port
 * 5045 to the user panel and asks it for the session's user list. destroy closes the AG tool
 * through the app panel.
 */
package cgl.globalmmcs.xgspconsole;

import java.awt.BorderLayout;
import java.awt.Container;
import java.net.InetAddress;

import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JFrame;

public class XGSPConsole extends JApplet {

    private JButton StartAG;
    private JButton StartH323;
    private JButton StartChat;
    private String sessionID;
    private String brokerAddr;
    private InetAddress brokerIP;
    private String sessionAddr;
    private String userID;
    private String firstName;
    private String lastName;
    XGSPAppPanel appPanel;
    private JFrame chatFrame = null;
    private JFrame UniAGFrame = null;

    public void init() {
        // get the parameters
        sessionID = getParameter("sessionID", "ourtestroom");
        brokerAddr = getParameter("brokerAddr", "203.0.113.10");
        sessionAddr = getParameter("sessionAddr", "203.0.113.10");
        userID = getParameter("userID", "jdoe");
        firstName = getParameter("firstName", "Jane");
        lastName = getParameter("lastname", "Doe");
        // A failed lookup is only printed, leaving brokerIP null.
        try {
            brokerIP = InetAddress.getByName(brokerAddr);
        }
        catch (Exception e) { e.printStackTrace(); }

        // build the main panels
        Container paneContainer = getContentPane();
        paneContainer.setLayout(new BorderLayout());
        XGSPUserPanel userPanel = new XGSPUserPanel();
        paneContainer.add(userPanel.getUserPanel(), BorderLayout.CENTER);
        appPanel = new XGSPAppPanel(sessionID, sessionAddr, brokerAddr, userID, firstName, lastName);
        // Sets the applet as parent before any click, so the streaming client receives it.
        appPanel.setParent(this);
        paneContainer.add(appPanel, BorderLayout.NORTH);

        // reflect the session user list into the user panel
        XGSPContrlChannel CtrlChann = new XGSPContrlChannel(brokerAddr, "5045");
        // setManager runs before the request is sent, so the reply can be matched against this
        // conference and user and passed to the user panel.
        CtrlChann.setManager(userPanel, sessionID, userID);
        CtrlChann.sendRequestUserList(sessionID, userID);
    }

    /**
     * Returns the applet parameter when it is present, otherwise the given default; an empty
     * string counts as present.
     */
    public String getParameter(String key, String def) {
        return getParameter(key) != null ? getParameter(key) : def;
    }

    /**
     * Relies on init having assigned appPanel.
     */
    public void destroy() {
        // do the clean up
        appPanel.closeUniAG();
    }
}

/*
 * Builds the same console as the applet, but in a standalone window: the user panel sits in the
 * centre, the tool panel on top, and a control channel requests the conference's user list. main
 * fills in defaults for any missing command-line arguments.
 */
package cgl.globalmmcs.xgspconsole;

import java.awt.BorderLayout;
import java.awt.Container;

import javax.swing.JFrame;

public class XGSPConsoleFrame extends JFrame {

    public XGSPConsoleFrame(String confID, String userID, String NB_Addr, String NB_Port) {
        // build the main panels
        Container paneContainer = getContentPane();
        paneContainer.setLayout(new BorderLayout());
        XGSPUserPanel userPanel = new XGSPUserPanel();
        paneContainer.add(userPanel.getUserPanel(), BorderLayout.CENTER);
        // The broker address serves as both the session and the broker address, and a fixed first
        // and last name are used. No parent is set here, so the streaming client receives null.
        XGSPAppPanel appPanel = new XGSPAppPanel(confID, NB_Addr, NB_Addr, userID, "Jane", "Doe");
        paneContainer.add(appPanel, BorderLayout.NORTH);

        // reflect the session user list into the user panel
        XGSPContrlChannel CtrlChann = new XGSPContrlChannel(NB_Addr, NB_Port);
        CtrlChann.setManager(userPanel, confID, userID);
        CtrlChann.sendRequestUserList(confID, userID);
    }

    /** Arguments: [conference [user [broker (also the session server) [broker port]]]]. */
    public static void main(String args[]) {
        String[] a = {"ourtestroom", "jdoe", "203.0.113.10", "5045"};
        // Copies at most four arguments over the defaults. Two arguments such as room1 u7 give
        // {room1, u7, default broker, 5045}, and any arguments past the fourth are ignored.
        System.arraycopy(args, 0, a, 0, Math.min(args.length, a.length));
        XGSPConsoleFrame xgspConsole = new XGSPConsoleFrame(a[0], a[1], a[2], a[3]);
        xgspConsole.setSize(400, 400);
        xgspConsole.setTitle("test");
        xgspConsole.show();
    }
}

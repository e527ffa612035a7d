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
        XGSPAppPanel appPanel = new XGSPAppPanel(confID, "203.0.113.10", NB_Addr, userID, "Jane", "Doe");
        paneContainer.add(appPanel, BorderLayout.NORTH);

        // reflect the session user list into the user panel
        XGSPContrlChannel CtrlChann = new XGSPContrlChannel(NB_Addr, NB_Port);
        CtrlChann.setManager(userPanel, confID, userID);
        CtrlChann.sendRequestUserList(confID, userID);
    }

    public static void main(String args[]) {
        XGSPConsoleFrame xgspConsole = new XGSPConsoleFrame("ourtestroom", "jdoe", "203.0.113.10", "5045");
        xgspConsole.setSize(400, 400);
        xgspConsole.setTitle("test");
        xgspConsole.show();
    }
}

package stubs.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cgl.globalmmcs.xgspconsole.XGSPContrlChannel;
import cgl.globalmmcs.xgspconsole.XGSPUserPanel;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class ConsoleTest {
    private static StandInServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = new StandInServer("127.0.0.1");
        server.start();
    }

    @AfterClass
    public static void stop() throws Exception {
        server.stop();
    }

    private static XGSPUserPanel console(String userID) {
        XGSPUserPanel users = new XGSPUserPanel();
        XGSPContrlChannel channel = new XGSPContrlChannel("127.0.0.1", "5045");
        channel.setManager(users, "ourtestroom", userID);
        channel.sendRequestUserList("ourtestroom", userID);
        return users;
    }

    /** The rows a console shows, waiting up to ten seconds for the expected count. */
    static List<String> rows(XGSPUserPanel users, int expected) throws InterruptedException {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < 100 && rows.size() != expected; i++) {
            Thread.sleep(100);
            rows.clear();
            for (Component c : ((JPanel) ((JScrollPane) users.getUserPanel()).getViewport().getView()).getComponents())
                rows.add(((JLabel) c).getText());
        }
        return rows;
    }

    @Test
    public void twoConsolesSeeEachOtherAndALeave() throws Exception {
        XGSPUserPanel first = console("jdoe");
        assertEquals(1, rows(first, 1).size());
        XGSPUserPanel second = console("asmith");

        assertTrue(rows(first, 2).contains("USERID: asmith USER NAME: asmith"));
        assertTrue(rows(second, 2).contains("USERID: jdoe USER NAME: jdoe"));

        server.getConference().leave("ourtestroom", "asmith");
        assertEquals(Arrays.asList("USERID: jdoe USER NAME: jdoe"), rows(first, 1));
        // one row's height: the leaver no longer counts
        assertEquals(20, ((JScrollPane) first.getUserPanel()).getViewport().getView().getPreferredSize().height);
    }
}

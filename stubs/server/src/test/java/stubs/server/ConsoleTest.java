package stubs.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cgl.globalmmcs.avportlet.ButtonFrame;
import cgl.globalmmcs.avportlet.XGSPAVStreamChannel;
import cgl.globalmmcs.avportlet.mboneXGSP;
import cgl.globalmmcs.xgspconsole.XGSPConsoleFrame;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.JScrollPane;

import org.apache.activemq.broker.BrokerRegistry;
import org.apache.activemq.broker.TransportConnection;
import org.apache.activemq.broker.TransportConnector;

import org.junit.BeforeClass;
import org.junit.Test;

public class ConsoleTest extends WithStandInServer {

    @BeforeClass
    public static void settings() {
        XGSPAVStreamChannel.setBroker("127.0.0.1");
    }

    /** The console's user list: the scroll pane in the frame's centre. */
    private static Container userList(XGSPConsoleFrame console) {
        for (Component c : console.getContentPane().getComponents()) {
            if (c instanceof JScrollPane) return (Container) ((JScrollPane) c).getViewport().getView();
        }
        throw new AssertionError("no user list");
    }

    /** The rows a console shows, waiting up to ten seconds for the expected count. */
    private static List<String> rows(XGSPConsoleFrame console, int expected) throws InterruptedException {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < 100 && rows.size() != expected; i++) {
            Thread.sleep(100);
            rows.clear();
            for (Component c : userList(console).getComponents()) rows.add(((JLabel) c).getText());
        }
        return rows;
    }

    /** The stand-in broker's client connections. */
    private static List<TransportConnection> connections() {
        List<TransportConnection> all = new ArrayList<TransportConnection>();
        for (TransportConnector c : BrokerRegistry.getInstance().lookup("standin").getTransportConnectors()) all.addAll(c.getConnections());
        return all;
    }

    @Test
    public void consolesSeeEachOtherAndACallJoiningAndLeaving() throws Exception {
        XGSPConsoleFrame first = new XGSPConsoleFrame("ourtestroom", "jdoe", "127.0.0.1", "5045");
        assertEquals(1, rows(first, 1).size());
        List<TransportConnection> before = connections();
        XGSPConsoleFrame second = new XGSPConsoleFrame("ourtestroom", "asmith", "127.0.0.1", "5045");
        assertTrue(rows(first, 2).contains("USERID: asmith USER NAME: asmith"));
        assertTrue(rows(second, 2).contains("USERID: jdoe USER NAME: jdoe"));
        List<TransportConnection> secondsConnections = connections();
        secondsConnections.removeAll(before);

        // a call joins the conference's session
        mboneXGSP call = new mboneXGSP("127.0.0.1", "ourtestroom");
        new ButtonFrame(call);
        call.startCaller();
        String row = "USERID: " + call.getClientID() + " USER NAME: " + call.getClientID();
        assertTrue(rows(second, 3).contains(row));

        // the second console's connection ends: it leaves the first's list, in the middle; a
        // console joining after it gets a row of its own
        for (TransportConnection c : secondsConnections) c.stop();
        assertEquals(Arrays.asList("USERID: jdoe USER NAME: jdoe", row), rows(first, 2));
        new XGSPConsoleFrame("ourtestroom", "bkim", "127.0.0.1", "5045");
        assertEquals(3, rows(first, 3).size());
        Container list = userList(first);
        list.setSize(list.getPreferredSize());
        list.doLayout();
        Set<Integer> rowsShown = new HashSet<Integer>();
        for (Component c : list.getComponents()) rowsShown.add(c.getY());
        assertEquals(3, rowsShown.size());

        // the call hangs up
        Thread.sleep(1000); // the call's receivers open their ports on their own threads
        call.quitCaller();
        assertEquals(Arrays.asList("USERID: jdoe USER NAME: jdoe", "USERID: bkim USER NAME: bkim"), rows(first, 2));
        // two rows' height: the leaver no longer counts
        assertEquals(40, list.getPreferredSize().height);
    }
}

package cgl.globalmmcs.streaming.client;

import cgl.globalmmcs.sessionserver.messages.StreamEvent;
import cgl.globalmmcs.sessionserver.messages.realgateway.RealStreamEvent;

import java.util.HashMap;
import java.util.Map;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;

/**
 * What RealMsgListener needs of a streaming client window: its identity, its stream and Real
 * stream lists with their maps and card decks, and the window's own pack and repaint.
 */
public interface StreamingClientI {
    boolean isAdmin();

    String getClientID();

    String getSessionID();

    DefaultListModel getLmsl();

    DefaultListModel getLmrs();

    HashMap getStreamMap();

    HashMap getRealStreamMap();

    Map getDeckMap();

    Map getRealDeckMap();

    JPanel getDeck();

    JPanel getRealDeck();

    JList getStreamsList();

    JList getRealStreamsList();

    JPanel getEventFrame(StreamEvent se);

    JPanel getEventFrame(RealStreamEvent rse);

    void clearRealStreamList();

    void pack();

    void repaint();
}

/*
 * Keeps a streaming client's stream lists, lookup maps and card panels in step with XML stream
 * messages arriving over JMS. onMessage hands each message to textMessageHandler, which parses the
 * text body with the shared SessionParser and branches on the root element name.
 * RequestAllStreamsReply and StreamEvent messages are acted on only when the client is an admin,
 * and they update the video list, stream map, deck map and deck. RealStreamsReply and
 * RealStreamEvent messages update the real-stream counterparts, and non-admins only accept those
 * for their own session. Each stream is stored under one key in the list model, the stream map,
 * the deck map and as the deck card name, so adds and removes touch all four together.
 */
package cgl.globalmmcs.streaming.client;

import cgl.globalmmcs.sessionserver.messages.RequestAllStreams;
import cgl.globalmmcs.sessionserver.messages.StreamEvent;
import cgl.globalmmcs.sessionserver.messages.realgateway.RealStreamEvent;
import cgl.globalmmcs.sessionserver.messages.realgateway.RealStreams;
import cgl.globalmmcs.sessionserver.util.SessionParser;

import java.util.List;
import java.util.Map;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.TextMessage;
import javax.swing.JPanel;

public class RealMsgListener implements MessageListener {
    /**
     * Client whose list models, maps and decks every branch below reads and changes; it is set
     * once in the constructor.
     */
    StreamingClientI streamingClient;
    /**
     * One parser is reused for every message, and each parse replaces the root element the
     * branches read, so parse must run before any getRootElementName call.
     */
    private SessionParser sp = new SessionParser();

    public RealMsgListener(StreamingClientI stcl) {
        streamingClient = stcl;
    }

    /**
     * Each delivered message is handled the same way; the cast inside the handler means it must be
     * a TextMessage.
     */
    public void onMessage(Message message) {
        textMessageHandler(message);
    }

    public void textMessageHandler(Message msg) {
        try {
            // Parsing comes first because every branch below is chosen by the root element name
            // this sets.
            sp.parse((((TextMessage) msg).getText()));  //parse text message
            System.out.println("msg received:\n" + ((TextMessage) msg).getText());
            //if message is RequestAllStreamsReply, add the video streams to the stream list
            if (streamingClient.isAdmin() && sp.getRootElementName().equalsIgnoreCase("RequestAllStreamsReply")) {
                // Admin-only branch: the reply's video list is copied into the client, skipping
                // streams already listed.
                RequestAllStreams ras = new RequestAllStreams();
                ras.setClass(sp.getRootElement());
                // A reply addressed to another client ID changes nothing here, but the pack below
                // still runs.
                if (streamingClient.getClientID().equals(ras.getClientID())) {
                    // mp maps each stream key to its StreamEvent, while ls gives the keys in the
                    // order they are added to the list.
                    Map mp = ras.getVideoList().getStreams();
                    List ls = ras.getVideoList().getStreamList();
                    String streamkey;
                    for (int i = 0; i < ls.size(); i++) {

                        streamkey = ls.get(i).toString();

                        //if not present in the list of streams, add the message into the list otherwise ignore it
                        if (!(streamingClient.getLmsl().contains(streamkey))) {
                            // The contains check keeps keys unique, so a key repeated in the reply
                            // or already known is added only once.
                            streamingClient.getLmsl().addElement(streamkey);
                            streamingClient.getStreamMap().put(streamkey, (StreamEvent) mp.get(streamkey));
                            // The panel is added to the deck under the stream key as its card
                            // name, and the deck map keeps the same panel so it can be found again
                            // for removal.
                            JPanel jp1 = streamingClient.getEventFrame((StreamEvent) mp.get(streamkey));
                            streamingClient.getDeckMap().put(streamkey, jp1);
                            streamingClient.getDeck().add(streamkey, jp1);
                            streamingClient.pack();
                        }
                    }
                    // After the loop the first stream is selected whenever the list holds
                    // anything, replacing any earlier selection.
                    if (!streamingClient.getLmsl().isEmpty()) {
                        streamingClient.getStreamsList().setSelectedIndex(0);
                        streamingClient.pack();
                    }
                    streamingClient.repaint();
                }
                streamingClient.pack();
            }
            //if message is StreamEvent, add or remove the video stream
            else if (streamingClient.isAdmin() && sp.getRootElementName().equalsIgnoreCase("StreamEvent")) {
                // Admin-only branch for a single video stream joining or leaving.
                StreamEvent se = new StreamEvent();
                se.setClass(sp.getRootElement());
                System.out.println("media type:" + se.getMediaType());
                // Audio events return here before any key is built or any state changes;
                // surrounding spaces in the media type are ignored.
                if (se.getMediaType().trim().equalsIgnoreCase("audio")) {
                    System.out.println("calling return");
                    return;
                }
                String streamkey;
                // The key joins the username and SSRC with no separator, so username u1 with SSRC
                // 42 gives the key u142.
                streamkey = se.getClient().getUsername() + se.getClient().getSSRC();
                if (se.getEventType().equalsIgnoreCase("NewStreamEvent")) {
                    //if not present in the list of streams, add the message into the list otherwise ignore it
                    if (!(streamingClient.getLmsl().contains(streamkey))) {
                        streamingClient.getLmsl().addElement(streamkey);
                        streamingClient.getStreamMap().put(streamkey, se);
                        JPanel jp1 = streamingClient.getEventFrame(se);
                        streamingClient.getDeck().add(streamkey, jp1);
                        streamingClient.getDeckMap().put(streamkey, jp1);
                        if (!streamingClient.getLmsl().isEmpty()) {
                            // The first entry is selected only when nothing is selected yet, so an
                            // existing selection is kept as new streams arrive.
                            if (streamingClient.getStreamsList().getSelectedIndex() < 0) {
                                streamingClient.getStreamsList().setSelectedIndex(0);
                                streamingClient.pack();
                            }
                        }
                        streamingClient.pack();
                    }

                } else if (se.getEventType().equalsIgnoreCase("ByeStreamEvent")) {
                    // The list entry and the map and deck entries are checked separately, so a key
                    // present in only one place is still cleaned up.
                    if (streamingClient.getLmsl().contains(streamkey)) {
                        streamingClient.getLmsl().removeElement(streamkey);
                        streamingClient.pack();

                    }
                    if (streamingClient.getStreamMap().containsKey(streamkey)) {
                        System.out.println("inside streammap");
                        // The panel is looked up before the deck map entry is removed, because it
                        // is needed to take the card out of the deck.
                        JPanel jp1 = (JPanel) streamingClient.getDeckMap().get(streamkey);
                        streamingClient.getDeck().remove(jp1);
                        streamingClient.getStreamMap().remove(streamkey);
                        streamingClient.getDeckMap().remove(streamkey);
                        streamingClient.getDeck().repaint();
                        streamingClient.pack();
                    }
                    // If removal left the list without a selection, the first remaining stream is
                    // selected.
                    if (!streamingClient.getLmsl().isEmpty()) {
                        if (streamingClient.getStreamsList().getSelectedIndex() < 0) {
                            streamingClient.getStreamsList().setSelectedIndex(0);
                            streamingClient.pack();
                        }
                    }
                    streamingClient.pack();

                }
                streamingClient.pack();
            } else if (sp.getRootElementName().equalsIgnoreCase("RealStreamsReply")) {
                // Handled for admins and non-admins alike: the reply rebuilds the real stream
                // list.
                RealStreams rs = new RealStreams();
                System.out.println("root name:" + sp.getRootElementName());
                rs.setClass(sp.getRootElement());
                // A non-admin ignores replies for other sessions; an admin accepts a reply for any
                // session.
                if (!streamingClient.isAdmin()) {
                    if (!streamingClient.getSessionID().equals(rs.getSessionID())) {
                        return;
                    }
                }

                // Only a reply carrying this client's ID is applied; others fall through to the
                // repaint.
                if (streamingClient.getClientID().equals(rs.getClientID())
                        ) {
                    List ls = rs.getStreamIDList();
                    String streamkey;
                    System.out.println("list size:" + ls.size());

                    // The real stream list, map and cards are emptied first, so this reply replaces
                    // their contents rather than adding to them.
                    streamingClient.clearRealStreamList();
                    streamingClient.getRealStreamMap().clear();
                    streamingClient.getRealDeck().removeAll();
                    streamingClient.getRealDeckMap().clear();

                    // Keys already in the real list are skipped, which drops any key repeated
                    // within the reply.
                    for (int i = 0; i < ls.size(); i++) {
                        streamkey = ls.get(i).toString();
                        System.out.println("streamkey:" + streamkey);

                        //if not present in the list of streams, add the message into the list otherwise ignore it
                        if (!(streamingClient.getLmrs().contains(streamkey))) {
                            System.out.println("element:" + streamkey);
                            // For a non-admin, a stream from another session is skipped, and the
                            // streams after it are still added.
                            if (!streamingClient.isAdmin()) {
                                if (!((RealStreamEvent) rs.getStreamList().get(streamkey)).getSessionID().equalsIgnoreCase(streamingClient.getSessionID())
                                        ) {
                                    continue;
                                }
                            }
                            streamingClient.getLmrs().addElement(streamkey);
                            // rs.getStreamList() maps each stream ID to its RealStreamEvent, whose
                            // panel becomes the card for that ID.
                            streamingClient.getRealStreamMap().put(streamkey, rs.getStreamList().get(streamkey));
                            RealStreamEvent rse = (RealStreamEvent) rs.getStreamList().get(streamkey);
                            JPanel jp1 = streamingClient.getEventFrame(rse);
                            streamingClient.getRealDeckMap().put(streamkey, jp1);
                            streamingClient.getRealDeck().add(streamkey, jp1);
                            streamingClient.pack();
                        }
                    }
                    // The first real stream is selected after the rebuild when at least one was
                    // added.
                    if (!streamingClient.getLmrs().isEmpty()) {
                        streamingClient.getRealStreamsList().setSelectedIndex(0);
                        streamingClient.pack();
                    }
                    streamingClient.pack();
                }
                // The repaint runs whether or not this client's ID matched.
                streamingClient.repaint();
            }
            //if message is RealStreamEvent, add, remove or clear the real streams
            else if (sp.getRootElementName().equalsIgnoreCase("RealStreamEvent")) {
                String msgstr;
                // Branch for a single real stream event, which may add one stream, remove one, or
                // clear all of them.
                RealStreamEvent rse = new RealStreamEvent();
                rse.setClass(sp.getRootElement());
                // The XML form is built only for the log line below.
                msgstr = rse.toXML("\n");
                System.out.println("RealStreamEvent\n" + msgstr);

                // Same session filter as the reply branch: non-admins drop events from other
                // sessions.
                if (!streamingClient.isAdmin()) {
                    if (!streamingClient.getSessionID().equals(rse.getSessionID())) {
                        return;
                    }
                }

                if (rse.getEventType().equalsIgnoreCase("NewRealStream")) {

                    //if not present in the list of streams, add the message into the list otherwise ignore it
                    if (!(streamingClient.getLmrs().contains(rse.getStreamID()))) {
                        streamingClient.getLmrs().addElement(rse.getStreamID());
                        streamingClient.getRealStreamMap().put(rse.getStreamID(), rse);
                        JPanel jp1 = streamingClient.getEventFrame(rse);
                        streamingClient.getRealDeckMap().put(rse.getStreamID(), jp1);
                        streamingClient.getRealDeck().add(rse.getStreamID(), jp1);
                        streamingClient.pack();
                    }
                    // Runs even when the stream was already listed; the list is non-empty here, so
                    // index 0 always exists.
                    if (streamingClient.getRealStreamsList().getSelectedIndex() < 0) {
                        streamingClient.getRealStreamsList().setSelectedIndex(0);
                        streamingClient.pack();
                    }

                } else if (rse.getEventType().equalsIgnoreCase("ByeRealStream")) {
                    if (streamingClient.getLmrs().contains(rse.getStreamID())) {
                        streamingClient.getLmrs().removeElement(rse.getStreamID());
                        streamingClient.pack();
                    }
                    //after removing it, remove its panel from the deck

                    if (streamingClient.getRealStreamMap().containsKey(rse.getStreamID())) {
                        // The panel comes from the real deck map before that entry is removed, so
                        // it can be taken out of the deck.
                        JPanel jp1 = (JPanel) streamingClient.getRealDeckMap().get(rse.getStreamID());
                        streamingClient.getRealDeck().remove(jp1);
                        streamingClient.getRealStreamMap().remove(rse.getStreamID());
                        streamingClient.getRealDeckMap().remove(rse.getStreamID());
                        streamingClient.getRealDeck().repaint();
                        streamingClient.pack();
                    }

                    // Unlike the video removal path there is no pack here; the pack at the end of
                    // the branch covers it.
                    if (!streamingClient.getLmrs().isEmpty()) {
                        if (streamingClient.getRealStreamsList().getSelectedIndex() < 0) {
                            streamingClient.getRealStreamsList().setSelectedIndex(0);
                        }
                    }
                } else if (rse.getEventType().equalsIgnoreCase("RemoveAllStreams")) {
                    // RemoveAllStreams ignores the stream ID and empties the list, deck and both
                    // maps.
                    streamingClient.getLmrs().clear();
                    streamingClient.getRealDeck().removeAll();
                    streamingClient.getRealStreamMap().clear();
                    streamingClient.getRealDeckMap().clear();
                    streamingClient.getRealDeck().repaint();
                    streamingClient.pack();
                }
                streamingClient.pack();
            }

        } catch (JMSException ex) {
            // A failure reading the message text is logged with its stack trace and the message is
            // otherwise dropped.
            System.out.println("Error in jms message type");
            ex.printStackTrace();
        }
    }


}

/*
 * Holds the real streams of one session for a client, in two forms. The request form carries only
 * the session and client IDs, and the reply form also lists every stream event. setClass(Element)
 * fills an ordered list of stream IDs and a map from each ID to its RealStreamEvent. toXMLReply
 * walks the list and looks each ID up in the map, so the two collections must stay in step.
 */
package cgl.globalmmcs.sessionserver.messages.realgateway;

import cgl.globalmmcs.sessionserver.messages.MessageObject;
import cgl.globalmmcs.sessionserver.messages.StreamList;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

import org.jdom.Element;

public class RealStreams extends MessageObject {
    /**
     * Keeps the order in which streams were read, which fixes their order in the reply; the map
     * alone has no order.
     */
    private LinkedList streamIDList = null;
    private HashMap streamList = null;
    private String clientID = null;
    private String sessionID = null;


    public RealStreams() {
        streamList = new HashMap();
        streamIDList = new LinkedList();
    }


    public Object setClass(Element e) {
        Element et;
        RealStreamEvent st = null;
        Iterator it3;
        String key;
        Element et3;

        // Clearing first stops streams from an earlier parse from surviving into this one. The
        // session and client IDs are not reset, and they keep their old values if their elements
        // are absent.
        streamList.clear();
        streamIDList.clear();
        for (Iterator it = e.getChildren().iterator(); it.hasNext();) {
            et = (Element) it.next();
            if (et.getName().equalsIgnoreCase("SessionID")) {
                sessionID = et.getTextTrim();
            }
            else if (et.getName().equalsIgnoreCase("ClientID")) {
                clientID = et.getTextTrim();
            }
            else if (et.getName().equalsIgnoreCase("RealStreamList")) {
                // Each child of RealStreamList is parsed as one RealStreamEvent, whatever its
                // element name.
                for (it3 = et.getChildren().iterator(); it3.hasNext();) {
                    et3 = (Element) it3.next();
                    st = new RealStreamEvent();
                    st.setClass(et3);
                    // The key is the StreamID, as in every RealStreamEvent handler.
                    key = st.getStreamID();
                    // A repeated StreamID is added to the list twice, but the map keeps only the
                    // later event, so the reply writes that event twice.
                    streamIDList.add(key);
                    streamList.put(key, st);
                }
            }
        }
        return this;
    }
    /**
     * obj must be a RealStreams, or the cast throws ClassCastException. Only the IDs are copied,
     * and the events are emptied.
     */
    public Object setClass(MessageObject obj) {
        RealStreams ras = (RealStreams) obj;
        clientID = ras.getClientID();
        sessionID = ras.getSessionID();
        streamList.clear();
        streamIDList.clear();
        return this;
    }

    public void setClientID(String x) {
        clientID = x;
    }


    public String getClientID() {
        return clientID;
    }


    public String getSample() {
        String sample = null;
        sample = "<RealStreams>";
        sample += "<SessionID>sessionID</SessionID>";
        sample += "<ClientID>clientID</ClientID>";
        sample += "</RealStreams>";
        return sample;
    }


    /**
     * Builds the sample from StreamList templates aliased Audio and then Video under a
     * RequestAllStreamsReply root, using none of this object's fields.
     */
    public String getSampleReply() {
        String sample = null;
        StreamList st = new StreamList();
        st.setAlias("Audio");
        sample = "<RequestAllStreamsReply>";
        sample += "<SessionID>sessionID</SessionID>";
        sample += "<ClientID>clientID</ClientID>";
        sample += st.getSample();
        st.setAlias("Video");
        sample += st.getSample();
        sample += "</RequestAllStreamsReply>";
        return sample;
    }


    public void setSessionID(String x) {
        sessionID = x;
    }


    public String getSessionID() {
        return sessionID;
    }


    /**
     * Replaces only the ID list. Every ID in it needs an entry in streamList, or toXMLReply gets
     * null from the map and fails.
     */
    public void setStreamIDList(LinkedList x) {
        streamIDList = x;
    }


    /**
     * Both getters return the live collections, so a caller that adds to one must also add to the
     * other.
     */
    public LinkedList getStreamIDList() {
        return streamIDList;
    }


    public HashMap getStreamList() {
        return streamList;
    }


    /**
     * The request form writes only the two IDs and none of the streams.
     */
    public String toXML(String par) {
        String reqAllStreams = "";

        reqAllStreams += "<RealStreams>";
        reqAllStreams += par;

        reqAllStreams += "  <SessionID>" + sessionID + "</SessionID>";
        reqAllStreams += par;
        reqAllStreams += "  <ClientID>" + clientID + "</ClientID>";
        reqAllStreams += par;
        reqAllStreams += "</RealStreams>";
        return reqAllStreams;
    }


    public String toXMLReply(String par) {
        String realStreams = "";

        realStreams += "<RealStreamsReply>";
        realStreams += par;
        realStreams += "  <SessionID>" + sessionID + "</SessionID>";
        realStreams += par;
        realStreams += "  <ClientID>" + clientID + "</ClientID>";
        realStreams += par + "  ";

        //adding real list
        realStreams += "  <RealStreamList>";
        realStreams += par + "  ";
        // Each event is written with four spaces as its separator rather than par, so its elements
        // stay on one line.
        for (int i = 0; i < streamIDList.size(); i++) {
            realStreams += ((RealStreamEvent) streamList.get(streamIDList.get(i))).toXML("    ");
            realStreams += par;
        }
        realStreams += "  </RealStreamList>";
        realStreams += par;

        realStreams += "</RealStreamsReply>";
        return realStreams;
    }


    /**
     * Adds the XML declaration and an empty separator, giving the reply on one line.
     */
    public String toXMLReply() {
        String realstreamsrreply =
                "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
        realstreamsrreply += toXMLReply("");
        return realstreamsrreply;
    }
}

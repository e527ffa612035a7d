/*
 * Carries one stream event for a session: its IDs, event type, media type, RTSP link, image path
 * and an embedded Client describing the stream. It is filled from a JDOM element, from another
 * event, or through setters, and serialized by toXML, which RealStreams calls for each stream in
 * its reply. The Client is created once in the constructor, and the field is never reassigned.
 * Incoming client data is copied into it through Client.setClass.
 */
package cgl.globalmmcs.sessionserver.messages.realgateway;

import cgl.globalmmcs.sessionserver.messages.Client;
import cgl.globalmmcs.sessionserver.messages.MessageObject;

import java.util.Iterator;

import org.jdom.Element;

public class RealStreamEvent extends MessageObject {


    private Client client = null;
    private String rtspLink = null;
    private String mediaType = null;
    private String sessionID = null;
    private String eventType = null;
    private String streamID = null;
    private String imagePath = null;


    /**
     * The alias "Stream" matches the child element name that setClass(Element) hands to this
     * client.
     */
    public RealStreamEvent() {
        client = new Client();
        client.setAlias("Stream");
    }


    /**
     * st must be a RealStreamEvent, or the cast throws ClassCastException. Client data is copied
     * into the existing Client, so this event keeps its own instance.
     */
    public Object setClass(MessageObject st) {
        sessionID = ((RealStreamEvent) st).getSessionID();
        streamID = ((RealStreamEvent) st).getStreamID();
        client.setClass(((RealStreamEvent) st).getClient());
        eventType = ((RealStreamEvent) st).getEventType();
        mediaType = ((RealStreamEvent) st).getMediaType();
        rtspLink = ((RealStreamEvent) st).getRtspLink();
        imagePath = ((RealStreamEvent) st).getImagePath();
        return this;
    }


    /**
     * Names are compared ignoring case, and unrecognised children are ignored. Fields whose
     * element is missing keep their previous values. A "Stream" child is passed whole to the
     * client for parsing.
     */
    public Object setClass(Element e) {
        Element et;
        for (Iterator it = e.getChildren().iterator(); it.hasNext();) {
            et = (Element) it.next();
            if (et.getName().equalsIgnoreCase("MediaType")) {
                mediaType = et.getTextTrim();
            }
            else if (et.getName().equalsIgnoreCase("EventType")) {
                eventType = et.getTextTrim();
            }
            else if (et.getName().equalsIgnoreCase("RTSPLink")) {
                rtspLink = et.getTextTrim();
            }
            else if (et.getName().equalsIgnoreCase("SessionID")) {
                sessionID = et.getTextTrim();
            }
            else if (et.getName().equalsIgnoreCase("StreamID")) {
                streamID = et.getTextTrim();
            }
            else if (et.getName().equalsIgnoreCase("Stream")) {
                client.setClass(et);
            }
            else if (et.getName().equalsIgnoreCase("ImagePath")) {
                imagePath = et.getTextTrim();
            }
        }
        return this;
    }


    /**
     * Copies x into the owned Client instead of storing the reference, so later changes to x do
     * not reach this event.
     */
    public void setClient(Client x) {
        client.setClass(x);
    }


    /**
     * Returns the owned instance itself, so changes made through it change this event.
     */
    public Client getClient() {
        return client;
    }


    public void setRtspLink(String x) {
        rtspLink = x;
    }


    public String getRtspLink() {
        return rtspLink;
    }


    public void setEventType(String x) {
        eventType = x;
    }


    public String getEventType() {
        return eventType;
    }


    public void setMediaType(String x) {
        mediaType = x;
    }


    public String getMediaType() {
        return mediaType;
    }


    public void setSessionID(String x) {
        sessionID = x;
    }


    public String getSessionID() {
        return sessionID;
    }


    /**
     * SessionID, StreamID, EventType and ImagePath are always written, as "null" when unset, while
     * MediaType and RTSPLink are left out when null. The client is written with par plus two
     * spaces so that its lines sit one level deeper.
     */
    public String toXML(String par) {
        String stream = "";

        stream += "<RealStreamEvent>";
        stream += par;
        stream += "  <SessionID>" + sessionID + "</SessionID>";
        stream += par;
        stream += "  <StreamID>" + streamID + "</StreamID>";
        stream += par;
        stream += "  <EventType>" + eventType + "</EventType>";
        stream += par;

        if (mediaType != null) {
            stream += "  <MediaType>" + mediaType + "</MediaType>";
            stream += par + "  ";
        }

        if (client != null) {
            stream += client.toXML(par + "  ");
            stream += par;
        }

        if (rtspLink != null) {
            stream += "  <RTSPLink>" + rtspLink + "</RTSPLink>";
            stream += par;
        }
        stream += "  <ImagePath>" + imagePath + "</ImagePath>";
        stream += par;
        stream += "</RealStreamEvent>";

        return stream;
    }


    /**
     * Builds a fixed template from placeholder text and the client's own sample, using none of
     * this event's field values.
     */
    public String getSample() {
        String sample = null;
        sample = "<RealStreamEvent>";
        sample += "<SessionID>sessionID</SessionID>";
        sample += "<EventType>ByeStream</EventType>";
        sample += "<MediaType>mediaType</MediaType>";
        sample += client.getSample();
        sample += "<RtspLink>imagePath</RtspLink>";
        sample += "</RealStreamEvent>";

        return sample;
    }
    public String getStreamID() {
        return streamID;
    }
    public void setStreamID(String streamID) {
        this.streamID = streamID;
    }


    public String getImagePath() {
        return imagePath;
    }


    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }


}

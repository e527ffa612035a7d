package cgl.globalmmcs.sessionserver.messages.realgateway;

import cgl.globalmmcs.sessionserver.messages.Client;
import cgl.globalmmcs.sessionserver.messages.MessageObject;

import java.util.Iterator;

import org.jdom.Element;

/**
 * Event about one stream in a session. The client is created in the constructor with alias Stream
 * and is never reassigned. setClient and setClass fill it rather than replace it, so getClient
 * always returns the same object.
 */
public class RealStreamEvent
    extends MessageObject {
    private Client client = null;
    private String rtspLink = null;
    private String mediaType = null;

    private String sessionID = null;
    private String eventType = null;
    private String streamID = null;
    private String imagePath = null;

    public RealStreamEvent() {
        client = new Client();
        client.setAlias("Stream");
    }

    /**
     * st must be a RealStreamEvent, or each cast throws ClassCastException.
     */
    public Object setClass(MessageObject st) {
        this.sessionID = ( (RealStreamEvent) st).getSessionID();
        this.streamID = ( (RealStreamEvent) st).getStreamID();

        // Fills the held client from st's client instead of taking st's reference.
        client.setClass( ( (RealStreamEvent) st).getClient());
        eventType = ( (RealStreamEvent) st).getEventType();
        mediaType = ( (RealStreamEvent) st).getMediaType();
        rtspLink = ( (RealStreamEvent) st).getRtspLink();
        return this;
    }

    /**
     * Unknown child names are ignored, and a repeated name overwrites the earlier value. The
     * Stream child is handed to the held client to parse.
     */
    public Object setClass(Element e) {
        Iterator it = e.getChildren().iterator();
        while (it.hasNext()) {
            Element et = (Element) it.next();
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

    public void setClient(Client client) {
        // Fills the held client from the argument instead of storing the argument's reference.
        this.client.setClass(client);
    }

    public Client getClient() {
        return client;
    }

    public void setRtspLink(String rtspLink) {
        this.rtspLink = rtspLink;
    }

    public String getRtspLink() {
        return rtspLink;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getEventType() {
        return eventType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

    public String getSessionID() {
        return sessionID;
    }

    public String toXML(String delimiter) {
        String stream = "";
        stream += "<RealStreamEvent>";
        stream += delimiter;
        stream += "  <SessionID>" + sessionID + "</SessionID>";
        stream += delimiter;
        stream += "  <StreamID>" + streamID + "</StreamID>";
        stream += delimiter;
        stream += "  <EventType>" + eventType + "</EventType>";
        stream += delimiter;
        // MediaType and RTSPLink are left out when null. The other text elements are always
        // written, and a null there becomes the text null through string concatenation.
        if (mediaType != null) {
            stream += "  <MediaType>" + mediaType + "</MediaType>";
            // The extra two spaces indent the client element that follows, which also gets the
            // deeper delimiter.
            stream += delimiter + "  ";
        }
        if (client != null) {
            stream += client.toXML(delimiter + "  ");
            stream += delimiter;
        }
        if (rtspLink != null) {
            stream += "  <RTSPLink>" + rtspLink + "</RTSPLink>";
            stream += delimiter;
        }
        stream += "  <ImagePath>" + imagePath + "</ImagePath>";
        stream += delimiter;
        stream += "</RealStreamEvent>";
        return stream;
    }

    /**
     * Fixed example with placeholder values. It needs a non-null client, which the constructor
     * provides.
     */
    public String getSample() {
        String sample = null;
        sample = "<RealStreamEvent>";
        sample += "<SessionID>" + "sessionID" + "</SessionID>";
        sample += "<EventType>" + "ByeStream" + "</EventType>";
        sample += "<MediaType>" + "mediaType" + "</MediaType>";
        sample += client.getSample() + "";
        sample += "<RtspLink>" + "imagePath" + "</RtspLink>";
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

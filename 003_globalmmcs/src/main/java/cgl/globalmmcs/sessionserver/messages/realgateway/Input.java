package cgl.globalmmcs.sessionserver.messages.realgateway;

import cgl.globalmmcs.sessionserver.messages.MessageObject;

import java.util.Iterator;

import org.jdom.Element;

/**
 * Broadcast settings for one stream. Only media type, receiver IP and port, stream name, author
 * and title travel in XML. The other fields keep their defaults unless copied from another Input.
 */
public class Input
    extends MessageObject {
    public int audience = 3;
    public int helixPortNo = 6060;
    public int uMaxStartupLatency = 4;
    public int uMaxTimeBetweenKeyFrames = 10;
    // two hours in milliseconds
    public long duration = 60 * 60 * 2* 1000;
    public int videoMode = 1;
    public int audioMode = 1;

    public int isAudio = 0;
    public int isVideo = 1;
    public int jmfReceiverPort = 5690;
    public String jmfReceiverIP = "127.0.0.1";
    public String streamName = "livemixedvideo.rm";
    public String title = "Broadcasting Stream";
    public String author = "Jane Doe";
    public String password = "PASSWORD_PLACEHOLDER";
    public String username = "globalmmcs";
    public String broadcastAddress = "broadcast.example";

    /**
     * Unknown child names are ignored, and a repeated name overwrites the earlier value. Any
     * exception ends the loop: fields read so far stay set and later ones keep their previous
     * values.
     */
    public Object setClass(Element e) {
        try {
            Iterator it = e.getChildren().iterator();
            while (it.hasNext()) {
                // The parameter is reused for the current child, so after this line e no longer
                // refers to the parent.
                e = (Element) it.next();
                // Both flags are set together so exactly one is 1. Media text other than audio or
                // video leaves them as they were.
                if (e.getName().equalsIgnoreCase("MediaType")) {
                    if (e.getTextTrim().equalsIgnoreCase("audio")) {
                        this.isVideo = 0;
                        this.isAudio = 1;
                    }
                    else if (e.getTextTrim().equalsIgnoreCase("video")) {
                        this.isAudio = 0;
                        this.isVideo = 1;
                    }
                }
                else if (e.getName().equalsIgnoreCase("IPAddress")) {
                    this.jmfReceiverIP = e.getTextTrim();
                }
                else if (e.getName().equalsIgnoreCase("PortNumber")) {
                    // Non-numeric text throws here, so children after PortNumber are not read.
                    this.jmfReceiverPort = Integer.parseInt(e.getTextTrim());
                }
                else if (e.getName().equalsIgnoreCase("StreamName")) {
                    this.streamName = e.getTextTrim();
                }
                else if (e.getName().equalsIgnoreCase("Author")) {
                    this.author = e.getTextTrim();
                }
                else if (e.getName().equalsIgnoreCase("Title")) {
                    this.title = e.getTextTrim();
                }
            }
        } catch (Exception me) {}
        return this;
    }

    /**
     * obj must be an Input, or the cast throws ClassCastException. Every field is copied,
     * including those not carried in XML.
     */
    public Object setClass(MessageObject obj) {
        Input inp = new Input();
        inp = (Input) obj;
        this.audience = inp.audience;
        this.audioMode = inp.audioMode;
        this.author = inp.author;
        this.broadcastAddress = inp.broadcastAddress;
        this.duration  = inp.duration;
        this.helixPortNo = inp.helixPortNo;
        this.isAudio = inp.isAudio;
        this.isVideo = inp.isVideo;
        this.jmfReceiverIP = inp.jmfReceiverIP;
        this.jmfReceiverPort = inp.jmfReceiverPort;
        this.password = inp.password;
        this.streamName = inp.streamName;
        this.title = inp.title;
        this.uMaxStartupLatency = inp.uMaxStartupLatency;
        this.uMaxTimeBetweenKeyFrames = inp.uMaxTimeBetweenKeyFrames;
        this.username = inp.username;
        this.videoMode = inp.videoMode;
        return this;
    }

    public String getSample() {
        String str = null;
        return str;
    }

    /**
     * Writes the six element names setClass(Element) reads, with the delimiter after each line.
     */
    public String toXML(String delimiter) {
        String input = "";
        input += "<Input>";
        input += delimiter;
        // Any isAudio value other than 1 is written as video.
        input += "  <MediaType>" + (isAudio == 1 ? "audio" : "video") + "</MediaType>";
        input += delimiter;
        input += "  <IPAddress>" + jmfReceiverIP + "</IPAddress>";
        input += delimiter;
        input += "  <PortNumber>" + jmfReceiverPort + "</PortNumber>";
        input += delimiter;
        input += "  <StreamName>" + streamName + "</StreamName>";
        input += delimiter;
        input += "  <Author>" + author + "</Author>";
        input += delimiter;
        input += "  <Title>" + title + "</Title>";
        input += delimiter;
        input += "</Input>";
        return input;
    }

    public String getJmfReceiverIP() {
        return this.jmfReceiverIP;
    }

    public int getJmfReceiverPort() {
        return this.jmfReceiverPort;
    }

    public void setJmfReceiverIP(String jmfReceiverIP) {
        this.jmfReceiverIP = jmfReceiverIP;
    }

    public void setJmfReceiverPort(int jmfReceiverPort) {
        this.jmfReceiverPort = jmfReceiverPort;
    }

    public String getStreamName() {
        return streamName;
    }

    public void setStreamName(String streamName) {
        this.streamName = streamName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIsAudio() {
        return isAudio;
    }

    public void setIsAudio(int isAudio) {
        this.isAudio = isAudio;
    }

    public int getIsVideo() {
        return isVideo;
    }

    public void setIsVideo(int isVideo) {
        this.isVideo = isVideo;
    }

    public String getBroadcastAddress() {
        return this.broadcastAddress;
    }

    public void setBroadcastAddress(String broadcastAddress) {
        this.broadcastAddress = broadcastAddress;
    }
}

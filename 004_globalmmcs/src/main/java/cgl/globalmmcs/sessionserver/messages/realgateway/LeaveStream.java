/*
 * Models a leave-stream request for one session, client and stream, read from a JDOM element or
 * copied from another LeaveStream, and written back as a request or as a reply. The three IDs
 * travel both ways, while Result and Reason are set by the caller and appear only in the reply
 * form. Both XML writers put the par string between elements, so "\n" gives one element per line
 * and "" gives a single line.
 */
package cgl.globalmmcs.sessionserver.messages.realgateway;

import cgl.globalmmcs.sessionserver.messages.MessageObject;

import java.util.Iterator;

import org.jdom.Element;

public class LeaveStream extends MessageObject {


    private String reason = null;
    private String result = null;
    private String sessionID = null;
    private String clientID = null;
    private String streamID = null;


    public LeaveStream() {
    }


    /**
     * Only the session ID is set here; the client and stream IDs stay null until they are parsed
     * or set.
     */
    public LeaveStream(String tmpSessionID) {
        sessionID = tmpSessionID;
    }


    /**
     * Child names are matched ignoring case, and unknown children are skipped. An ID whose element
     * is absent keeps its earlier value rather than being reset.
     */
    public Object setClass(Element e) {
        Element et;
        for (Iterator it = e.getChildren().iterator(); it.hasNext();) {
            et = (Element) it.next();
            if (et.getName().equalsIgnoreCase("SessionID")) {
                sessionID = et.getTextTrim();
            }
            else if (et.getName().equalsIgnoreCase("ClientID")) {
                clientID = et.getTextTrim();
            }
            else if (et.getName().equalsIgnoreCase("StreamID")) {
                streamID = et.getTextTrim();
            }
        }
        return this;
    }
    /**
     * obj must be a LeaveStream, or the cast throws ClassCastException. Only the three IDs are
     * copied, and reason and result keep their current values.
     */
    public Object setClass(MessageObject obj) {
        sessionID = ((LeaveStream) obj).getSessionID();
        clientID = ((LeaveStream)obj).getClientID();
        streamID = ((LeaveStream) obj).getStreamID();
        return this;
    }
    public void setReason(String x) {
        reason = x;
    }


    public String getReason() {
        return reason;
    }


    public void setResult(String x) {
        result = x;
    }


    public String getResult() {
        return result;
    }


    /**
     * No sample text is provided for this message, so callers get null.
     */
    public String getSample() {
        return null;
    }


    public void setSessionID(String x) {
        sessionID = x;
    }


    public String getSessionID() {
        return sessionID;
    }

    public void setStreamID(String x) {
        streamID = x;
    }


    public String getStreamID() {
        return streamID;
    }


    /**
     * Unset fields print as the text "null". For example, with session "s1", the other fields null
     * and par "\n", the output begins "<LeaveStream>\n  <SessionID>s1</SessionID>\n
     * <ClientID>null</ClientID>".
     */
    public String toXML(String par) {
        String leavestream = "";

        leavestream += "<LeaveStream>";
        leavestream += par;

        leavestream += "  <SessionID>" + sessionID +
                "</SessionID>";
        leavestream += par;
        leavestream += "  <ClientID>" + clientID +
                "</ClientID>";
        leavestream += par;
        leavestream += "  <StreamID>" + streamID +
                "</StreamID>";
        leavestream += par;
        leavestream += "</LeaveStream>";
        return leavestream;
    }


    /**
     * Same layout as toXML, under a different root, with Result and Reason appended after the IDs.
     */
    public String toXMLReply(String par) {
        String leavestream = "";

        leavestream += "<LeaveStreamReply>";
        leavestream += par;

        leavestream += "  <SessionID>" + sessionID +
                "</SessionID>";
        leavestream += par;
        leavestream += "  <ClientID>" + clientID +
                "</ClientID>";
        leavestream += par;
        leavestream += "  <StreamID>" + streamID +
                "</StreamID>";
        leavestream += par;
        leavestream += "  <Result>" + result + "</Result>";
        leavestream += par;
        leavestream += "  <Reason>" + reason + "</Reason>";
        leavestream += par;
        leavestream += "</LeaveStreamReply>";
        return leavestream;
    }

    /**
     * Prefixes the XML declaration and passes an empty separator, so the whole reply is one line.
     */
    public String toXMLReply() {
        String str =
                "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
        str += toXMLReply("");
        return str;
    }
    public String getClientID() {
        return clientID;
    }
    public void setClientID(String clientID) {
        this.clientID = clientID;
    }

}

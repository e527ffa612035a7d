package cgl.globalmmcs.sessionserver.messages;

import java.util.Iterator;
import java.util.LinkedList;

import org.jdom.Element;

/**
 * Session message. toXML writes the request form (SessionID, Active, Communities) and toXMLReply
 * writes the reply form (SessionID, Result, Reason). Neither form carries all five fields.
 */
public class ActiveSession extends MessageObject {
    private LinkedList communities = null;
    private String reason = null;
    private String result = null;
    private String sessionID = null;
    private boolean active = false;

    public ActiveSession() {
        communities = new LinkedList();

        // msgType is set here and again in setActive and both setClass overloads, so it always
        // reads "ActiveSession".
        msgType = "ActiveSession";
    }

    /**
     * Sets the active field to true or false.
     *
     * @param active - The boolean value.
     */
    public void setActive(boolean active) {
        this.active = active;
        msgType = "ActiveSession";
    }

    /**
     * Gets the active field.
     *
     * @return - The boolean value of active.
     */
    public boolean isActive() {
        return active;
    }

    /**
     * Sets the class by filling in the data by using
     * XML representation of ActiveSession.
     *
     * @param e - Jdom Element of ActiveSession.
     * @return - Pointer to itself.
     */
    public Object setClass(Element e) {
        msgType = "ActiveSession";

        // Child names match case-insensitively and their text is trimmed. Unknown children are
        // ignored, and fields missing from the XML keep their current values.
        Iterator it = e.getChildren().iterator();

        while (it.hasNext()) {
            Element et = (Element) it.next();

            if (et.getName().equalsIgnoreCase("SessionID")) {
                sessionID = et.getTextTrim();
            } else if (et.getName().equalsIgnoreCase("Active")) {
                // Only the text "true", in any letter case, gives true. Anything else, including
                // empty text, gives false.
                active = et.getTextTrim().equalsIgnoreCase("true");
            } else if (et.getName().equalsIgnoreCase("Communities")) {
                // Parsed communities are appended without clearing the list first, so parsing
                // twice into one instance keeps the earlier entries.
                Iterator itcm = et.getChildren().iterator();

                while (itcm.hasNext()) {
                    Element etcm = (Element) itcm.next();
                    // Every child of Communities becomes a Community, whatever its element name
                    // is.
                    Community cm = new Community();
                    cm.setClass(etcm);

                    communities.add(cm);
                }
            } else if (et.getName().equalsIgnoreCase("Result")) {
                result = et.getTextTrim();
            } else if (et.getName().equalsIgnoreCase("Reason")) {
                reason = et.getTextTrim();
            }
        }

        return this;
    }

    /**
     * Sets the class with values of an instance of ActiveSession.
     *
     * @param as - The ActiveSession instance.
     * @return - Pointer to itself.
     */
    public Object setClass(MessageObject as) {
        msgType = "ActiveSession";
        // The argument must be an ActiveSession, or the cast throws ClassCastException.
        sessionID = ((ActiveSession) as).getSessionID();
        active = ((ActiveSession) as).isActive();

        // Each Community is copied into a new instance, so this list holds no Community objects
        // from the source.
        communities.clear();

        for (int i = 0; i < ((ActiveSession) as).getCommunities().size(); i++) {
            Community comm = new Community();
            comm.setClass((Community) ((ActiveSession) as).getCommunities()
                                                          .get(i));
            communities.add(comm);
        }

        result = ((ActiveSession) as).getResult();
        reason = ((ActiveSession) as).getReason();

        return this;
    }

    /**
     * Sets the communities.
     *
     * @param communities - The LinkedList of communities.
     */
    public void setCommunities(LinkedList communities) {
        // The given list is stored by reference, so later changes made by the caller show up here.
        this.communities = communities;
    }

    /**
     * Gets the LinkedList of communities.
     *
     * @return - The LinkedList instance.
     */
    public LinkedList getCommunities() {
        return communities;
    }

    /**
     * Sets the reason.
     *
     * @param reason - The string containing the reason.
     */
    public void setReason(String reason) {
        this.reason = reason;
    }

    /**
     * Gets the reason field.
     *
     * @return - The String value containing the reason.
     */
    public String getReason() {
        return reason;
    }

    /**
     * Sets the result.
     *
     * @param result - The string containing the result.
     */
    public void setResult(String result) {
        this.result = result;
    }

    /**
     * Gets the result.
     *
     * @return - The string containing the result.
     */
    public String getResult() {
        return result;
    }

    /**
     * Sets the session id for this active session.
     *
     * @param sessionID - The string containing the session ID.
     */
    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

    /**
     * Gets the session id of this active session.
     *
     * @return - The string containing the session ID.
     */
    public String getSessionID() {
        return sessionID;
    }

    /**
     * Constructs the XML representation of this instance.
     *
     * @param delimiter - The space delimiter.
     * @return - The string containing the XML representation.
     */
    public String toXML(String delimiter) {
        // A null field is concatenated as the literal text "null", for example
        // "<SessionID>null</SessionID>". Result and Reason are not written here.
        String activesession = "";
        activesession += "<ActiveSession>";
        activesession += delimiter;
        activesession += ("  <SessionID>" + escape(sessionID) + "</SessionID>");
        activesession += delimiter;
        activesession += ("  <Active>" +
        ((active) ? "true" : "false") + "</Active>");
        activesession += delimiter;
        activesession += "  <Communities>";

        // With delimiter "\n", each <Community> starts on its own line, indented four spaces. Its
        // children are indented six spaces, because Community.toXML adds two more to the delimiter
        // it receives.
        for (int i = 0; i < communities.size(); i++) {
            activesession += (delimiter + "    ");
            activesession += (((Community) communities.get(i)).toXML(delimiter +
                    "    "));
        }

        activesession += delimiter;
        activesession += "  </Communities>";
        activesession += delimiter;
        activesession += "</ActiveSession>";

        return activesession;
    }

    /**
     * Constructs the XML reply with the specified space delimiter.
     *
     * @param delimiter - The space delimeter.
     * @return - The string containing the XML reply.
     */
    public String toXMLReply(String delimiter) {
        String activesessionreply = "";
        activesessionreply += "<ActiveSessionReply>";
        activesessionreply += delimiter;
        activesessionreply += ("  <SessionID>" + escape(sessionID) + "</SessionID>");
        activesessionreply += delimiter;
        activesessionreply += ("  <Result>" + escape(result) + "</Result>");
        activesessionreply += delimiter;
        activesessionreply += ("  <Reason>" + escape(reason) + "</Reason>");
        activesessionreply += delimiter;
        activesessionreply += "</ActiveSessionReply>";

        return activesessionreply;
    }

    /**
     * Constructs the XML Reply without any space delimiter.
     *
     * @return - The string containing the XML Reply.
     */
    public String toXMLReply() {
        // The empty delimiter keeps the reply on one line after the XML declaration.
        String activesessionreply =
                "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
        activesessionreply += toXMLReply("");

        return activesessionreply;
    }

    /**
     * Gets the sample xml document for ActiveSession.
     */
    public String getSample() {
        // Placeholder document with two identical communities and no whitespace.
        String sample = null;
        Community cm = new Community();
        sample = "<ActiveSession>";
        sample += "<SessionID>sessionID</SessionID>";
        sample += "<Active>true</Active>";
        sample += "<Communities>";
        sample += (cm.getSample());
        sample += (cm.getSample());
        sample += "</Communities>";
        sample += "</ActiveSession>";

        return sample;
    }

    /**
     * Gets the reply sample for ActiveSession.
     */
    public String getSampleReply() {
        String sample = null;
        sample = "<ActiveSessionReply>";
        sample += "<SessionID>sessionID</SessionID>";
        sample += "<Result>result</Result>";
        sample += "<Reason>reason</Reason>";
        sample += "</ActiveSessionReply>";

        return sample;
    }

    /**
     * Replaces only &, < and > with entities, which is enough for element text. Quotes pass
     * through unchanged. Null in gives null out.
     */
    private static String escape(String value) {
        if (value == null) {
            return null;
        }

        StringBuffer sb = new StringBuffer(value.length());

        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);

            if (c == '&') {
                sb.append("&amp;");
            } else if (c == '<') {
                sb.append("&lt;");
            } else if (c == '>') {
                sb.append("&gt;");
            } else {
                sb.append(c);
            }
        }

        return sb.toString();
    }
}

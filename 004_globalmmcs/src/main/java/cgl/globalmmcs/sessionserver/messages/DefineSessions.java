package cgl.globalmmcs.sessionserver.messages;

import java.util.Iterator;
import java.util.LinkedList;

import org.jdom.Element;

/**
 * The request has an empty body. The reply lists SessionInformationEvent entries.
 */
public class DefineSessions extends MessageObject {
    private LinkedList sessionEvents = new LinkedList();
    private boolean request = false;
    /**
     * An instance counts as a response until a parse or copy finds no events.
     */
    private boolean response = true;

    public DefineSessions() {
        msgType = "DefineSessions";
    }

    /**
     * Sets the class using the information from xml.
     *
     * @param e - The Jdom Element.
     * @return - The pointer to the DefineSessions class.
     */
    public Object setClass(Element e) {
        msgType = "DefineSessions";
        // Clearing first stops a second parse from adding to the events of the first.
        sessionEvents.clear();

        try {
            Iterator it = e.getChildren().iterator();

            while (it.hasNext()) {
                // The parameter is reused for each child, so it no longer refers to the root after
                // the loop.
                e = (Element) it.next();

                if (e.getName().equalsIgnoreCase("SessionInformationEvent")) {
                    SessionInformationEvent sie = new SessionInformationEvent();
                    sie.setClass(e);
                    sessionEvents.add(sie);
                }
            }

            // An empty message marks a request. A non-empty one leaves both flags as they were, so
            // they never move back toward response here.
            if (sessionEvents.size() <= 0) {
                request = true;
                response = false;
            }
        } catch (Exception e1) {
        }

        return this;
    }

    /**
     * This sets from the information from other message object.
     *
     * @param ds - The message object.
     * @return - The pointer to the DefineSessions class.
     */
    public Object setClass(MessageObject ds) {
        msgType = "DefineSessions";
        // This instance gets its own copy of the source's events, so neither list empties or
        // changes the other.
        sessionEvents = new LinkedList(((DefineSessions) ds).getSessionEvents());

        if (sessionEvents.size() <= 0) {
            request = true;
            response = false;
        }

        return this;
    }

    /**
     * Sets the boolean request to true or false.
     *
     * @param request - Boolean whether this is a request or not.
     */
    public void setRequest(boolean request) {
        this.request = request;
    }

    /**
     * Gets the boolean request.
     *
     * @return - True or false.
     */
    public boolean isRequest() {
        return request;
    }

    /**
     * Set the boolean response to true or false.
     *
     * @param response - A boolean value.
     */
    public void setResponse(boolean response) {
        this.response = response;
    }

    /**
     * Gets the boolean response.
     *
     * @return - True or false.
     */
    public boolean isResponse() {
        return response;
    }

    /**
     * Gets a sample XML message for DefineSessions.
     */
    public String getSample() {
        String sample = null;
        sample = "<DefineSessions>";
        sample += "</DefineSessions>";

        return sample;
    }

    /**
     * Gets a sample XML reply for DefineSessions.
     */
    public String getSampleReply() {
        String sample = null;
        SessionInformationEvent sie = new SessionInformationEvent();
        sample = "<DefineSessionsReply>";
        sample += (sie.getSample());
        sample += (sie.getSample());
        sample += (sie.getSample());
        sample += "</DefineSessionsReply>";

        return sample;
    }

    public void setSessionEvents(LinkedList sessionEvents) {
        this.sessionEvents = sessionEvents;
    }

    public LinkedList getSessionEvents() {
        return sessionEvents;
    }

    /**
     * Constructs the XML representation of this instance.
     *
     * @param delimiter - The space delimiter.
     * @return - The string containing the XML request.
     */
    public String toXML(String delimiter) {
        // Always an empty request, whatever events are held.
        String definedSessions = "";
        definedSessions += "<DefineSessions>";
        definedSessions += delimiter;
        definedSessions += "</DefineSessions>";
        return definedSessions;
    }

    /**
     * This constructs the XML Reply with the specified space delimiter.
     *
     * @param delimiter - The space delimeter.
     * @return - The string containing the XML Reply.
     */
    public String toXMLReply(String delimiter) {
        // With delimiter "\n" and one event, the result is
        // "<DefineSessionsReply>\n<event...>\n</DefineSessionsReply>". The event's children get
        // two more spaces of indent than its opening tag.
        String definedSessions = "";
        definedSessions += "<DefineSessionsReply>";
        definedSessions += delimiter;

        for (int i = 0; i < sessionEvents.size(); i++) {
            definedSessions += ((SessionInformationEvent) sessionEvents.get(i))
                                       .toXML(delimiter + "  ");
            definedSessions += delimiter;
        }

        definedSessions += "</DefineSessionsReply>";

        return definedSessions;
    }

    /**
     * This constructs the XML Reply without any space delimiter.
     *
     * @return - The string containing the XML Reply.
     */
    public String toXMLReply() {
        // The empty delimiter keeps the reply on one line after the XML declaration.
        String definedSessions = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
        definedSessions += toXMLReply("");

        return definedSessions;
    }
}

package cgl.xgsp.messages;

import org.jdom.Element;

/** Abstract Class that is the base class for all other XML messages
 *
 */
public abstract class XMLMessage {
    /**
     * One parser per message object, reused by every parseClass(String) call on this instance, so
     * each parse replaces the state left by the previous one.
     */
    SessionParser sp = new SessionParser();
    String msgType = null;

    public abstract Object parseClass(Element RME);


    /**
     * Creates a copy of the given message.
     *
     * @return Object
     */
    public abstract Object cloneClass(XMLMessage message);


    /**
     * Method used to derive the relevant class object from the given XML string.
     *
     * @param xmlStr XML text to parse
     * @return Object
     */
    public Object parseClass(String xmlStr) {
        // Must run before getRootElement, which reads the result of the most recent parse.
        sp.parse(xmlStr);
        return parseClass(sp.getRootElement());
    }

    public String getMessageType() {
        return msgType;
    }

    public void setMessageType(String msg) {
        this.msgType = msg;
    }

    /**
     * XML Representation of the message, must call after initializing the object.
     *
     * @param indentation indentation to be displayed in the XML
     * @return String
     */
    public abstract String toXML(String indentation);

    /**
     * XML Representation of the message, must call after initializing the object. Prepends the XML declaration
     * to toXML(String) called with no indentation.
     *
     * @return String
     */
    public String toXML() {
        // The declaration is followed directly by the body with no line break.
        String str = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
        str += toXML("");
        return str;
    }

    /**
     * An example message
     *
     * @param endoffset endoffset to be displayed in the XML
     * @return String
     */
    public String toSampleXML(String endoffset) {
        // Only the declaration and endoffset are returned; no subclass content is included.
        String str = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
        str += endoffset;
        return str;
    }
}

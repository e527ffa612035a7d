package cgl.globalmmcs.sessionserver.messages;

import java.util.Iterator;

import org.jdom.Element;

/**
 * Client fields, optionally wrapped in an element whose tag name is the alias.
 */
public class Client extends MessageObject {
    private String alias = null;
    private String description = null;
    private String username = null;
    private int topicNumber = 0;
    private long SSRC = 0;

    /**
     * The alias becomes a tag name without escaping, so it must be a valid XML element name.
     */
    public Client(String alias) {
        this.alias = alias;
    }

    public Client() {
    }

    /**
     * This sets the alias of the client.
     *
     * @param alias - The alias as String.
     */
    public void setAlias(String alias) {
        this.alias = alias;
    }

    /**
     * Gets the alias of the client.
     *
     * @return - Alias in String format.
     */
    public String getAlias() {
        return alias;
    }

    /**
     * Sets this class using information from an XML document.
     *
     * @param e - Jdom Element.
     * @return - Pointer to itself.
     */
    public Object setClass(Element e) {
        // Only UserName, SSRC and Description are read. Alias and topicNumber keep their current
        // values.
        Iterator it = e.getChildren().iterator();

        while (it.hasNext()) {
            Element et = (Element) it.next();

            if (et.getName().equalsIgnoreCase("UserName")) {
                username = et.getTextTrim();
            } else if (et.getName().equalsIgnoreCase("SSRC")) {
                // Empty or non-numeric SSRC text throws NumberFormatException. Fields read before
                // it stay set.
                SSRC = Long.parseLong(et.getTextTrim());
            } else if (et.getName().equalsIgnoreCase("Description")) {
                description = et.getTextTrim();
            }
        }

        return this;
    }

    /**
     * Sets this class using the information from an instance
     * of Client class.
     *
     * @param cl - Client object to be copied from.
     * @return - Pointer to itself.
     */
    public Object setClass(MessageObject cl) {
        // The argument must be a Client. The alias is not copied, but topicNumber is, even though
        // toXML never writes it.
        username = ((Client) cl).getUsername();
        SSRC = ((Client) cl).getSSRC();
        description = ((Client) cl).getDescription();
        topicNumber = ((Client) cl).getTopicNumber();

        return this;
    }

    /**
     * Set the description of the Client.
     *
     * @param description - The client's description.
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Gets the description of the Client.
     *
     * @return - The Client's description.
     */
    public String getDescription() {
        return description;
    }

    /**
     * Sets the SSRC of the Client.
     *
     * @param SSRC - The SSRC id of the Client.
     */
    public void setSSRC(long SSRC) {
        this.SSRC = SSRC;
    }

    /**
     * Get the SSRC of the Client.
     *
     * @return - The SSRC identification of the Client.
     */
    public long getSSRC() {
        return SSRC;
    }

    /**
     * This sets the topic number of the Client.
     *
     * @param topicNumber - The topic number of the Client.
     */
    public void setTopicNumber(int topicNumber) {
        this.topicNumber = topicNumber;
    }

    /**
     * This gets the topic number of the Client.
     *
     * @return - The topic number of the Client.
     */
    public int getTopicNumber() {
        return topicNumber;
    }

    /**
     * This sets the username of the Client.
     *
     * @param username - The username of the Client.
     */
    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * This gets the username of the Client.
     *
     * @return - The username of the Client.
     */
    public String getUsername() {
        return username;
    }

    /**
     * Constructs the XML representation of this Client.
     *
     * @param delimiter - The delimeter for spacing.
     * @return - The string containing the XML document.
     */
    public String toXML(String delimiter) {
        // With alias "C" and delimiter "\n" the output is "<C>\n  <UserName>u</UserName>\n
        // <SSRC>5</SSRC>\n  <Description>d</Description>\n</C>". Without an alias there is no
        // wrapper and no extra indent.
        String client = "";
        String delim = delimiter;

        if (alias != null) {
            delim += "  ";
            client += "<" + alias + ">";
            client += delim;
        }

        client += ("<UserName>" + escape(username) + "</UserName>");
        client += delim;
        // SSRC is written as a decimal long, the same form parseLong reads back.
        client += ("<SSRC>" + SSRC + "</SSRC>");
        client += delim;

        String desc = description;

        if (desc != null) {
            desc = escape(desc);
        }

        client += ("<Description>" + desc + "</Description>");

        if (alias != null) {
            client += delimiter;
            client += "</" + alias + ">";
        }

        return client;
    }

    public String getSample() {
        String sample = "";

        if (alias != null) {
            sample += "<" + alias + ">";
        }

        sample += "<UserName>userName</UserName>";
        sample += "<SSRC>5555</SSRC>";
        sample += "<Description>description</Description>";

        if (alias != null) {
            sample += "</" + alias + ">";
        }

        return sample;
    }

    /**
     * Replaces only &, < and > with entities. Null in gives null out, which concatenation then
     * renders as "null".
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

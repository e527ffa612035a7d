package cgl.globalmmcs.sessionserver.messages;

import java.util.Iterator;

import org.jdom.Element;

/**
 * One community entry with a type, a name and a room id. It is used inside ActiveSession's
 * Communities list.
 */
public class Community extends MessageObject {
    private String communityName = null;
    private String communityType = null;
    private String roomID = null;

    public Community() {
    }

    /**
     * The arguments come in the order type, name, room id, which differs from the field order.
     */
    public Community(String commType, String commName, String rID) {
        communityType = commType;
        communityName = commName;
        roomID = rID;
    }

    /**
     * Sets the class by filling in the data by using
     * XML representation of Community.
     *
     * @param e - Jdom Element of Community.
     * @return - Pointer to itself.
     */
    public Object setClass(Element e) {
        // Unknown children are ignored, and fields missing from the XML keep their current values.
        // Names match case-insensitively.
        Iterator it = e.getChildren().iterator();

        while (it.hasNext()) {
            Element et = (Element) it.next();

            if (et.getName().equalsIgnoreCase("CommunityType")) {
                communityType = et.getTextTrim();
            } else if (et.getName().equalsIgnoreCase("CommunityName")) {
                communityName = et.getTextTrim();
            } else if (et.getName().equalsIgnoreCase("RoomID")) {
                roomID = et.getTextTrim();
            }
        }

        return this;
    }

    /**
     * Sets the class with values of another Community instance.
     *
     * @param comm - The Community instance.
     * @return - Pointer to itself.
     */
    public Object setClass(MessageObject comm) {
        // The argument must be a Community, or the cast throws ClassCastException. Only the three
        // string references are copied.
        communityName = ((Community) comm).getCommunityName();
        communityType = ((Community) comm).getCommunityType();
        roomID = ((Community) comm).getRoomID();

        return this;
    }

    /**
     * Sets the community name of this Community instance.
     *
     * @param communityName - The community name.
     */
    public void setCommunityName(String communityName) {
        this.communityName = communityName;
    }

    /**
     * Gets the community name.
     *
     * @return - The community name.
     */
    public String getCommunityName() {
        return communityName;
    }

    /**
     * Sets the community type.
     *
     * @param communityType - The community type.
     */
    public void setCommunityType(String communityType) {
        this.communityType = communityType;
    }

    /**
     * Returns the community type.
     *
     * @return - The community type.
     */
    public String getCommunityType() {
        return communityType;
    }

    /**
     * Sets the room ID of this community.
     *
     * @param roomID - The room ID string.
     */
    public void setRoomID(String roomID) {
        this.roomID = roomID;
    }

    /**
     * Gets the room ID of this comunity.
     *
     * @return - The room number.
     */
    public String getRoomID() {
        return roomID;
    }

    /**
     * Constructs the XML representation of this instance.
     *
     * @param delimiter - The space delimeter.
     * @return - The string containing the XML representation.
     */
    public String toXML(String delimiter) {
        // The caller supplies any indent before <Community>, and children go at delimiter plus two
        // spaces. With delimiter "\n" the result is "<Community>\n
        // <CommunityType>t</CommunityType>\n  ...\n</Community>".
        String community = "";
        community += "<Community>";
        community += delimiter;
        community += ("  <CommunityType>" + escape(communityType) + "</CommunityType>");
        community += delimiter;
        community += ("  <CommunityName>" + escape(communityName) + "</CommunityName>");
        community += delimiter;
        community += ("  <RoomID>" + escape(roomID) + "</RoomID>");
        community += delimiter;
        community += "</Community>";

        return community;
    }

    /**
     * Placeholder text. ActiveSession.getSample inserts it unchanged.
     */
    public String getSample() {
        String sample = null;
        sample = "<Community>";
        sample += "<CommunityType>communityType</CommunityType>";
        sample += "<CommunityName>communityName</CommunityName>";
        sample += "<RoomID>roomID</RoomID>";
        sample += "</Community>";

        return sample;
    }

    /**
     * Replaces only &, < and > with entities. Null in gives null out.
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

/*
 * Describes one media stream by its type, its transport and an ordered list of format strings. It
 * converts between XML elements, copies of other descriptions and XML text. The Transport object
 * is created along with the description and is updated in place through its own setClass, except
 * when setClass(Element) reads a Transport child. JoinSession uses isEmpty to decide which
 * descriptions to copy or write.
 */
package cgl.globalmmcs.sessionserver.messages;

import java.util.Iterator;
import java.util.LinkedList;

import org.jdom.Element;

public class MediaDescription
    extends MessageObject {

  private String mediaType = null;
  private Transport transport = null;
  private LinkedList mediaFormat = null;

  public MediaDescription() {
    transport = new Transport();
    mediaFormat = new LinkedList();
  }

  /**
   * Copies the formats element by element, so later changes to mdFormat do not affect this
   * description.
   */
  public MediaDescription(String mdType, int portno, LinkedList mdFormat) {
    mediaFormat = new LinkedList();
    transport = new Transport();
    mediaType = mdType;
    this.transport.setPortNo(portno);
    for (int i = 0; i < mdFormat.size(); i++) {
      mediaFormat.add(i, mdFormat.get(i));
    }
  }

  /**
   * Counts as non-empty only when a media type is set and the transport reports content.
   */
  public boolean isEmpty() {
    if (transport.isEmpty() != true && mediaType != null) {
      return false;
    }
    return true;
  }

  public Object setClass(Element e) {
    for (Iterator itMedia = e.getChildren().iterator(); itMedia.hasNext(); ) {
      Element et = (Element) itMedia.next();
      if (et.getName().equalsIgnoreCase("MediaType")) {
        mediaType = et.getTextTrim();
      }
      else if (et.getName().equalsIgnoreCase("Transport")) {
        // The transport is replaced by whatever its setClass returns, cast to Transport.
        transport = (Transport) transport.setClass(et);
      }
      else if (et.getName().equalsIgnoreCase("MediaFormat")) {
        // Formats are appended in document order, after any that are already held.
        addMediaFormat(et.getTextTrim());
      }
    }
    return this;
  }

  public Object setClass(MessageObject md) {
    MediaDescription md1 = (MediaDescription) md;
    this.mediaType = md1.getMediaType();
    this.transport.setClass(md1.getTransport());
    // Clears the existing formats first so the result mirrors md exactly instead of adding to
    // them.
    if (mediaFormat.size() >= 1) {
      for (int k = mediaFormat.size(); k > 0; k--) {
        mediaFormat.removeLast();
      }
    }
    for (int i = 0; i < md1.getMediaFormat().size(); i++) {
      mediaFormat.add(md1.getMediaFormat().get(i));
    }
    return this;
  }

  /**
   * Appends rather than replaces, so call it on a fresh description to hold only mdFormat.
   */
  public void setMediaFormat(LinkedList mdFormat) {
    for (int i = 0; i < mdFormat.size(); i++) {
      mediaFormat.add(mdFormat.get(i));
    }
  }

  public LinkedList getMediaFormat() {
    return mediaFormat;
  }

  public void setMediaType(String mdType) {
    mediaType = mdType;
  }

  public String getMediaType() {
    return mediaType;
  }

  public void setTransport(Transport tr) {
    transport.setClass(tr);
  }

  public Transport getTransport() {
    return transport;
  }

  public void addMediaFormat(String mdFormat) {
    mediaFormat.add(mdFormat);
  }

  public void addMediaFormat(int i, String mdFormat) {
    mediaFormat.add(i, mdFormat);
  }

  public String toXML(String delimiter) {
    String mediaDesc = "";

    mediaDesc += "<MediaDes>";
    mediaDesc += delimiter;
    mediaDesc += "  <MediaType>" + mediaType + "</MediaType>";
    mediaDesc += delimiter + "  ";
    mediaDesc += transport.toXML(delimiter + "  ");
    if (mediaFormat.size() != 0) {
      for (int i = 0; i < mediaFormat.size(); i++) {
        mediaDesc += delimiter;
        mediaDesc += "  <MediaFormat>" + mediaFormat.get(i) + "</MediaFormat>";
      }
    }
    else {
      // With no formats the element still appears, holding the text null from string
      // concatenation.
      mediaDesc += delimiter;
      mediaDesc += "  <MediaFormat>" + null + "</MediaFormat>";
    }

    mediaDesc += delimiter;
    mediaDesc += "</MediaDes>";
    return mediaDesc;
  }

  /**
   * Uses the real media type but fixed format placeholders mf1 and mf2.
   */
  public String getSample() {
    String sample = "";
    sample += "<MediaDes>";
    sample += "<MediaType>" + mediaType + "</MediaType>";
    sample += transport.getSample();
    sample += "<MediaFormat>mf1</MediaFormat>";
    sample += "<MediaFormat>mf2</MediaFormat>";
    sample += "</MediaDes>";
    return sample;
  }
}

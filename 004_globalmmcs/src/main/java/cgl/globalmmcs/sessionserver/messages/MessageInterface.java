/*
 * Declares XML output with a chosen line delimiter or a default.
 */
package cgl.globalmmcs.sessionserver.messages;

public abstract class MessageInterface {
  public abstract String toXML(String delimiter);

  public abstract String toXML();
}

package cgl.globalmmcs.textchat;

/**
 * The callback carries no arguments about the new text.
 */
public interface TextchatListener
{
  // when a new textchat coming from a session

  public void newTextchatComing();

}

/*
 * Serializable wrapper around an ID string; equality compares the strings.
 */
package cgl.globalmmcs.textchat;

import java.io.Serializable;

public class UserID implements Serializable
{
  public static final long serialVersionUID = 0x1;
  private String m_id;

  public UserID(String id)
  {
    m_id = id;
  }

  public String getID()
  {
    return m_id;
  }

  /**
   * Takes a UserID, so it overloads Object.equals and runs only for arguments whose static type is
   * UserID.
   */
  public boolean equals(UserID id)
  {
    if (id instanceof UserID)
      return m_id.equals(id.m_id);
    else
      return false;
  }

  public String toString()
  {
    return m_id;
  }
}

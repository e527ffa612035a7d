package cgl.globalmmcs.textchat;

import java.io.Serializable;

/**
 * ChatUser is a class used to keep track of Users for a particular
 * room in the textchat application.
 */
class ChatUser implements Serializable
{
  public static final long serialVersionUID = 0;

  private String m_firstName, m_lastName;
  private String userID;

  public ChatUser(String firstName, String lastName, String id)
  {
    m_firstName = firstName;
    m_lastName = lastName;
    userID = id;
  }

  public String getFirstName()
  {
    return m_firstName;
  }

  public String getLastName()
  {
    return m_lastName;
  }

  public String getUserID()
  {
    return userID;
  }

  /**
   * Display form is first and last name joined by a space, e.g. "Ann Lee".
   */
  public String toString()
  {
    return m_firstName + " " + m_lastName;
  }

  /**
   * Equality rests on user ID alone and names are ignored; the other user's ID must not be null.
   */
  public boolean equals(Object obj)
  {
    if (obj instanceof ChatUser)
    {
      ChatUser u = (ChatUser) obj;
      return (u.getUserID()).equals(userID);
    }
    return false;
  }

}

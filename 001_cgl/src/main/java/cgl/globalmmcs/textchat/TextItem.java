/*
 * Serializable chat line holding the sender's first and last name, the message text and a
 * timestamp string.
 */
package cgl.globalmmcs.textchat;

import java.io.Serializable;
import java.util.Date;

/**
 * TextItem class keeps track of the text needed to be transmitted.
 * It contains the firstname and lastname of the sender and the sender's
 * message.
 */
public class TextItem implements Serializable
{

  private String m_timeStamp;
  private String m_firstName, m_lastName;
  private String m_message;
  public static final long serialVersionUID = 0;

  /**
   * Leaves every field null, so toString gives "null null: null" until the setters fill the
   * fields.
   */
  public TextItem()
  {
    m_timeStamp = null;
    m_firstName = null;
    m_lastName = null;
    m_message = null;
  }


  /**
   * Stamps the item with the current time in Date.toString form.
   */
  public TextItem(String firstName, String lastName, String message)
  {
    m_timeStamp = new Date(System.currentTimeMillis()).toString();
    m_firstName = firstName;
    m_lastName = lastName;
    m_message = message;
  }

  /**
   * Keeps the caller-supplied timestamp string unchanged; its format is not checked.
   */
  public TextItem(String firstName, String lastName, String message, String timeStamp)
  {
    m_timeStamp = timeStamp;
    m_firstName = firstName;
    m_lastName = lastName;
    m_message = message;
  }

  public String getFirstName()
  {
    return m_firstName;
  }

  public String getLastName()
  {
    return m_lastName;
  }

  public String getTimeStamp()
  {
    return m_timeStamp;
  }

  public void setTimeStamp(String timeStamp)
  {
    m_timeStamp = timeStamp;
  }

  public String getMessage()
  {
    return m_message;
  }

  public void setFirstName(String firstName)
  {
    m_firstName = firstName;
  }

  public void setLastName(String lastName)
  {
    m_lastName = lastName;
  }

  public void setMessage(String text)
  {
    m_message = text;
  }

  /**
   * Omits the timestamp; for example, names A and B with message "hi" give "A B: hi".
   */
  public String toString()
  {
    return m_firstName + " " + m_lastName + ": " + m_message;
  }
}

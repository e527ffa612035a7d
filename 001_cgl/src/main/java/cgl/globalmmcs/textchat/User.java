/*
 * Serializable chat participant made of a first and last name, a UserID and a Hashtable of named
 * properties. The constructor seeds the table with the names and the ID under the public key
 * constants. Equality is decided by ID alone. The custom writeObject and readObject store each
 * name as an int length followed by its bytes in the platform default charset, then the ID and the
 * table, and read them back in the same order.
 */
package cgl.globalmmcs.textchat;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Hashtable;

public class User implements Serializable
{
  public static final String FIRST_NAME = "first name";
  public static final String LAST_NAME = "last name";
  public static final String USER_ID = "user id";
  public static final long serialVersionUID = 0x1;
  private UserID m_id;
  private String m_firstName, m_lastName;
  private Hashtable m_properties;

  public User(String firstName, String lastName, UserID id)
  {
    m_firstName = firstName;
    m_lastName = lastName;
    m_id = id;

    m_properties = new Hashtable();
    m_properties.put(FIRST_NAME, m_firstName);
    m_properties.put(LAST_NAME, m_lastName);
    m_properties.put(USER_ID, m_id);
  }
  /**
   * Only changes the table: setting FIRST_NAME or LAST_NAME here does not change the fields behind
   * getFirstName and getLastName.
   */
  public void setProperty(String name, String value)
  {
    m_properties.put(name, value);
  }

  public Object getProperty(String name)
  {
    return m_properties.get(name);
  }

  public String getFirstName()
  {
    return m_firstName;
  }

  public String getLastName()
  {
    return m_lastName;
  }

  public UserID getUserID()
  {
    return m_id;
  }

  public String toString()
  {
    // An unset role yields ",role=null" in the text.
    String role = (String) getProperty("role");
    return m_lastName + ", " + m_firstName + ":" + m_id + ",role=" + role;
  }

  public boolean equals(Object u)
  {
    if (u instanceof User)
    {
      return ( (User) u).getUserID().equals(m_id);
    }
    return false;
  }

  private void writeObject(ObjectOutputStream out)
          throws IOException
  {
    // A null name throws NullPointerException here; non-ASCII names round-trip only when both ends
    // share the same default charset.
    byte[] firstNameBytes = m_firstName.getBytes();
    byte[] lastNameBytes = m_lastName.getBytes();
    out.writeInt(firstNameBytes.length);
    out.write(firstNameBytes);

    out.writeInt(lastNameBytes.length);
    out.write(lastNameBytes);

    out.writeObject(m_id);
    out.writeObject(m_properties);
  }

  private void readObject(ObjectInputStream in)
          throws ClassNotFoundException, IOException

  {
    int firstNameLength = in.readInt();
    byte[] firstNameBytes = new byte[firstNameLength];
    in.readFully(firstNameBytes);
    m_firstName = new String(firstNameBytes);

    int lastNameLength = in.readInt();
    byte[] lastNameBytes = new byte[lastNameLength];
    in.readFully(lastNameBytes);
    m_lastName = new String(lastNameBytes);

    m_id = (UserID) in.readObject();
    m_properties = (Hashtable) in.readObject();
  }

}

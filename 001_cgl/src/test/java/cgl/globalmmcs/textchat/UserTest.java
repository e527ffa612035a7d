/*
 * Writes a User with Java serialization, reads it back and checks that both names survive, using a
 * first name of 3000 characters.
 */
package cgl.globalmmcs.textchat;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;

import org.junit.Test;

public class UserTest {
    @Test
    public void aLongNameSurvivesSerialization() throws Exception {
        // A first name 3000 characters long is the case under test; checking the last name too
        // shows the field written after it still reads back correctly.
        char[] first = new char[3000];
        Arrays.fill(first, 'a');
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(new User(new String(first), "Doe", new UserID("jdoe")));
        out.close();

        User read = (User) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();

        assertEquals(new String(first), read.getFirstName());
        assertEquals("Doe", read.getLastName());
    }
}

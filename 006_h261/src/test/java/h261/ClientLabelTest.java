/*
 * Checks ClientLabel parsing: "host/port/extra" must equal and hash like "host/port", and a text
 * without a port, or with a host that can't be resolved, throws IllegalArgumentException.
 */
package h261;

import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;

import org.junit.Test;

public class ClientLabelTest {
    @Test
    public void equalLabelsAreFoundInAHashSet() {
        HashSet<ClientLabel> labels = new HashSet<>();
        labels.add(new ClientLabel("127.0.0.1/5000/4"));
        assertTrue(labels.contains(new ClientLabel("127.0.0.1/5000")));
    }

    @Test
    public void aSessionWithoutPortOrKnownHostIsRejected() {
        assertThrows(IllegalArgumentException.class, () -> new ClientLabel("127.0.0.1"));
        assertThrows(IllegalArgumentException.class, () -> new ClientLabel("no-such-host.invalid/5000"));
    }
}

package stubs.server;

import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.BeforeClass;

/** Test base: a stand-in server for the test class, and waiting for what the programs do on their own threads. */
public abstract class WithStandInServer {
    protected static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StandInServer("127.0.0.1");
        server.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    /** Whether the condition comes true within twenty seconds. */
    public static boolean waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            if (condition.call()) return true;
            Thread.sleep(100);
        }
        return false;
    }
}

/*
 * JUnit rule around LogServer. before() starts it on a port chosen by the OS, saves the http proxy
 * properties and points them at it. after() puts those properties back and stops the server.
 * take() and received() read queued reports with long and short timeouts. waitFor() polls a
 * condition while draining Robolectric's main looper.
 */
package logserver;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.rules.ExternalResource;

import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Starts the log-server stand-in on a free port and points the JVM's http proxy at it, so the
 * SDK's http test endpoint reaches it; restores the proxy settings afterwards.
 */
public class LogServerRule extends ExternalResource {
    private LogServer server;
    private String savedHost;
    private String savedPort;

    @Override
    protected void before() throws Throwable {
        server = new LogServer(0);
        // Saved before proxyTo overwrites them. A null means the property was unset, and restore()
        // then clears it rather than setting it.
        savedHost = System.getProperty("http.proxyHost");
        savedPort = System.getProperty("http.proxyPort");
        proxyTo(server.getPort());
    }

    @Override
    protected void after() {
        restore("http.proxyHost", savedHost);
        restore("http.proxyPort", savedPort);
        server.stop();
    }

    /**
     * Tests also call this mid-test to divert later requests to another port. The properties are
     * JVM-wide.
     */
    public void proxyTo(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    /** The next report the server got, or null after a few seconds. */
    public Map<String, String> take() throws InterruptedException {
        return server.takeReport(5000);
    }

    /** Whether another report arrives within a short while. */
    public boolean received() throws InterruptedException {
        return server.takeReport(500) != null;
    }

    /** Runs the main looper until the condition holds; fails after a few seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of 10 ms, about five seconds. The looper is idled before each check so
        // that callbacks posted to the main thread have run.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    private static void restore(String key, String value) {
        if (value == null) {
            System.clearProperty(key);
        } else {
            System.setProperty(key, value);
        }
    }
}

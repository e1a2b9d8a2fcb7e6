package ink.ei.assistant;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import collector.CollectorServer;

/**
 * Runs the collector stand-in (and its image service) on free loopback ports with an empty data
 * folder, and points the app at it through server.url, image.host and image.port.
 */
public class Collector extends ExternalResource {
    public static final String URL = "https://collector.example/app-boot/";

    private final TemporaryFolder folder = new TemporaryFolder();
    private CollectorServer server;

    @Override
    protected void before() throws Throwable {
        folder.create();
        server = new CollectorServer(0, folder.getRoot(), 0);
        System.setProperty("server.url", "http://127.0.0.1:" + server.port());
        System.setProperty("image.host", "127.0.0.1");
        System.setProperty("image.port", String.valueOf(server.imagePort()));
    }

    @Override
    protected void after() {
        server.stop();
        System.clearProperty("server.url");
        System.clearProperty("image.host");
        System.clearProperty("image.port");
        folder.delete();
    }

    /**
     * A loopback port that nothing listens on.
     */
    public static int closedPort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /**
     * Waits up to 5 s for what a callback on another thread does.
     */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
        }
        if (!done.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }
}

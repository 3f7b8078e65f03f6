/*
 * Checks that getPing raises IOException, rather than hanging or returning, for a port where
 * nothing listens, for a server that accepts but never answers, and for one that sends a cut-off
 * reply.
 */
package fr.brariZo.beyondtheseas.stats;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;

import org.junit.jupiter.api.Test;

/** The status ping's failures, which the home screen shows as OFFLINE / MAINTENANCE. */
class MinecraftPingTest {

    private static MinecraftPingOptions options(int port) {
        return new MinecraftPingOptions().setHostname("127.0.0.1").setPort(port);
    }

    @Test
    void stoppedServerIsAnError() throws IOException {
        int port;
        // Binding port 0 and closing the socket gives a port that was free a moment ago and now
        // refuses connections.
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        assertThrows(IOException.class, () -> new MinecraftPing().getPing(options(port)));
    }

    @Test
    void silentOrMalformedServerIsAnError() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            Thread answers = new Thread(() -> {
                // The first ping's connection is accepted and left silent, the second gets the
                // malformed reply; the backlog of 5 lets both connect while the thread waits.
                try (Socket silent = server.accept(); Socket malformed = server.accept()) {
                    OutputStream out = malformed.getOutputStream();
                    out.write(new byte[]{6, 0x00, 4, '{', '"', 'x', '"'});
                    out.flush();
                    // The sleep keeps both sockets open, so each ping must fail by its own timeout
                    // or parse error, not by the server closing.
                    Thread.sleep(10000);
                } catch (IOException | InterruptedException ignored) {
                }
            });
            answers.start();
            // Both pings together must fail within 8 seconds, so a ping that waits on the silent
            // socket with no shorter timeout fails the test.
            assertTimeoutPreemptively(Duration.ofSeconds(8), () -> {
                assertThrows(IOException.class, () -> new MinecraftPing().getPing(options(server.getLocalPort())));
                assertThrows(IOException.class, () -> new MinecraftPing().getPing(options(server.getLocalPort())));
            });
            answers.interrupt();
        }
    }
}

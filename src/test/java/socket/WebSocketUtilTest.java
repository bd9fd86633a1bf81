/*
 * Runs a real java-websocket server on loopback and checks WebSocketUtil against it by reading the
 * ConchJNI scripts sent to the game. Socket events arrive on library threads, so await polls the
 * log instead of asserting at once. One test covers open, a repeated open, binary send and receive
 * as hex strings, and close; the other opens a port with nothing listening and expects onerror
 * alone.
 */
package socket;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import game.GameLog;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.ByteBuffer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebSocketUtilTest {
    private static boolean told(String part) {
        // Matches anywhere in any script logged so far, not only the newest one.
        return GameLog.scripts().stream().anyMatch(script -> script.contains(part));
    }

    private static void await(String part) throws InterruptedException {
        // Polls at most 100 times at 50 ms, about 5 seconds, and then fails with the missing text
        // as message.
        for (int i = 0; i < 100 && !told(part); i++) {
            Thread.sleep(50);
        }
        assertTrue(part, told(part));
    }

    @Test
    public void bridgesOpenMessagesAndClose() throws Exception {
        final BlockingQueue<WebSocket> connections = new LinkedBlockingQueue<>();
        final BlockingQueue<ByteBuffer> received = new LinkedBlockingQueue<>();
        final CountDownLatch started = new CountDownLatch(1);
        // Port 0 lets the system pick a free port; the server hands connections and binary frames
        // to the test thread through the queues.
        WebSocketServer server = new WebSocketServer(new InetSocketAddress("127.0.0.1", 0)) {
            @Override public void onOpen(WebSocket conn, ClientHandshake handshake) { connections.add(conn); }
            @Override public void onClose(WebSocket conn, int code, String reason, boolean remote) { }
            @Override public void onMessage(WebSocket conn, String message) { }
            @Override public void onMessage(WebSocket conn, ByteBuffer message) { received.add(message); }
            @Override public void onError(WebSocket conn, Exception ex) { }
            @Override public void onStart() { started.countDown(); }
        };
        server.start();
        try {
            // getPort and connecting are only meaningful once onStart has run.
            assertTrue(started.await(5, TimeUnit.SECONDS));
            String url = "ws://127.0.0.1:" + server.getPort();
            WebSocketUtil util = new WebSocketUtil();

            util.open(url);
            await("readyState = 1; _ConchWebsocket_.onopen();");
            assertEquals(1, util.getReadyState());
            // A second open while connected keeps readyState 1 and opens no second connection, as
            // the empty queue at the end shows.
            util.open(url);
            assertEquals(1, util.getReadyState());
            WebSocket conn = connections.poll(5, TimeUnit.SECONDS);

            // The hex string "0aff10" goes out as one binary frame of bytes 0x0a, 0xff, 0x10.
            util.send("0aff10");
            ByteBuffer bytes = received.poll(5, TimeUnit.SECONDS);
            byte[] data = new byte[bytes.remaining()];
            bytes.get(data);
            assertArrayEquals(new byte[] {0x0a, (byte) 0xff, 0x10}, data);

            conn.send(new byte[] {0x01, (byte) 0xab, 0x7f});
            // Bytes 0x01, 0xab, 0x7f from the server reach the game as the lowercase hex "01ab7f".
            await("_ConchWebsocket_._onmessage(\"01ab7f\");");

            util.close();
            await("readyState = 3; _ConchWebsocket_.onclose();");
            assertEquals(3, util.getReadyState());
            assertTrue(connections.isEmpty());
        } finally {
            server.stop(1000);
        }
    }

    @Test
    public void failedOpenTellsError() throws Exception {
        int port;
        // The socket takes a free port and is closed right away, so nothing listens there during
        // open.
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        WebSocketUtil util = new WebSocketUtil();

        util.open("ws://127.0.0.1:" + port);

        await("readyState = 3; _ConchWebsocket_.onerror();");
        assertEquals(3, util.getReadyState());
        // A failed open reports onerror with readyState 3 and never onclose.
        assertFalse(told("onclose()"));
    }
}

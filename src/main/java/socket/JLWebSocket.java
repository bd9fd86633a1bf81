package socket;

import java.net.URI;
import java.nio.ByteBuffer;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

/**
 * The client behind WebSocketUtil. Every event goes to the util that opened it, which checks that
 * it came from its current socket.
 */
public class JLWebSocket extends WebSocketClient {
    private final WebSocketUtil util;

    public JLWebSocket(URI serverUri, WebSocketUtil util) {
        super(serverUri);
        this.util = util;
    }

    @Override
    public void onOpen(ServerHandshake handshake) {
        util.onOpen(this);
    }

    @Override
    public void onMessage(String message) {
        util.onMessage(this, message);
    }

    @Override
    public void onMessage(ByteBuffer bytes) {
        util.onMessage(this, bytes);
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        util.onClose(this);
    }

    @Override
    public void onError(Exception ex) {
        util.onError(this);
    }
}

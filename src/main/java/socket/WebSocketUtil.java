/*
 * Bridges one Java WebSocket connection to a JavaScript object named _ConchWebsocket_, reaching it
 * through ConchJNI.RunJS. Binary data crosses as lowercase two-digit hex strings: send decodes hex
 * into bytes, and incoming binary frames are encoded back to hex for _onmessage. JLWebSocket
 * reports events by passing itself to onOpen, onClose, onError and onMessage, and each acts only
 * if that socket is the current one. Only one connection exists at a time, and open works again
 * once close or error has cleared the field.
 */
package socket;

import android.util.Log;

import java.net.URI;
import java.nio.ByteBuffer;
import java.util.HashMap;

import eldetia.game.browser.ConchJNI;

import org.java_websocket.enums.ReadyState;

public class WebSocketUtil {
    private JLWebSocket socket = null;

    public WebSocketUtil() {
        // The static tables are built by the first instance only, for example 255 maps to "ff" and
        // "ff" back to 255.
        if (HEX_TO_BYTE == null) {
            HEX_TO_BYTE = new HashMap<String, Integer>(256);
            BYTE_TO_HEX = new String[256];
            for (int i = 0; i < 256; i++) {
                String byteStr = String.format("%02x", i);
                BYTE_TO_HEX[i] = byteStr;
                HEX_TO_BYTE.put(byteStr,i);
            }
        }
    }

    public int getReadyState(){
        // With no socket this reports CLOSED's ordinal, the same as a closed connection.
        if(socket == null) return ReadyState.CLOSED.ordinal();
        return socket.getReadyState().ordinal();
    }

    public void open(String url) {
        if (socket != null) {
            Log.i("WebSocketUtil","已经打开了一个socket，不能重复开启，请先关闭");
            return;
        }
        // Passing this routes the socket's callbacks back to this object.
        socket = new JLWebSocket(URI.create(url),this);
        socket.connect();
    }

    public void close() {
        if (socket == null) return;
        Log.i("WebSocketUtil","=============================close ");
        // The field is not cleared here; onClose clears it when the close is reported.
        socket.close();
    }

    public void send(String buffer) {
        // Sends are dropped without notice unless the connection is OPEN.
        if (socket == null || socket.getReadyState() != ReadyState.OPEN) return;
        int len = buffer.length();
        byte[] dataEx = new byte[len / 2];
        int pos = 0;
        int index = 0;
        // Each character pair becomes one byte, so "0aff" yields 0x0a and 0xff; with an odd length
        // the last character is left out, matching len / 2 rounding down.
        for (; pos < len - 1; pos += 2) {
            String byteStr = buffer.substring(pos,pos + 2);
            // The table keys come from %02x, so only lowercase pairs match.
            int data = HEX_TO_BYTE.get(byteStr);
            //android里byte没有无符号类型
            dataEx[index++] = (byte) data;
        }
        socket.send(dataEx);
    }

    private static String[] BYTE_TO_HEX = null;
    private static HashMap<String,Integer> HEX_TO_BYTE = null;

    void onOpen(JLWebSocket s) {
        if (socket != null && socket == s) {
            Log.i("WebSocketUtil","=============================onOpen: ");
            // The readyState values 1 and 3 are the browser WebSocket OPEN and CLOSED codes.
            ConchJNI.RunJS("if (_ConchWebsocket_) { _ConchWebsocket_.readyState = 1; _ConchWebsocket_.onopen();}");
        }
    }

    void onClose(JLWebSocket s) {
        if (socket != null && socket == s) {
            // Clearing the field lets a later open make a new connection.
            socket = null;
            ConchJNI.RunJS("if (_ConchWebsocket_) { _ConchWebsocket_.readyState = 3; _ConchWebsocket_.onclose();}");
        }
    }
    void onError(JLWebSocket s) {
        if (socket != null && socket == s) {
            Log.i("WebSocketUtil","------------------Socket Error!");
            socket = null;
            ConchJNI.RunJS("if (_ConchWebsocket_) { _ConchWebsocket_.readyState = 3; _ConchWebsocket_.onerror();}");
        }
    }

    void onMessage(JLWebSocket s, String message) {
        if (socket != null && socket == s) {
            // Text frames are only logged and never reach JavaScript.
            Log.i("WebSocketUtil","onMessage with String: " + message);
        }
    }
    void onMessage(JLWebSocket s, ByteBuffer message) {
        if (socket != null && socket == s) {
            StringBuilder buffer = new StringBuilder();
            // Reads by absolute index, leaving the buffer position unchanged; & 0xff turns byte -1
            // into 255, which becomes "ff".
            for (int i = 0; i < message.remaining(); i++) {
                int data = message.get(i) & 0xff;
                buffer.append(BYTE_TO_HEX[data]);
            }
            // The payload holds only hex digits, so it can sit inside the quoted JavaScript string
            // without escaping.
            ConchJNI.RunJS(String.format("if (_ConchWebsocket_) { _ConchWebsocket_._onmessage(\"%s\");}",buffer.toString()));
        }
    }

}

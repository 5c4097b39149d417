/*
 * Stand-in (stubs/): a small replacement for com.codebutler.android_websockets.WebSocketClient,
 * which no registry serves. It has only the members SocketHelper calls and hands the work on to
 * Java-WebSocket (org.java-websocket).
 */
package com.codebutler.android_websockets;

import org.apache.http.message.BasicNameValuePair;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebSocketClient {

    /**
     * Called on the socket's own thread.
     */
    public interface Listener {
        void onConnect();

        void onMessage(String message);

        void onMessage(byte[] data);

        /**
         * code 0: the link dropped without a closing handshake.
         */
        void onDisconnect(int code, String reason);

        void onError(Exception error);
    }

    private final URI uri;
    private final Listener listener;
    private final Map<String, String> headers = new HashMap<>();
    private org.java_websocket.client.WebSocketClient client;

    public WebSocketClient(URI uri, Listener listener, List<BasicNameValuePair> extraHeaders) {
        this.uri = uri;
        this.listener = listener;
        for (BasicNameValuePair header : extraHeaders) {
            headers.put(header.getName(), header.getValue());
        }
    }

    public void connect() {
        client = new org.java_websocket.client.WebSocketClient(uri, headers) {
            private boolean opened;

            @Override
            public void onOpen(ServerHandshake handshake) {
                opened = true;
                listener.onConnect();
            }

            @Override
            public void onMessage(String message) {
                listener.onMessage(message);
            }

            @Override
            public void onMessage(ByteBuffer bytes) {
                byte[] data = new byte[bytes.remaining()];
                bytes.get(data);
                listener.onMessage(data);
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                // A link that never opened has been reported by onError alone.
                if (opened) {
                    listener.onDisconnect(code == CloseFrame.ABNORMAL_CLOSE ? 0 : code, reason);
                }
            }

            @Override
            public void onError(Exception error) {
                listener.onError(error);
            }
        };
        client.connect();
    }

    public void disconnect() {
        if (client != null) {
            client.close();
        }
    }

    public void send(String message) {
        client.send(message);
    }
}

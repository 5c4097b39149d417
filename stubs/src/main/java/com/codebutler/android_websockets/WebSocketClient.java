/*
 * Stand-in (stubs/): a small replacement for com.codebutler.android_websockets.WebSocketClient,
 * which no registry serves. It has only the members SocketHelper calls and hands the work on to
 * Java-WebSocket (org.java-websocket).
 */
package com.codebutler.android_websockets;

import org.apache.http.message.BasicNameValuePair;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.handshake.ServerHandshake;

import java.io.IOException;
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
    private volatile boolean disconnected;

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
                // An attempt given up while it was still connecting ends here, and reports no more.
                if (disconnected) {
                    close();
                    return;
                }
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
                if (!disconnected) {
                    listener.onError(error);
                }
            }
        };
        client.connect();
    }

    public void disconnect() {
        disconnected = true;
        if (client != null && client.isOpen()) {
            client.close();
        } else if (client != null && client.getSocket() != null) {
            // An attempt still connecting: its socket is closed under it.
            try {
                client.getSocket().close();
            } catch (IOException e) {
                // closed already
            }
        }
    }

    public void send(String message) {
        client.send(message);
    }
}

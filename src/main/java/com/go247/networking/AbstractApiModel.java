package com.go247.networking;

import java.net.URI;

/**
 * Where the app's server is. The address is a setting: the system property go247.server, which
 * defaults to a server on this machine. The live socket listens on the next port, over TLS (wss)
 * when the server is https.
 */
public class AbstractApiModel {
    public static String SERVER_BASE_IP = System.getProperty("go247.server", "http://127.0.0.1:8080");
    public static String SERVER_BASE_PROJECT_NAME = "/go247/";

    public static String getSocketUrl() {
        URI server = URI.create(SERVER_BASE_IP);
        return ("https".equals(server.getScheme()) ? "wss://" : "ws://") + server.getHost() + ":" + (server.getPort() + 1) + "/websocket";
    }
}

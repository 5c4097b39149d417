package com.go247.socket;

/**
 * One text frame for the live socket.
 */
public class SocketMessage {
    private final String message;

    public SocketMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}

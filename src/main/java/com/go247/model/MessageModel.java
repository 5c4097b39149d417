/*
 * A reply type with a list of message strings; the list is null when nothing filled it.
 */
package com.go247.model;

import java.util.ArrayList;

public class MessageModel {
    private String type;
    private ArrayList<String> messages;

    public String getType() {
        return type;
    }

    public ArrayList<String> getMessages() {
        return messages;
    }
}

/*
 * Reply to a card deletion: a type and a message string.
 */
package com.go247.model;

public class DeleteCardResponseModel {
    private String type;
    private String messages;

    public String getType() {
        return type;
    }

    public String getMessages() {
        return messages;
    }
}

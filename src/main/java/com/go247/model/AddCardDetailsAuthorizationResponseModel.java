/*
 * Reply to adding a card: a type, a message string and the card number, which the code reads but
 * never sets.
 */
package com.go247.model;

public class AddCardDetailsAuthorizationResponseModel {
    private String type;
    private String messages;
    private String cardNumber;

    public String getType() {
        return type;
    }

    public String getMessages() {
        return messages;
    }

    public String getCardNumber() {
        return cardNumber;
    }
}

/*
 * Reply before booking: whether a card is on file, false by default, plus the card's number, its
 * type and a pk key.
 */
package com.go247.model;

public class PreBookingResponseModel {
    private boolean cardAvailable;
    private String cardNumber;
    private String cardType;
    private String pkKey;

    public boolean isCardAvailable() {
        return cardAvailable;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public String getCardType() {
        return cardType;
    }

    public String getPkKey() {
        return pkKey;
    }
}

/*
 * A saved card. Only the number can be read back here; the type and token can be set but have no
 * getter in this class.
 */
package com.go247.model;

public class CardDetailsModel {
    private String cardNumber;
    private String cardType;
    private String token;

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public void setToken(String token) {
        this.token = token;
    }
}

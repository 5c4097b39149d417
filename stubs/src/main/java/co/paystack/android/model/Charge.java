/*
 * Stand-in (stubs/) for the Paystack Android SDK: what a charge takes.
 */
package co.paystack.android.model;

public class Charge {
    private int amount;
    private String accessCode;
    private Card card;

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setAccessCode(String accessCode) {
        this.accessCode = accessCode;
    }

    public String getAccessCode() {
        return accessCode;
    }

    public void setCard(Card card) {
        this.card = card;
    }

    public Card getCard() {
        return card;
    }
}

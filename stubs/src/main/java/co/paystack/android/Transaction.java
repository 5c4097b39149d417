/*
 * Stand-in (stubs/) for the Paystack Android SDK: a charge's transaction.
 */
package co.paystack.android;

public class Transaction {
    private final String reference;

    Transaction(String reference) {
        this.reference = reference;
    }

    public String getReference() {
        return reference;
    }

    @Override
    public String toString() {
        return "Transaction " + reference;
    }
}

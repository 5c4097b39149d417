/*
 * Stand-in (stubs/) for the Paystack Android SDK, a billing service that is not rebuilt here.
 * Only the members AddCardActivity calls. The card checks are real; a charge is never paid unless
 * a test's own call approves charges.
 */
package co.paystack.android;

import android.app.Activity;
import android.content.Context;

import co.paystack.android.model.Charge;

public class PaystackSdk {
    private static String publicKey;
    private static boolean approveChargesForTest = false;

    public static void initialize(Context context) {
    }

    public static void setPublicKey(String key) {
        publicKey = key;
    }

    /**
     * For tests only: a valid charge then succeeds, its reference being its access code.
     */
    public static void approveChargesForTest(boolean approve) {
        approveChargesForTest = approve;
    }

    public static void chargeCard(Activity activity, Charge charge, Paystack.TransactionCallback callback) {
        Transaction transaction = new Transaction(charge.getAccessCode());
        if (publicKey == null || publicKey.isEmpty()) {
            callback.onError(new IllegalStateException("No Paystack public key is set."), transaction);
        } else if (charge.getCard() == null || !charge.getCard().isValid()) {
            callback.onError(new IllegalArgumentException("Invalid card details."), transaction);
        } else if (!approveChargesForTest) {
            callback.onError(new IllegalStateException("Payment not completed: the card was not charged."), transaction);
        } else {
            callback.onSuccess(transaction);
        }
    }
}

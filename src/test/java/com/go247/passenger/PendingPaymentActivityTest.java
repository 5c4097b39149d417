/*
 * Opens the pending-payment screen under Robolectric with a JSON extra built from trip and
 * CCAvenue details, after logging in a rider with a currency symbol set. One test checks the trip
 * fields shown, then that Pay now shows a progress dialog, asks the server for a key and starts
 * CCAvenueWebViewActivity with the original extra plus the key reply. The other test drives Pay
 * now through four failing cases and expects a toast for each, with no screen started.
 */
package com.go247.passenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;

import com.facebook.drawee.view.SimpleDraweeView;
import com.go247.AppTestSupport;
import com.go247.CCAvenuePayment.CCAvenueWebViewActivity;
import com.go247.R;
import com.go247.networking.AbstractApiModel;
import com.go247.utils.AppConstants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PendingPaymentActivityTest extends AppTestSupport implements AppConstants {
    /**
     * Fixed pickup time in epoch milliseconds; the expected date text is formatted from it in the
     * JVM's default zone rather than written out, so the check does not depend on the zone the
     * tests run in.
     */
    private static final long PICKUP = 1767080700000L;

    /**
     * Builds the extra the screen reads: the trip under pendingPaymentDetails and the payment
     * account under ccAvenueDetails, with the merchant id taken from CCAVENUE_MERCHANT_ID. An
     * empty testUrl is how a test leaves a credential blank.
     */
    private static String pendingPayment(String tourId, String testUrl) {
        return "{\"pendingPaymentDetails\":{\"tourId\":\"" + tourId + "\",\"userTourId\":\"GO-101\",\"sourceAddress\":\"Yaba Market\","
                + "\"destinationAddress\":\"Ajah\",\"finalAmountCollected\":1234.5,\"dateTime\":" + PICKUP + ",\"dPhotoUrl\":\"images/d1.png\"},"
                + "\"ccAvenueDetails\":{\"merchantId\":\"" + CCAVENUE_MERCHANT_ID + "\",\"accessCode\":\"AVCODE\","
                + "\"liveURL\":\"https://secure.ccavenue.example/transaction\",\"testURL\":\"" + testUrl + "\"}}";
    }

    /**
     * Each call logs the rider in again, sets the currency symbol ' NGN ' and builds a fresh
     * activity through its whole setup, so one test can start several screens in turn.
     */
    private PendingPaymentActivity start(String extra) {
        login("R1", "rider-session-key", "5").setAppSettingsData("{\"currencySymbol\":\" NGN \"}");
        Intent intent = new Intent(app, PendingPaymentActivity.class).putExtra(PENDING_PAYMENT_RESPONSE_DETAILS, extra);
        return Robolectric.buildActivity(PendingPaymentActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheTripAndPayNowOpensThePaymentScreenWithBothExtras() {
        String extra = pendingPayment("T101", "https://test.ccavenue.example/transaction");
        PendingPaymentActivity activity = start(extra);
        assertEquals("Trip ID: GO-101", text(activity, R.id.txt_trip_id_title));
        assertEquals("Yaba Market", text(activity, R.id.txt_pickup_value));
        assertEquals("Ajah", text(activity, R.id.txt_destination_value));
        // The padded symbol and the amount 1234.5 are expected as 'NGN 1234.50': two decimals and
        // no outer spaces.
        assertEquals("NGN 1234.50", text(activity, R.id.txt_amount_to_pay_value));
        assertEquals(new SimpleDateFormat("MM/dd/yyyy,\nhh:mm aa").format(new Date(PICKUP)), text(activity, R.id.txt_pickup_time));
        // A controller on the image view shows that the driver photo from dPhotoUrl was handed to
        // it.
        assertNotNull(((SimpleDraweeView) activity.findViewById(R.id.img_driver)).getController());

        activity.findViewById(R.id.btn_pay_now).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        // The key request completes after the click returns, so the test polls until a started
        // activity is recorded.
        waitFor("payment screen", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent payment = shadowOf(app).getNextStartedActivity();
        assertEquals(CCAvenueWebViewActivity.class.getName(), payment.getComponent().getClassName());
        assertEquals(extra, payment.getStringExtra(PENDING_PAYMENT_RESPONSE_DETAILS));
        // The server's key reply is passed on whole under rsa_response and must hold a key, not an
        // 'ERROR:' text.
        assertTrue(payment.getStringExtra("rsa_response").startsWith("{\"rsaKey\":\"MII"));
        // The progress dialog is expected to be dismissed once the reply has arrived.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The payment screen encrypts the amount with that key and posts it to CCAvenue.
        CCAvenueWebViewActivity ccAvenue = Robolectric.buildActivity(CCAvenueWebViewActivity.class, payment).setup().get();
        assertFalse(ccAvenue.isFinishing());
    }

    @Test
    public void aMissingCredentialAKeyReplyWithAnErrorOrAnErrorPageShowsItsToast() {
        // Details with no ccAvenueDetails block at all.
        PendingPaymentActivity activity = start("{\"pendingPaymentDetails\":{\"tourId\":\"T101\"}}");
        activity.findViewById(R.id.btn_pay_now).performClick();
        // Full details with an empty test URL. Only the count of two toasts and the latest text
        // are checked, so the first case's toast text is not.
        activity = start(pendingPayment("T101", ""));
        activity.findViewById(R.id.btn_pay_now).performClick();
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(activity.getString(R.string.missing_ccavenue_credentials), ShadowToast.getTextOfLatestToast());

        // Credentials are present, but the server knows no trip T999, and the text of its reply is
        // what the toast shows.
        activity = start(pendingPayment("T999", "https://test.ccavenue.example/transaction"));
        activity.findViewById(R.id.btn_pay_now).performClick();
        waitForToast("ERROR: unknown trip");

        // Every request now goes under an extra /missing path that the app's routes don't match,
        // so the reply is not the expected JSON and the generic failure toast is shown.
        AbstractApiModel.SERVER_BASE_IP = "http://127.0.0.1:" + server.getPort() + "/missing";
        activity.findViewById(R.id.btn_pay_now).performClick();
        waitForToast(activity.getString(R.string.something_went_wrong));
        // None of the four failures started the payment screen.
        assertTrue(shadowOf(app).peekNextStartedActivity() == null);
    }
}

/*
 * Exercises the rider's card screens against the test server and the Paystack SDK.
 * ManageCardsActivity shows a saved card, deletes it after a confirmation, or opens
 * AddCardActivity for a result when none is saved. AddCardActivity checks the form, charges the
 * card through the SDK, and returns the server's card number. Each rider logs in with app settings
 * that carry the publishable key the add-card intent must pass on. Charges fail unless a test
 * approves them, and server.markPaid decides which rider's card the server treats as paid.
 */
package com.go247.passenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.go247.AppTestSupport;
import com.go247.R;
import com.go247.utils.AppPreferenceManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import co.paystack.android.PaystackSdk;

public class CardsTest extends AppTestSupport {
    /**
     * Settings JSON stored for each rider. The add-card intent must carry its paystackPkKey.
     */
    private static final String SETTINGS = "{\"paymentGatewayId\":4,\"paymentTriggerById\":1,\"currencySymbol\":\"NGN\",\"paystackPkKey\":\"pk_test_standin\"}";

    /**
     * Logs a rider in with a third argument of 5, then stores the settings that the card screens
     * read.
     */
    private AppPreferenceManager loginRider(String userId, String sessionKey) {
        AppPreferenceManager preferences = login(userId, sessionKey, "5");
        preferences.setAppSettingsData(SETTINGS);
        return preferences;
    }

    /**
     * Checks that the latest dialog is still open before clicking a button in it.
     */
    private static void clickInDialog(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(id).performClick();
    }

    private AddCardActivity startAddCard() {
        // Built with an intent that carries no extras, unlike the one ManageCardsActivity starts.
        return Robolectric.buildActivity(AddCardActivity.class, new Intent(app, AddCardActivity.class)).setup().get();
    }

    /**
     * Fills the form and saves: month 1 to 12, year as the spinner shows it.
     */
    private static void save(AddCardActivity activity, String number, String cvv, int month) {
        ((EditText) activity.findViewById(R.id.et_card_no)).setText(number);
        ((EditText) activity.findViewById(R.id.et_cvv)).setText(cvv);
        ((Spinner) activity.findViewById(R.id.spn_month)).setSelection(month - 1);
        // The month spinner is zero-based, hence month - 1. The year spinner is left on the item
        // it shows.
        activity.findViewById(R.id.btn_save).performClick();
    }

    private static int thisMonth() {
        // Calendar months count from 0, so 1 is added to match save's range of 1 to 12.
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    @Test
    public void theSavedCardShowsInFoursAndDeleteAfterConfirmationClearsIt() {
        AppPreferenceManager preferences = loginRider("R1", "rider-session-key");
        ManageCardsActivity activity = Robolectric.buildActivity(ManageCardsActivity.class).setup().get();
        // R1 has a saved card on the server, and the card view becomes visible once the reply
        // arrives.
        waitFor("saved card", () -> activity.findViewById(R.id.rltCardView).getVisibility() == View.VISIBLE);
        assertEquals("4084 0840 8408 4081", text(activity, R.id.txt_card_no_temp));
        assertTrue(preferences.getIsCardAvailable());

        activity.findViewById(R.id.ibtn_delete).performClick();
        assertEquals(activity.getString(R.string.delete_card_alert_message), text(ShadowDialog.getLatestDialog(), R.id.txt_dialog_message));
        // btn_right dismisses the dialog and keeps the card. btn_left deletes the card, finishes
        // the screen and clears the stored flag and number.
        clickInDialog(R.id.btn_right);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rltCardView).getVisibility());

        activity.findViewById(R.id.ibtn_delete).performClick();
        clickInDialog(R.id.btn_left);
        waitFor("card deleted", activity::isFinishing);
        assertEquals(View.GONE, activity.findViewById(R.id.rltCardView).getVisibility());
        assertEquals("Card deleted successfully.", ShadowToast.getTextOfLatestToast());
        assertFalse(preferences.getIsCardAvailable());
        assertEquals("", preferences.getCreditCardNo());
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void withoutACardTheAddCardScreenOpensAndItsVerifiedCardShows() {
        loginRider("R2", "rider2-session-key");
        ManageCardsActivity manageCards = Robolectric.buildActivity(ManageCardsActivity.class).setup().get();
        // R2 has no card, so the screen starts AddCardActivity for a result, with the key but no
        // cardNumber extra.
        waitFor("add card screen", () -> shadowOf(manageCards).peekNextStartedActivityForResult() != null);
        Intent addCardIntent = shadowOf(manageCards).getNextStartedActivityForResult().intent;
        assertEquals(AddCardActivity.class.getName(), addCardIntent.getComponent().getClassName());
        assertEquals("pk_test_standin", addCardIntent.getStringExtra("PAYSTACK_PUBLISHABLE_KEY"));
        assertFalse(addCardIntent.hasExtra("cardNumber"));

        // The billing side (a stand-in) answers paid only on a test's own word.
        PaystackSdk.approveChargesForTest(true);
        server.markPaid("R2", "5399838383838381");
        AddCardActivity addCard = Robolectric.buildActivity(AddCardActivity.class, addCardIntent).setup().get();
        save(addCard, "5060666666666666666", "123", thisMonth());
        waitFor("verified", addCard::isFinishing);
        Intent result = shadowOf(addCard).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(addCard).getResultCode());
        assertEquals("the server's number", "5399838383838381", result.getStringExtra("CARD_ADDED"));

        // Feeding that result back shows the number masked to its last four digits.
        shadowOf(manageCards).receiveResult(addCardIntent, Activity.RESULT_OK, result);
        assertEquals("xxxx xxxx xxxx 8381", text(manageCards, R.id.txt_card_no_temp));
    }

    @Test
    public void aCardNumberResultIsSentToTheServerAndACancelledOneClosesTheScreen() {
        loginRider("R1", "rider-session-key");
        ManageCardsActivity manageCards = Robolectric.buildActivity(ManageCardsActivity.class).setup().get();
        waitFor("saved card", () -> manageCards.findViewById(R.id.rltCardView).getVisibility() == View.VISIBLE);
        manageCards.findViewById(R.id.btn_add_card).performClick();
        Intent request = shadowOf(manageCards).getNextStartedActivityForResult().intent;
        // A CARD_NUMBER result is sent to the server and brings the added dialog and the masked
        // number. A cancelled result finishes the screen.
        shadowOf(manageCards).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("CARD_NUMBER", "4111111111111111"));
        waitFor("added dialog", () -> ShadowDialog.getLatestDialog() != null);
        assertEquals("Card added successfully.", text(ShadowDialog.getLatestDialog(), R.id.txt_dialog_message));
        assertEquals("xxxx xxxx xxxx 1111", text(manageCards, R.id.txt_card_no_temp));

        shadowOf(manageCards).receiveResult(request, Activity.RESULT_CANCELED, null);
        assertTrue(manageCards.isFinishing());
    }

    @Test
    public void badDetailsGetTheirFieldErrors() {
        loginRider("R2", "rider2-session-key");
        AddCardActivity activity = startAddCard();
        EditText number = (EditText) activity.findViewById(R.id.et_card_no);
        EditText cvv = (EditText) activity.findViewById(R.id.et_cvv);
        String numberError = activity.getString(R.string.msg_card_number);
        for (String badNumber : new String[]{"", "4084084084084082", "000000000000"}) {
            // The error is cleared first, so an error left from the previous number can't pass.
            // Each bad number must get the number error and the toast.
            number.setError(null);
            save(activity, badNumber, "408", thisMonth());
            assertEquals(badNumber, numberError, String.valueOf(number.getError()));
            assertEquals("Invalid card details", ShadowToast.getTextOfLatestToast());
        }
        // A valid number with a two-digit CVV gets the secret error.
        save(activity, "4084084084084081", "40", thisMonth());
        assertEquals(activity.getString(R.string.msg_card_secret), String.valueOf(cvv.getError()));
        // A month before the current one exists only after January, and it must show the
        // valid-month toast.
        if (thisMonth() > 1) {
            save(activity, "4084084084084081", "408", thisMonth() - 1);
            assertTrue(ShadowToast.showedToast(activity.getString(R.string.valid_month)));
        }
    }

    @Test
    public void goodDetailsReachTheChargeWhoseUnpaidAnswerIsShown() {
        loginRider("R2", "rider2-session-key");
        AddCardActivity activity = startAddCard();
        // Spaces in the number are accepted. Without approval the charge fails with a toast, and
        // no result is set.
        save(activity, "4084 0840 8408 4081", "408", thisMonth());
        waitForToast("Payment not completed: the card was not charged.");
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getResultIntent());

        // Charged but not paid at the server: its error dialog, whose OK clears the form.
        PaystackSdk.approveChargesForTest(true);
        save(activity, "4084084084084081", "408", thisMonth());
        waitFor("server's answer", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Payment not completed: the card was not charged.", text(ShadowDialog.getLatestDialog(), R.id.txt_dialog_message));
        clickInDialog(R.id.btn_right);
        assertEquals("", text(activity, R.id.et_card_no));
        assertEquals(activity.getString(R.string.valid_card), ((EditText) activity.findViewById(R.id.et_card_no)).getHint().toString());
    }
}

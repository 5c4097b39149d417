/*
 * Tests the app's dialogs, listeners and helpers one at a time, each on a LoginActivity that
 * Robolectric sets up as host context. Where a part reads stored settings, the test first stores
 * JSON through AppPreferenceManager.setAppSettingsData. Intents that the parts start are not
 * delivered; the host's shadow records them, and the tests read them back with
 * getNextStartedActivity. Dialogs are driven by clicking their views and checked with isShowing.
 */
package com.go247;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.cache.common.CacheKey;
import com.facebook.cache.disk.FileCache;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.request.ImageRequest;
import com.go247.dialogs.EmergencyCallDialog;
import com.go247.dialogs.ExtraChargesDialog;
import com.go247.model.ContactModel;
import com.go247.sharelisteners.EmailShareListener;
import com.go247.utils.AlerDialogCancelListener;
import com.go247.utils.AppPreference;
import com.go247.utils.AppPreferenceManager;
import com.go247.utils.ImageUtils;
import com.go247.utils.PaymentGatewayUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.ArrayList;

public class PartsTest extends AppTestSupport {

    private Activity host() {
        // setup takes the activity through create, start and resume so it can host dialogs; each
        // call builds a new activity.
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private static ContactModel contact(String name, String number) {
        ContactModel contact = new ContactModel();
        contact.setContactName(name);
        contact.setContactNumber(number);
        return contact;
    }

    @Test
    public void emergencyCallListsTheContactsAndCallsTheTappedNumber() {
        ArrayList<ContactModel> contacts = new ArrayList<>();
        contacts.add(contact("Police", "112"));
        // The second contact has an empty number, to check that tapping a row without a number
        // leaves the dialog open.
        contacts.add(contact("No number", ""));
        Activity activity = host();
        EmergencyCallDialog dialog = new EmergencyCallDialog(activity, null, contacts);
        dialog.show();
        ListView list = (ListView) dialog.findViewById(R.id.lv_contact_numbers);
        // Row 0 is built straight from the adapter; its number is in the row's android.R.id.text2
        // view.
        TextView firstRow = (TextView) list.getAdapter().getView(0, null, list).findViewById(android.R.id.text2);
        assertEquals("112", firstRow.getText().toString());

        // Row 1 is the contact with the empty number: the dialog stays up, and because the next
        // started activity checked below is the call for row 0, this tap started nothing.
        shadowOf(list).performItemClick(1);
        assertTrue(dialog.isShowing());
        shadowOf(list).performItemClick(0);
        assertFalse(dialog.isShowing());
        // The call intent is only recorded by the shadow; tel:112 is the number of row 0.
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:112", call.getDataString());

        // Shown again to check that the close image also dismisses it.
        dialog.show();
        dialog.findViewById(R.id.img_close).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void extraChargesShowTheCurrencyAndHandTheTollOn() {
        // The dialog takes the currency symbol it shows from this stored settings JSON.
        new AppPreferenceManager(app).setAppSettingsData("{\"currencySymbol\":\"NGN\"}");
        // One-element arrays let the lambda write out its arguments, since captured locals must be
        // effectively final; -1 and null show whether the callback ran at all.
        double[] toll = {-1};
        String[] message = {null};
        ExtraChargesDialog dialog = new ExtraChargesDialog(host(), (amount, text) -> {
            toll[0] = amount;
            message[0] = text;
        }, "toll for the bridge");
        dialog.show();
        assertEquals("NGN", ((TextView) dialog.findViewById(R.id.txt_currency_toll)).getText().toString());
        ((EditText) dialog.findViewById(R.id.et_toll)).setText("250.5");
        // Submit hands the parsed amount and the text given to the constructor to the callback.
        dialog.findViewById(R.id.btn_submit).performClick();
        // A delta of 0 is exact here: 250.5 is 250 plus one half, a sum of powers of two, so
        // parsing gives that value with no rounding.
        assertEquals(250.5, toll[0], 0);
        assertEquals("toll for the bridge", message[0]);
        dialog.findViewById(R.id.ibtn_cancel_dialog).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void emailShareSendsTheShareIntentWithItsText() {
        Activity activity = host();
        new EmailShareListener(activity).onClick(null);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // Only checks that the shared text contains the label Posted Date :, not the rest of the
        // message.
        assertTrue(share.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("Posted Date :"));
    }

    @Test
    public void imageUtilsGiveThePlaceholderAndTheUris() throws Exception {
        Activity activity = host();
        SimpleDraweeView image = new SimpleDraweeView(activity);
        ImageUtils.setPlaceHolderFresco(image);
        // setPlaceHolderFresco must leave a placeholder image on the view's hierarchy.
        assertTrue(image.getHierarchy().hasPlaceholderImage());
        File photo = new File(activity.getFilesDir(), "photo.jpg");
        // The Uri for a path in the app's files folder must be a content Uri under the authority
        // com.go247.rider.provider, not a file Uri.
        Uri local = ImageUtils.setImageUriLocalStorage(photo.getPath(), activity);
        assertEquals("content", local.getScheme());
        assertEquals("com.go247.rider.provider", local.getAuthority());
        FileCache diskCache = Fresco.getImagePipelineFactory().getMainFileCache();
        // The key Fresco gives the image when it is loaded from that Uri.
        CacheKey key = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(ImageRequest.fromUri(local), null);
        // Puts a one-byte entry in Fresco's main disk cache under that key, so that its removal
        // can be observed.
        diskCache.insert(key, out -> out.write(1));
        ImageUtils.removeCacheForFrescoLib(photo.getPath(), activity);
        // removeCacheForFrescoLib, given the same path, must evict the entry keyed by the Uri
        // derived from that path.
        assertFalse(diskCache.hasKey(key));
    }

    @Test
    public void paymentGatewayFollowsTheStoredSettings() {
        AppPreferenceManager preferences = new AppPreferenceManager(app);
        // With no settings stored, none of the three providers is chosen.
        assertFalse(PaymentGatewayUtils.isCCAvenueAsPaymentProvider(app));
        assertFalse(PaymentGatewayUtils.isStripeAsPaymentProvider(app));
        assertFalse(PaymentGatewayUtils.isPaystackAsPaymentProvider(app));
        // Each pair of paymentGatewayId and paymentTriggerById selects one provider: 2 and 2 give
        // CCAvenue, 1 and 1 give Stripe, 4 and 1 give Paystack; each false check shows that the
        // pair does not also select the provider tested beside it.
        preferences.setAppSettingsData("{\"paymentGatewayId\":2,\"paymentTriggerById\":2}");
        assertTrue(PaymentGatewayUtils.isCCAvenueAsPaymentProvider(app));
        assertFalse(PaymentGatewayUtils.isPaystackAsPaymentProvider(app));
        preferences.setAppSettingsData("{\"paymentGatewayId\":1,\"paymentTriggerById\":1}");
        assertTrue(PaymentGatewayUtils.isStripeAsPaymentProvider(app));
        assertFalse(PaymentGatewayUtils.isCCAvenueAsPaymentProvider(app));
        preferences.setAppSettingsData("{\"paymentGatewayId\":4,\"paymentTriggerById\":1}");
        assertTrue(PaymentGatewayUtils.isPaystackAsPaymentProvider(app));
        assertFalse(PaymentGatewayUtils.isStripeAsPaymentProvider(app));
    }

    @Test
    public void clearAllDataKeepsTheAppVersionTheTokenAndTheSettings() {
        AppPreferenceManager preferences = loginDriver();
        // An app version and a settings string are stored next to the login so that clearAllData
        // has values it must keep.
        AppPreference.getAppPreferences(app).putInt("appVersion", 7);
        preferences.setAppSettingsData("{\"currencySymbol\":\"NGN\"}");
        preferences.clearAllData();
        // The user id reads back as an empty string after clearing, while the version, the push
        // token and the settings survive.
        assertEquals("", preferences.getUserId());
        assertEquals(7, AppPreference.getAppPreferences(app).getInt("appVersion", 0));
        assertEquals("push-token-D1", AppPreference.getAppPreferences(app).getString("registration_id", ""));
        assertEquals("{\"currencySymbol\":\"NGN\"}", preferences.getAppSettingsData());
    }

    @Test
    public void alertDialogCancelListenerDismisses() {
        AlertDialog dialog = new AlertDialog.Builder(host()).setMessage("m").show();
        // The listener is called as for the negative button and must dismiss the dialog it is
        // given.
        new AlerDialogCancelListener().onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
    }
}

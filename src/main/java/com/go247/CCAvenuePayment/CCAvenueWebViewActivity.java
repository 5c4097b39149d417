/*
 * Opens a WebView that posts a payment request for a pending trip to the gateway, so the screen
 * shows whatever page the gateway returns. onCreate parses two intent extras through the inherited
 * responseParser: one gives the RSA key, the other the merchant credentials and trip details. Only
 * the amount goes through encrypt. All four form fields are URL-encoded and posted to the
 * credentials' live URL. An exception while encrypting, encoding or posting shows the server-error
 * toast and closes the activity.
 */
package com.go247.CCAvenuePayment;

import android.os.Bundle;
import android.util.Base64;
import android.webkit.WebView;

import com.go247.model.CCAvenueCredentialsModel;
import com.go247.model.PendingPaymentDetailsModel;
import com.go247.model.PendingPaymentResponseModel;
import com.go247.ui.AbstractFragmentActivity;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * CCAvenue's payment page for a pending trip. The amount goes encrypted with the RSA key the
 * server handed over; CCAvenue itself does the rest.
 */
public class CCAvenueWebViewActivity extends AbstractFragmentActivity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        setContentView(webView);
        String rsaKey = responseParser.getRSAResponseModel(getIntent().getStringExtra("rsa_response")).getRsaKey();
        PendingPaymentResponseModel pendingPayment = responseParser.getPendingPaymentResponseModel(
                getIntent().getStringExtra(PENDING_PAYMENT_RESPONSE_DETAILS));
        CCAvenueCredentialsModel credentials = pendingPayment.getCcAvenueDetails();
        PendingPaymentDetailsModel details = pendingPayment.getPendingPaymentDetails();
        try {
            // The plaintext is the single pair amount=<value>; merchant id, access code and order
            // id travel unencrypted.
            String encryptedAmount = encrypt("amount=" + details.getFinalAmountCollected(), rsaKey);
            // Each value is URL-encoded so that characters such as + and / in the Base64
            // ciphertext, or & in an id, cannot break the form body.
            String postData = "merchant_id=" + URLEncoder.encode(credentials.getMerchantId(), "UTF-8")
                    + "&access_code=" + URLEncoder.encode(credentials.getAccessCode(), "UTF-8")
                    + "&order_id=" + URLEncoder.encode(details.getTourId(), "UTF-8")
                    + "&enc_val=" + URLEncoder.encode(encryptedAmount, "UTF-8");
            webView.postUrl(credentials.getLiveURL(), postData.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            displayToastMessage(SERVER_EXCEPTION);
            finish();
        }
    }

    /**
     * Decodes the Base64 key as an X.509 public key and encrypts the UTF-8 bytes with PKCS#1 v1.5
     * padding. That padding limits the input to the key length in bytes minus 11, for example 245
     * bytes for a 2048-bit key. Longer input makes doFinal throw, and onCreate turns that into the
     * toast.
     */
    private static String encrypt(String plainText, String rsaKey) throws Exception {
        PublicKey publicKey = KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(Base64.decode(rsaKey, Base64.DEFAULT)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        // NO_WRAP keeps the ciphertext on one line, because DEFAULT would insert line breaks into
        // the posted value.
        return Base64.encodeToString(cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }
}

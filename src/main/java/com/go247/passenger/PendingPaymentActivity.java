/*
 * Shows one unpaid trip and starts paying for it through a hosted payment page. onCreate reads the
 * details string passed in the PENDING_PAYMENT_RESPONSE_DETAILS extra and parses it into trip
 * details and gateway credentials. It then fills the labels and the driver photo. Pay Now checks
 * that all four credential fields and a tour id are present, then requests an RSA key for that
 * tour. A usable key response is handed unchanged to CCAvenueWebViewActivity, together with the
 * original details string.
 */
package com.go247.passenger;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.go247.R;
import com.go247.CCAvenuePayment.CCAvenueWebViewActivity;
import com.go247.model.CCAvenueCredentialsModel;
import com.go247.model.PendingPaymentDetailsModel;
import com.go247.model.PendingPaymentResponseModel;
import com.go247.model.RSAResponseModel;
import com.go247.networking.AbstractApiModel;
import com.go247.networking.ApiCallAsyncTask;
import com.go247.networking.ApiCallAsyncTaskDelegate;
import com.go247.networking.AsyncTaskForRequest;
import com.go247.ui.AbstractFragmentActivity;
import com.go247.utils.CommonUtils;
import com.go247.utils.DateUtils;
import com.go247.utils.ImageUtils;

public class PendingPaymentActivity extends AbstractFragmentActivity {
    private Activity activity;
    /**
     * Kept exactly as received so goToPayment can forward it unchanged.
     */
    private String pendingPaymentResponseDetails;
    private Bundle bundle;
    private SimpleDraweeView imgDriver;
    private Button btnPayNow;
    /**
     * Both models stay null if the extra is empty or cannot be parsed. Pay Now then only reports
     * missing credentials.
     */
    private PendingPaymentDetailsModel pendingPaymentDetailsModel;
    private CCAvenueCredentialsModel ccAvenueCredentialsModel;
    private TextView txtTripIdValue, txtPickupValue, txtDestinationValue, txtAmountToPayValue, txtPickupTime;
    /**
     * Set in setData. When the credentials are present but this is empty, Pay Now does nothing.
     */
    private String tourId;
    private double finalAmountCollected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pending_payments);
        activity = this;
        initUI();
        setStatusBar();
        setListeners();
        // Runs last because setData writes into views that initUI looks up.
        getIntentData();
    }

    @Override
    public void initUI() {
        super.initUI();
        txtTripIdValue = (TextView) findViewById(R.id.txt_trip_id_title);
        txtPickupValue = (TextView) findViewById(R.id.txt_pickup_value);
        txtAmountToPayValue = (TextView) findViewById(R.id.txt_amount_to_pay_value);
        txtDestinationValue = (TextView) findViewById(R.id.txt_destination_value);
        btnPayNow = (Button) findViewById(R.id.btn_pay_now);
        imgDriver = (SimpleDraweeView) findViewById(R.id.img_driver);
        txtPickupTime = (TextView) findViewById(R.id.txt_pickup_time);

        // Guarded because these views belong to the superclass set-up and may be null.
        if (txtHeader != null)
            txtHeader.setText(activity.getResources().getString(R.string.pending_payment));
        if (txtNotificationCount != null)
            txtNotificationCount.setVisibility(View.GONE);
    }

    private void setListeners() {
        btnPayNow.setOnClickListener(new PayNowClickListener());
        // The back arrow finishes the screen directly, without going through onBackPressed.
        ibtnLeft.setOnClickListener(new onBackClickListener());
    }

    private class PayNowClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Before calling the RSA key first check the "pending_payment_details"  if cc_avenue_details available then proceed
            if (ccAvenueCredentialsModel == null || TextUtils.isEmpty(ccAvenueCredentialsModel.getAccessCode()) || TextUtils.isEmpty(ccAvenueCredentialsModel.getMerchantId())
                    || TextUtils.isEmpty(ccAvenueCredentialsModel.getLiveURL()) || TextUtils.isEmpty(ccAvenueCredentialsModel.getTestURL())) {
                //without credentials
                displayToastMessage(activity.getString(R.string.missing_ccavenue_credentials));
            } else {
                // with credentials
                if (!TextUtils.isEmpty(tourId)) {
                    // Reached only with all four credential fields non-empty and a tour id
                    // present.
                    callGetRSAKeyApiTask();
                }
            }
        }
    }

    /**
     * Shows the pending trip details
     */
    private void setData() {
        // The tour id is later sent with the RSA key request.
        tourId = pendingPaymentDetailsModel.getTourId();
        finalAmountCollected = pendingPaymentDetailsModel.getFinalAmountCollected();

        // Trip id
        if (!TextUtils.isEmpty(pendingPaymentDetailsModel.getUserTourId())) {
            // Without a user tour id the trip id label is hidden rather than left blank.
            txtTripIdValue.setText(String.format(activity.getResources().getString(R.string.trip_id_msg_format), pendingPaymentDetailsModel.getUserTourId()));
        } else {
            txtTripIdValue.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(pendingPaymentDetailsModel.getSourceAddress())) {
            txtPickupValue.setText(pendingPaymentDetailsModel.getSourceAddress());
        }
        if (!TextUtils.isEmpty(pendingPaymentDetailsModel.getDestinationAddress())) {
            txtDestinationValue.setText(pendingPaymentDetailsModel.getDestinationAddress());
        }
        // The amount text is the trimmed currency symbol from the cached app settings, one space,
        // then the formatted amount.
        txtAmountToPayValue.setText(CommonUtils.getSettingsApiModel(appPreferenceManager.getAppSettingsData()).getCurrencySymbol().trim() + " " + CommonUtils.formatFigureToTwoPlaces(pendingPaymentDetailsModel.getFinalAmountCollected()));
        // A zero or negative time leaves the pickup label as the layout has it. The pattern places
        // the date and the 12-hour time on two lines.
        if (pendingPaymentDetailsModel.getDateTime() > 0L) {
            // Pickup time
            txtPickupTime.setText(DateUtils.getInstance().getDateFromLong(pendingPaymentDetailsModel.getDateTime(), "MM/dd/yyyy,\nhh:mm aa"));
        }
        // Called even when the photo path is empty; loadDriverImage then falls back to a local
        // drawable.
        loadDriverImage(pendingPaymentDetailsModel.getdPhotoUrl());
    }


    private void goToPayment(String response) {

        // open CCAvenue payment screen
        Bundle bundle = new Bundle();
        bundle.putString("rsa_response", response);
        bundle.putString("PENDING_PAYMENT_RESPONSE_DETAILS", pendingPaymentResponseDetails);
        goToActivity(activity, CCAvenueWebViewActivity.class, bundle);
    }

    /**
     * <ul>
     * Getting data from intent Uses these data further in the activity</ul>
     */
    private void getIntentData() {
        bundle = getIntent().getExtras();
        // Empty or unparsable details leave every label at its layout default.
        pendingPaymentResponseDetails = bundle.getString("PENDING_PAYMENT_RESPONSE_DETAILS");
        if (!TextUtils.isEmpty(pendingPaymentResponseDetails)) {
            PendingPaymentResponseModel pendingPaymentResponseModel = responseParser.getPendingPaymentResponseModel(pendingPaymentResponseDetails);
            if (pendingPaymentResponseModel != null) {
                pendingPaymentDetailsModel = pendingPaymentResponseModel.getPendingPaymentDetails();
                ccAvenueCredentialsModel = pendingPaymentResponseModel.getCcAvenueDetails();
                setData();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Load the driver image from server using fresco library
     *
     * @param imageUrl string value of driver image
     */
    private void loadDriverImage(String imageUrl) {
        String url;
        // Base IP, project name and relative path are joined with no separator added. The URL is
        // built before the emptiness check but used only when a path exists.
        url = AbstractApiModel.SERVER_BASE_IP + AbstractApiModel.SERVER_BASE_PROJECT_NAME + imageUrl;
        if (!TextUtils.isEmpty(imageUrl)) {
            // The placeholder is set before the network image is requested.
            ImageUtils.setPlaceHolderFresco(imgDriver);
            imgDriver.setImageURI(ImageUtils.setImageUriNetworkUrl(url));
        } else
            imgDriver.setImageResource(R.drawable.icon_driver_profile_pic);
    }

    // Call the get RSA api and get the Response then pass that to nxt screen
    public void callGetRSAKeyApiTask() {

        ApiCallAsyncTask pendingPaymentApiAsyncTask = AsyncTaskForRequest
                .getCCAVENUERSAKey(activity, new GetRSAKeyApiCallResult(), tourId);
        // A progress indicator is shown while the key is fetched.
        pendingPaymentApiAsyncTask.setProgressBarVisible(true);
        pendingPaymentApiAsyncTask.execute(pendingPaymentApiAsyncTask);

    }

    private class GetRSAKeyApiCallResult implements ApiCallAsyncTaskDelegate {
        @Override
        public void apiCallResult(String response) {
            // An HTML page in place of the response is reported as a generic error.
            if (response.contains("<!DOCTYPE html><html><head>")) {
                displayToastMessage(activity.getResources()
                        .getString(R.string.something_went_wrong));
            } else {
                RSAResponseModel rsaResponseModel = responseParser.getRSAResponseModel(response);
                if (rsaResponseModel != null) {
                    // Checked in this order: an empty or missing key, then an HTML page, then a
                    // key containing "ERROR" (shown to the user word for word). Only a key passing
                    // all three opens payment.
                    if (TextUtils.isEmpty(rsaResponseModel.getRsaKey())) {
                        displayToastMessage(activity.getResources()
                                .getString(R.string.try_after_sometime));
                    } else if (rsaResponseModel.getRsaKey().contains("<!DOCTYPE html><html><head>")) {
                        displayToastMessage(activity.getResources()
                                .getString(R.string.something_went_wrong));
                    } else if (rsaResponseModel.getRsaKey().contains("ERROR")) {
                        displayToastMessage(rsaResponseModel.getRsaKey());
                    } else {
                        // The whole response is forwarded, not only the extracted key.
                        goToPayment(response);
                    }
                }
            }

        }
    }

    /**
     * To go back to the previous activity
     */
    public class onBackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }

}

/*
 * Shows the passenger's saved payment card and lets them add, replace or delete it. onCreate
 * builds the views and starts a prebooking request. Its callback either shows the returned card
 * and caches it in preferences, or hides the card area and opens AddCardActivity when a
 * publishable key came back. AddCardActivity's result comes back through onActivityResult, which
 * either sends the new card number and token to the server or marks a card as already added.
 * Deletion runs through a yes/no dialog and a delete request; on success it clears the cached card
 * and leaves the screen.
 */
package com.go247.passenger;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.go247.R;
import com.go247.delegate.CommunicationInterface;
import com.go247.dialogs.CommonInfoDialog;
import com.go247.dialogs.TwoButtonActionDialog;
import com.go247.model.CardDetailsModel;
import com.go247.model.DeleteCardRequestModel;
import com.go247.model.DeleteCardResponseModel;
import com.go247.model.MessageModel;
import com.go247.model.PreBookingResponseModel;
import com.go247.networking.ApiCallAsyncTask;
import com.go247.networking.ApiCallAsyncTaskDelegate;
import com.go247.networking.AsyncTaskForRequest;
import com.go247.networking.ResponseParser;
import com.go247.ui.AbstractFragmentActivity;
import com.go247.utils.AppPreferenceManager;
import com.go247.utils.Logger;

public class ManageCardsActivity extends AbstractFragmentActivity {
    private Activity activity;
    private TextView txtAvailableCard, cardHolderName;
    private Button btnAddCard, btnChangeCard, btnDeleteCard;
    /**
     * Set by PrebookingApiCallResult and null until that response arrives. The add and change
     * buttons do nothing while it is null or has no publishable key.
     */
    private PreBookingResponseModel prebookingResponseModel;
    /**
     * Filled from AddCardActivity's result extras in onActivityResult. cardNumber is the value
     * sent to the server in callAddCardApi and cached when the add succeeds.
     */
    private String cardNumber, cardCVV, validTillMonth, validTillYear;
    /**
     * Rebuilt in onActivityResult and again in callAddCardApi; the add-card callback reads its
     * card number to redraw the label.
     */
    private CardDetailsModel cardDetailsModel;
    /**
     * Holds the last confirmation dialog shown, so CancelListener and the delete callback dismiss
     * that same instance.
     */
    private TwoButtonActionDialog twoButtonActionDialog;
    private RelativeLayout rltCardView;

    /**
     * Taken from AddCardActivity's TOKEN extra and sent together with the card number in
     * callAddCardApi.
     */
    private String stripeToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, otherwise Android
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_manage_card);
        activity = this;

        // initUi must run before setListener, because the listeners are attached to the buttons it
        // looks up.
        initUi();
        setListener();
        setStatusBar();
        appPreferenceManager = new AppPreferenceManager(activity);
        responseParser = new ResponseParser(activity);

        // The card label and the card area are filled only once this asynchronous call answers in
        // PrebookingApiCallResult.
        callPrebookingApi();
    }

    private void initUi() {
        super.initUI();
        txtHeader.setText(activity.getResources().getString(R.string.manage_cards));

        txtAvailableCard = (TextView) findViewById(R.id.txt_card_no_temp);
        btnAddCard = (Button) findViewById(R.id.btn_add_card);
        btnChangeCard = (Button) findViewById(R.id.btn_change_card);
        btnDeleteCard = (Button) findViewById(R.id.ibtn_delete);
        cardHolderName = (TextView) findViewById(R.id.txt_card_holder);
        rltCardView = (RelativeLayout) findViewById(R.id.rltCardView);
        // The holder name is the cached first and last name joined by one space; "A" and "B" give
        // "A B".
        String userName = appPreferenceManager.getFirstName() + " " + appPreferenceManager.getLastName();
        // Null-checked so a layout without the holder label does not crash set-up.
        if (cardHolderName != null) {
            cardHolderName.setText(userName);
        }
    }

    private void setListener() {
        // Add and change both open the same card entry screen through navigateToPaystack.
        btnChangeCard.setOnClickListener(new AddCardOnClickListener());
        btnAddCard.setOnClickListener(new AddCardOnClickListener());

        btnDeleteCard.setOnClickListener(new DeleteCardOnClickListener());
    }

    @Override
    public void setStatusBar() {
        //  Lollipop changes
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Colouring the status bar needs API 21 or later; older devices keep the theme's bar.
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Translucent status has to be cleared, or the colour set on the next line does not
            // show.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.status_bar_color));
        }
    }

    /**
     * <ul>
     * call prebooking api</ul>
     */
    public void callPrebookingApi() {
        ApiCallAsyncTask prebookingApiTask = AsyncTaskForRequest.callPrebookingApiTask(activity,
                new PrebookingApiCallResult());
        // The result is delivered to PrebookingApiCallResult, not returned here.
        prebookingApiTask.execute(prebookingApiTask);
    }

    /**
     * <ul>
     * Set formatted card number,
     * <li>Add 1 whitespace character after every 4 digits</li></ul>
     *
     * @param rawCardNumber
     */
    public void setFormattedCard(String rawCardNumber) {
        // The group size is spliced into the "{n}" quantifier. Any
        // character counts, not only digits. "1234567812345678" becomes "1234 5678 1234 5678", and
        // "123456789012345" becomes "1234 5678 9012 345". The trim removes the space added after a
        // final full group.
        String groupSize = "4"; // digits per group
        String formattedCardNumber = rawCardNumber.replaceAll("(.{" + groupSize + "})", "$1 ").trim();
        txtAvailableCard.setText(formattedCardNumber);
    }

    /**
     * Button view changer that shows the change card or add card button depending upon the
     * card availablity
     */
    public void setAddCardView() {
        // Used when the add-card request fails, so the user is offered adding again instead of
        // changing.
        btnChangeCard.setVisibility(View.GONE);
        btnAddCard.setVisibility(View.VISIBLE);
        txtAvailableCard.setVisibility(View.GONE);
    }

    public void setChangeCardView() {
        btnChangeCard.setVisibility(View.VISIBLE);
        btnAddCard.setVisibility(View.GONE);
        txtAvailableCard.setVisibility(View.VISIBLE);
    }

    public void setCardDetailsInPreference(String cardNumber, String cardType) {
        // The raw number is stored both as the card number and as the formatted number, unchanged.
        appPreferenceManager.setCardType(cardType);
        appPreferenceManager.setIsCardAvailable(true);
        appPreferenceManager.setCreditCardNo(cardNumber);
        appPreferenceManager.setFormattedCardNumber(cardNumber);
    }

    /**
     * reseting card details from preference
     */
    public void resetCardDetailsFromprefernce() {
        // Clears the same four entries that setCardDetailsInPreference writes and marks no card
        // available.
        appPreferenceManager.setCardType("");
        appPreferenceManager.setIsCardAvailable(false);
        appPreferenceManager.setCreditCardNo("");
        appPreferenceManager.setFormattedCardNumber("");
    }

    /**
     * <ul>
     * navigating to the paystack</ul>
     */
    public void navigateToPaystack() {
        Intent intent = new Intent(activity, AddCardActivity.class);
        // ISCARD is always true here. An existing number is passed only when a non-empty one is
        // cached.
        intent.putExtra("ISCARD", true);
        if (appPreferenceManager.getCreditCardNo() != null && !appPreferenceManager.getCreditCardNo().equalsIgnoreCase("")) {
            intent.putExtra("cardNumber", appPreferenceManager.getCreditCardNo());
        }
        // prebookingResponseModel must be non-null here; both callers check it and its key before
        // calling.
        intent.putExtra("PAYSTACK_PUBLISHABLE_KEY", prebookingResponseModel.getPkKey());
        // The outcome returns through onActivityResult under ADD_CARD_RESULT.
        startActivityForResult(intent, ADD_CARD_RESULT);
    }


    public void callAddCardApi() {
        // call add card api
        cardDetailsModel = new CardDetailsModel();
        cardDetailsModel.setCardNumber(cardNumber);
        cardDetailsModel.setToken(stripeToken);
        ApiCallAsyncTask cardDetailsToServer = AsyncTaskForRequest.addCardDetailsToServerApiTask(cardDetailsModel, activity, new AddCardDetailsApiResult());
        cardDetailsToServer.execute(cardDetailsToServer);
    }

    /**
     * <ul>
     * Shows an info dialog with an OK button</ul>
     */
    private void showDialog(String title, String message, boolean isCancelable) {
        CommonInfoDialog alertInformationMessageOkDialog = new CommonInfoDialog(
                activity, activity.getResources().getString(R.string.ok), title, message,
                new DialogDelegate());
        alertInformationMessageOkDialog.show();
        alertInformationMessageOkDialog.setCancelable(isCancelable);
    }

    private class AddCardOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Does nothing until a prebooking response carrying a publishable key has arrived.
            if (prebookingResponseModel != null && prebookingResponseModel.getPkKey() != null) {
                navigateToPaystack();
            }
        }
    }

    public class DialogDelegate implements CommunicationInterface {
        @Override
        public void setCommunication(String selectedOption) {
        }
    }

    private class PrebookingApiCallResult implements ApiCallAsyncTaskDelegate {
        @Override
        public void apiCallResult(String response) {
            Logger.debug("Prebooking response :" + response);
            // An HTML page in the body is treated as a server error. Handling ends with a toast
            // and the model is left unchanged.
            if (response.contains("<!DOCTYPE html><html><head>")) {
                Toast.makeText(activity, getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
            } else {
                // A null parse result leaves the screen and the cache untouched.
                prebookingResponseModel = responseParser.getPreBookingResponseModel(response);
                if (prebookingResponseModel != null) {
                    if (prebookingResponseModel.isCardAvailable()) {
                        String cardNumber = prebookingResponseModel.getCardNumber();
                        String cardType = prebookingResponseModel.getCardType();
                        setFormattedCard(cardNumber);
                        setCardDetailsInPreference(cardNumber, cardType);
                        // The card area is shown only when the server reports a saved card; its
                        // number and type are cached first.
                        rltCardView.setVisibility(View.VISIBLE);
                    } else {
                        // With no saved card, the area is hidden and the add screen opens at once
                        // if a key exists. The cache is cleared either way.
                        rltCardView.setVisibility(View.GONE);
                        if (prebookingResponseModel.getPkKey() != null) {
                            navigateToPaystack();
                        }
                        resetCardDetailsFromprefernce();
                    }
                }
            }
        }
    }

    private class AddCardDetailsApiResult implements ApiCallAsyncTaskDelegate {
        @Override
        public void apiCallResult(String response) {
            Logger.debug("Response: " + response);
            MessageModel messageModel = responseParser.getSuccessModel(response);
            // The type "Success" is matched in any letter case.
            if (messageModel != null && messageModel.getType().equalsIgnoreCase("Success")) {
                txtAvailableCard.setText(getFormattedCardNo(cardDetailsModel.getCardNumber()));
                // The card type is cached as empty, since this path never learns it.
                appPreferenceManager.setCardType("");
                appPreferenceManager.setIsCardAvailable(true);
                appPreferenceManager.setCreditCardNo(cardNumber);
                appPreferenceManager.setFormattedCardNumber(cardNumber);
                rltCardView.setVisibility(View.VISIBLE);

                // Messages are joined with commas and the last comma is cut, so ["Card
                // added","Saved"] gives "Card added,Saved". An empty list leaves the title empty.
                String title = "";
                for (String message : messageModel.getMessages()) {
                    title += message + ",";
                }
                if (title.lastIndexOf(',') != -1) {
                    title = title.substring(0, title.lastIndexOf(','));
                }
                // The joined text becomes the dialog title, with an empty body.
                showDialog(title, "", true);
            } else {
                // Set add view
                setAddCardView();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.debug("Managecards onActivityResult called");
        // Backing out of the card screen gives RESULT_CANCELED, which closes this screen as well.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case ADD_CARD_RESULT:
                    // CARD_NUMBER means a new card must be saved on the server. The extras are
                    // stored first because callAddCardApi reads cardNumber and stripeToken from
                    // the fields.
                    if (data != null && data.hasExtra("CARD_NUMBER")) {
                        cardDetailsModel = new CardDetailsModel();
                        cardDetailsModel.setCardNumber(data.getStringExtra("CARD_NUMBER"));
                        cardDetailsModel.setCardType("");
                        cardNumber = data.getStringExtra("CARD_NUMBER");
                        validTillMonth = data.getStringExtra("MONTH");
                        validTillYear = data.getStringExtra("YEAR");
                        cardCVV = data.getStringExtra("CVV");
                        stripeToken = data.getStringExtra("TOKEN");
                        callAddCardApi();
                    }

                    // CARD_ADDED means the card is already stored; the cached number is rewritten
                    // to itself and displayed. If both extras are present, both branches run.
                    if (data != null && data.hasExtra("CARD_ADDED")) {
                        txtAvailableCard.setText(getFormattedCardNo(appPreferenceManager.getCreditCardNo()));
                        appPreferenceManager.setCardType("");
                        appPreferenceManager.setIsCardAvailable(true);
                        appPreferenceManager.setCreditCardNo(appPreferenceManager.getCreditCardNo());
                        appPreferenceManager.setFormattedCardNumber(appPreferenceManager.getCreditCardNo());
                        rltCardView.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        } else if (resultCode == RESULT_CANCELED) {
            finish();
        }
    }

    /**
     * Dialog for delete events, means card delete.
     */
    private class DeleteCardOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Not cancelable, so the dialog closes only through its buttons or the delete result.
            showActionDialog(getString(R.string.delete_card_alert_message), false, getString(R.string.yes), getString(R.string.no), new OkListener(), new CancelListener());
        }
    }

    /**
     * <ul>
     * Shows a two-button confirmation dialog</ul>
     */
    private void showActionDialog(String message, boolean isCancelable, String leftButton, String rightButton, View.OnClickListener okListener, View.OnClickListener cancelListener) {
        // Each call replaces the stored dialog, so the listeners always act on the newest one.
        twoButtonActionDialog = new TwoButtonActionDialog(activity, leftButton, rightButton, message, okListener, cancelListener);
        twoButtonActionDialog.show();
        twoButtonActionDialog.setCancelable(isCancelable);
    }

    private class CancelListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Skips dismissing when no dialog exists or it is already closed.
            if (twoButtonActionDialog != null && twoButtonActionDialog.isShowing()) {
                twoButtonActionDialog.dismiss();

            }
        }
    }

    private class OkListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // call delete card api
            callDeleteCardApi();
        }
    }

    private void callDeleteCardApi() {
        DeleteCardRequestModel deleteCardRequestModel = new DeleteCardRequestModel();
        // Only the cached user id is set on the request.
        deleteCardRequestModel.setUserId(appPreferenceManager.getUserId());
        ApiCallAsyncTask deleteCardApiTask = AsyncTaskForRequest.deleteCard(deleteCardRequestModel, activity, new DeleteCardApiResult());
        deleteCardApiTask.execute(deleteCardApiTask);
    }

    private class DeleteCardApiResult implements ApiCallAsyncTaskDelegate {

        @Override
        public void apiCallResult(String response) {
            if (response.contains("<!DOCTYPE html><html><head>")) {
                Toast.makeText(activity, getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
            } else {
                // Dismissed for any non-HTML response before parsing, so a failed delete still
                // closes the dialog.
                if (twoButtonActionDialog != null && twoButtonActionDialog.isShowing()) {
                    twoButtonActionDialog.dismiss();
                }
                DeleteCardResponseModel deleteCardResponseModel = responseParser.getDeleteCardResponseModel(response);
                if (deleteCardResponseModel != null) {
                    // Only a SUCCESS type, in any letter case, clears the cache and leaves through
                    // onBackPressed; other types show nothing more.
                    if (deleteCardResponseModel.getType().equalsIgnoreCase("SUCCESS")) {
                        displayLongToastMessage(deleteCardResponseModel.getMessages());
                        rltCardView.setVisibility(View.GONE);
                        resetCardDetailsFromprefernce();
                        onBackPressed();
                    }
                }
            }
        }
    }
}

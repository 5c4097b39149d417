/*
 * Collects a payment card on one screen and registers it through a Paystack charge. A tap on save
 * checks the network, validates the card into a Paystack Card, sets the public key from stored app
 * settings, and asks the backend to initialize a transaction. The returned access code and amount
 * go into a Charge that the Paystack SDK charges. On success the transaction reference goes back
 * to the backend for verification, and a verified card number is stored in preferences and
 * returned to the caller. A verification error opens a dialog whose delegate clears the form.
 */
package com.go247.passenger;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import co.paystack.android.Paystack;
import co.paystack.android.PaystackSdk;
import co.paystack.android.Transaction;
import co.paystack.android.model.Card;
import co.paystack.android.model.Charge;

import com.go247.R;
import com.go247.adapter.CountryCodeAdapterAlternate;
import com.go247.delegate.CommunicationInterface;
import com.go247.dialogs.CommonInfoDialog;
import com.go247.model.AddCardDetailsAuthorizationResponseModel;
import com.go247.model.AddCardDetailsRequestModel;
import com.go247.model.PaystackInitializeTransactionRequestModel;
import com.go247.model.PaystackInitializeTransactionResponseModel;
import com.go247.networking.ApiCallAsyncTask;
import com.go247.networking.ApiCallAsyncTaskDelegate;
import com.go247.networking.AsyncTaskForRequest;
import com.go247.networking.ResponseParser;
import com.go247.ui.AbstractFragmentActivity;
import com.go247.utils.AppPreferenceManager;
import com.go247.utils.CommonUtils;
import com.go247.utils.DateUtils;
import com.go247.utils.Logger;
import com.go247.utils.NetworkUtils;

import java.util.Calendar;

public class AddCardActivity extends AbstractFragmentActivity {

	private EditText etCardNumber;
	private EditText etCVV;
	private Spinner spnMonth;
	private Spinner spnYear;
	private Button btnSave;

	private Activity activity;
	private Typeface typeFaceRegular;
	private ProgressDialog progressDialog;
	/**
	 * Read from the "saveCard" intent extra in initUi; stays false when the extra is absent.
	 */
	private boolean saveCard = false;
	private String year;
	private String month;
	private CommonInfoDialog commonInfoDialog;
	private String cardNumber;
	private String cvv;
	/**
	 * Built during validation and later attached to the Charge, so it must hold the number, CVC
	 * and expiry before the charge starts.
	 */
	private Card card;
	private Charge charge;
	private String payStackPublicKey;
	private EditText etAddress;
	private EditText etCity;
	private EditText etZipCode;
	private Spinner spnState;
	/**
	 * Set from the "isWallet" extra; when true the save button reads "done" instead.
	 */
	private boolean isWallet = false;

	/**
	 * Checked only after the Paystack number check passes, so a 12-digit number that passes that
	 * check is still rejected here.
	 */
	private final int MIN_CARD_NUMBER_LENGTH = 13;
	private final int MIN_YEAR_LENGTH = 2;
	private final int MIN_CVV_LENGTH = 3;
	private final String YEAR_PREFIX = "20";

	private ApiCallAsyncTask AddCardApiCallAsyncTask;

	private AppPreferenceManager appPreferenceManager;
	private ResponseParser responseParser;


	private final String CLIENT_KEY = "YOUR_CLIENT_KEY";
	private final String API_LOGIN_ID = "YOUR_API_LOGIN_ID";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_add_card);
		activity = this;
		// The SDK is initialized before any Card or Charge is built on this screen.
		PaystackSdk.initialize(activity);

		// Runs before the spinner setup because setMonthToSpinner and setYearToSpinner use the
		// spinner fields that initUi assigns.
		initUi();
		appPreferenceManager = new AppPreferenceManager(activity);
		responseParser = new ResponseParser(activity);
		setMonthToSpinner();
		setYearToSpinner();
	}

	/**
	 * Init UI
	 */
	private void initUi() {
		// Must follow setContentView, since the superclass and the lookups below find views in the
		// inflated layout.
		super.initUI();
		txtHeader.setText(R.string.add_card_details);
		txtNotificationCount.setVisibility(View.GONE);
		etCardNumber = (EditText) findViewById(R.id.et_card_no);
		etCVV = (EditText) findViewById(R.id.et_cvv);
		spnMonth = (Spinner) findViewById(R.id.spn_month);
		spnYear = (Spinner) findViewById(R.id.spn_yr);
		btnSave = (Button) findViewById(R.id.btn_save);
		etAddress = (EditText) findViewById(R.id.et_address);
		etCity = (EditText) findViewById(R.id.et_city);
		etZipCode = (EditText) findViewById(R.id.et_zip_code);
		spnState = (Spinner) findViewById(R.id.spn_state);

		this.typeFaceRegular = Typeface.createFromAsset(activity.getApplicationContext().getAssets(), "Roboto-Regular.ttf");
		// A passed card number only becomes the hint; the field itself stays empty.
		if (getIntent().hasExtra("cardNumber")) {
			etCardNumber.setHint(getIntent().getStringExtra("cardNumber"));
		}
		if (getIntent().hasExtra("isWallet")) {
			isWallet = getIntent().getExtras().getBoolean("isWallet");
			if (isWallet) {
				btnSave.setText(getString(R.string.done));
			}
		}
		if (getIntent().hasExtra("saveCard")) {
			saveCard = getIntent().getBooleanExtra("saveCard", false);
		}

		setListener();
		setTypeface();
	}

	/**
	 * Set listeners
	 */
	private void setListener() {
		btnSave.setOnClickListener(new SaveOnClickListener());
	}

	private void setTypeface() {
		btnSave.setTypeface(typefaceSemiBold);
	}

	private class SaveOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (!NetworkUtils.getInstance().isNetworkAvailable(activity)) {
				Toast.makeText(
						activity,
						activity.getResources().getString(
								R.string.no_internet_connection),
						Toast.LENGTH_SHORT).show();
			} else {
				// Hides the keyboard before validation so error toasts and field errors are not
				// covered.
				final InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				try {
					if (validateCardDetails()) {
						// The public key is set on each tap, just before the backend call, so it
						// reflects the latest stored settings.
						setPaystackPublicKey();
						callInitializeTransactionApi();
					} else {
						Toast.makeText(activity, "Invalid card details", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception ignored) {
				}
			}
		}

	}

	private void setPaystackPublicKey() {
		PaystackSdk.setPublicKey(CommonUtils
				.getSettingsApiModel(appPreferenceManager.getAppSettingsData())
				.getPaystackPkKey());
	}

	/**
	 * Masks all but the last four digits of the card number
	 */
	private void getFormattedCardNo() {
		// Example: "4084084084084081" becomes "xxxx xxxx xxxx 4081"; null or shorter than four
		// characters is left unchanged.
		if (cardNumber != null && cardNumber.length() >= 4) {
			cardNumber = "xxxx xxxx xxxx "
					+ cardNumber.substring(cardNumber.length() - 4, cardNumber.length());
		}
	}

	/**
	 * validate card details
	 *
	 * @return boolean value
	 */
	private boolean validateCardDetails() {
		boolean flag = false;
		String cardNum = etCardNumber.getText().toString().trim();
		if (isEmpty(cardNum)) {
			etCardNumber.setError(activity.getResources().getString(R.string.msg_card_number));
			return false;
		} else {
			// Builds the card from the number alone with zero expiry and empty CVC; the CVC and
			// expiry are added further down.
			card = new Card.Builder(cardNum, 0, 0, "").build();
			if (!card.validNumber()) {
				etCardNumber.setError(activity.getResources().getString(R.string.msg_card_number));
				return false;
			} else {
				if (cardNum.length() < MIN_CARD_NUMBER_LENGTH) {
					etCardNumber.setError(activity.getResources().getString(R.string.msg_card_number));
					return false;
				}
				cardNumber = cardNum;
			}
		}
		String cvv = etCVV.getText().toString().trim();
		if (isEmpty(cvv)) {
			etCVV.setError(activity.getResources().getString(R.string.msg_card_secret));
			return false;
		} else {
			// The CVC is stored on the card before its own checks, so the card already holds it
			// even when the length or validity check then fails.
			card.setCvc(cvv);
			if (cvv.length() < MIN_CVV_LENGTH) {
				etCVV.setError(activity.getResources().getString(R.string.msg_card_secret));
				return false;
			} else if (! card.validCVC()) {
				etCVV.setError(activity.getResources().getString(R.string.msg_card_secret));
				return false;
			}
			this.cvv = cvv;
		}

		// Stays -1 when the spinner text is not a number, and that value is passed on to the card.
		int month = -1;
		String sMonth = spnMonth.getSelectedItem().toString();
		try {
			month = Integer.parseInt(sMonth);
		} catch (Exception ignored) {
		}
		// Keeps the raw spinner text, so a leading zero such as "03" is preserved, unlike the
		// parsed int.
		this.month = "" + spnMonth.getSelectedItem().toString();
		card.setExpiryMonth(month);
		int year = -1;
		String sYear = spnYear.getSelectedItem().toString();
		try {
			year = Integer.parseInt(sYear);
		} catch (Exception ignored) {
		}
		this.year = "" + year;
		card.setExpiryYear(year);

		Calendar calendar = Calendar.getInstance();
		int currentYear = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so one is added: in May it is 4, giving 5 to compare with
		// spinner values.
		int currentMonth = calendar.get(Calendar.MONTH) + 1;
		// Example: in May of the current year, choosing "03" gives 3 < 5 and shows the valid-month
		// toast.
		if (year == currentYear) {
			if (month < currentMonth) {
				Toast.makeText(activity, getString(R.string.valid_month), Toast.LENGTH_SHORT).show();
				return false;
			}
		}
		// Final expiry check by the Paystack card; when it fails, flag is still false and is
		// returned.
		if (card.validExpiryDate()) {
			return true;
		}
		return flag;
	}


	/**
	 * Blank Checker
	 *
	 * @param s
	 * @return boolean value
	 */
	private boolean isEmpty(String s) {
		return s == null || s.length() < 1;
	}

	/**
	 * Set month spinner adapter
	 */
	private void setMonthToSpinner() {
		String[] monthList = activity.getResources().getStringArray(R.array.array_months);
		CountryCodeAdapterAlternate monthAdapter = new CountryCodeAdapterAlternate(activity, monthList);
		spnMonth.setAdapter(monthAdapter);
		// Zero-based month used as the list position, e.g. in March this selects index 2, the
		// third entry.
		int curretMonth = Calendar.getInstance().get(Calendar.MONTH);
		spnMonth.setSelection(curretMonth);
	}

	/**
	 * Set year spinner adapter
	 */
	private void setYearToSpinner() {
		String[] yearList = DateUtils.getValidityYearsForCard();
		CountryCodeAdapterAlternate yearAdapter = new CountryCodeAdapterAlternate(activity, yearList);
		spnYear.setAdapter(yearAdapter);
	}

	/**
	 * Runs when the dialog from showDialog reports back; it empties the number and CVC, changes
	 * the hint, and rebuilds both spinners, which sets the month back to the current one.
	 */
	public class DialogDelegate implements CommunicationInterface {
		@Override
		public void setCommunication(String value) {
			etCardNumber.setText("");
			etCardNumber.setHint(getString(R.string.valid_card));
			etCVV.setText("");
			setMonthToSpinner();
			setYearToSpinner();
		}
	}


	/**
	 * Set result data
	 */
	private void setResultData(String cardNumber) {
		// The caller gets the verified card number under the "CARD_ADDED" key along with
		// RESULT_OK, set before leaving via onBackPressed.
		Intent intent = new Intent();
		intent.putExtra("CARD_ADDED", cardNumber);
		setResult(Activity.RESULT_OK, intent);
		onBackPressed();
	}

	/**
	 * Callback for initialize transaction api
	 */
	private class InitializeTransactionApiResult implements ApiCallAsyncTaskDelegate {
		@Override
		public void apiCallResult(String response) {
			Logger.debug("Initialize transaction response : " + response);
			// Parsed first; the HTML check runs only when parsing returned a model.
			PaystackInitializeTransactionResponseModel responseModel = responseParser.getInitializeTransactionResponseModel(response);
			if (responseModel != null) {
				if (response
						.contains("<!DOCTYPE html><html><head>")) {
					if (activity != null) {
						displayToastMessage(activity
								.getResources()
								.getString(R.string.something_went_wrong));
					}
				} else {
					// Any type other than "SUCCESS" produces no message and no charge.
					if (responseModel.getType().equalsIgnoreCase("SUCCESS")) {
						String paystackAccessToken = responseModel.getAccess_code();
						double initialAmount = responseModel.getAmount();

						charge = new Charge();
						// The amount is cast to int, dropping any fraction, e.g. 150.75 becomes
						// 150.
						charge.setAmount((int) initialAmount);
						charge.setAccessCode(paystackAccessToken);
						charge.setCard(card);
						// Checks the number, CVC and expiry together again before charging.
						if (card.isValid()) {
							performCharge();
						} else {
							Toast.makeText(activity, "Invalid card...Please try again", Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		}
	}

	private void performCharge() {
		// Charges the card with the access code from the backend; the callbacks below continue the
		// flow.
		PaystackSdk.chargeCard(activity, charge, new Paystack.TransactionCallback() {
			@Override
			public void onSuccess(Transaction transaction) {
				Logger.debug("" + transaction);
				AddCardDetailsRequestModel cardDetailsRequestModel = new AddCardDetailsRequestModel();
				cardDetailsRequestModel.setReference(transaction.getReference());
				// Only the transaction reference goes to the backend, which verifies the charge
				// and replies with the stored card number.
				ApiCallAsyncTask verifyTransactionApiCallAsyncTask = AsyncTaskForRequest.verifyCardTransaction(cardDetailsRequestModel, activity, new VerifyTransactionApiResult());
				verifyTransactionApiCallAsyncTask.execute(verifyTransactionApiCallAsyncTask);
			}

			@Override
			public void beforeValidate(Transaction transaction) {
			}

			@Override
			public void onError(Throwable error, Transaction transaction) {
				// Shows the SDK error text; no verification call is made on this path.
				displayLongToastMessage(error.getMessage());
			}
		});
	}

	private class VerifyTransactionApiResult implements ApiCallAsyncTaskDelegate {
		@Override
		public void apiCallResult(String response) {
			Logger.debug("Verify transaction response : " + response);
			AddCardDetailsAuthorizationResponseModel responseModel = responseParser.getVerifyTransactionResponseModel(response);
			if (responseModel != null) {
				if (response
						.contains("<!DOCTYPE html><html><head>")) {
					if (activity != null) {
						displayToastMessage(activity
								.getResources()
								.getString(R.string.something_went_wrong));
					}
				} else {
					// On success the card number returned by the server replaces the local field,
					// is saved to preferences, and is passed back to the caller.
					if (responseModel.getType().equalsIgnoreCase("SUCCESS")) {
						displayLongToastMessage(responseModel.getMessages());
						cardNumber = responseModel.getCardNumber();
						appPreferenceManager.setCreditCardNo(cardNumber);
						setResultData(cardNumber);
					}
					// Checked separately from "SUCCESS"; a type that is neither leaves the screen
					// as it is.
					if (responseModel.getType().equalsIgnoreCase("ERROR")) {
						showDialog(responseModel.getMessages(), activity.getResources().getString(R.string.ok), false);
					}
				}
			}
		}
	}

	private void showDialog(String message, String tag, boolean cancelable) {
		commonInfoDialog = new CommonInfoDialog(activity,
				activity.getResources().getString(R.string.ok), message, tag, new DialogDelegate());
		commonInfoDialog.show();
		// Cancelable is applied after show, and the tag passed in is the same ok text used as the
		// button label.
		commonInfoDialog.setCancelable(cancelable);
	}

	private void callInitializeTransactionApi() {
		PaystackInitializeTransactionRequestModel initializeTransactionRequestModel = new PaystackInitializeTransactionRequestModel();
		// The request carries only the user id; the amount is taken from the backend's response.
		initializeTransactionRequestModel.setUserId(appPreferenceManager.getUserId());

		ApiCallAsyncTask initializeTransactionApiCallAsyncTask = AsyncTaskForRequest.initializeCardTransaction(initializeTransactionRequestModel, activity, new InitializeTransactionApiResult());
		initializeTransactionApiCallAsyncTask.execute(initializeTransactionApiCallAsyncTask);
	}
}

/*
 * Keeps one process-wide WebSocket connection to the server and turns its text messages into
 * broadcasts or system notifications. getInstance refreshes the static preferences, role and
 * context and returns the shared instance. initSocketHelper opens a connection that carries the
 * session cookie, and onConnect then sends a REG registration message. onMessage dispatches on the
 * message prefix. Each handler shows a notification that opens DriverMenuActivity when
 * ApplicationController.IS_PAUSED is set, and otherwise broadcasts to in-app receivers. On
 * disconnect (code 0) or error, a countdown timer retries the connection every ten seconds while
 * the user is disconnected, has a non-empty session key, and is neither an operator nor a business
 * owner.
 */
package com.go247.socket;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.CountDownTimer;
import android.support.v4.app.NotificationCompat;

import com.codebutler.android_websockets.WebSocketClient;
import com.go247.R;
import com.go247.application.ApplicationController;
import com.go247.driver.DriverMenuActivity;
import com.go247.fcm.GcmUtils;
import com.go247.fcm.PushMessagingService;
import com.go247.location.LocationTracker;
import com.go247.networking.AbstractApiModel;
import com.go247.utils.AlertDialogMessage;
import com.go247.utils.AppConstants;
import com.go247.utils.AppPreferenceManager;
import com.go247.utils.Logger;
import com.go247.utils.NetworkUtils;

import java.net.URI;
import java.util.Arrays;
import java.util.List;

import javax.xml.transform.ErrorListener;

import org.apache.http.message.BasicNameValuePair;

public class SocketHelper implements WebSocketClient.Listener, AppConstants {

	/**
	 * Server message prefixes for onMessage: REGISTERED must equal the whole message (ignoring
	 * case), while the others are matched with startsWith.
	 */
	private static final String CLOSED="CLOSE";
	private static final String NEW_JOB="NGB";
	private static final String CANCLE_JOB="CGB";
	private static final String REGISTERED="SRE";
	private static final String RIDE_LATER_JOB = "RLNJ";
	private static final String PASSENGER_CURRENT_BOOKING = "PCB";
	private static final String SHARE_RIDE_NEW_JOB = "RSNJ";
	private WebSocketClient webSocketClient;
	private Activity activity;
	private static final long TEN_SECONDS = 10000;
	/**
	 * The single shared instance, created lazily in getInstance; it is also the listener handed to
	 * every new WebSocketClient, so all socket callbacks arrive here.
	 */
	private static SocketHelper chatHelper = null;
	private boolean isRegistedred = false;
	/**
	 * Set true only in onConnect and false in onDisconnect and onError; initSocketHelper and the
	 * retry timer both use it to decide whether to connect again.
	 */
	private boolean isConnected = false;
	private ErrorListener errorListener;
	private String userId;
	/**
	 * True while the retry timer has been started by checkChatServiceConnected, which blocks a
	 * second start; onConnect and onDisconnect clear it.
	 */
	private boolean isStarted;
	/**
	 * Static and overwritten by every getInstance call, so broadcasts, resources and services use
	 * whichever context was passed most recently.
	 */
	private static Context context;
	/**
	 * The total duration passed is the epoch time in milliseconds at construction, a very large
	 * value, so in practice the timer keeps ticking every 10 seconds until it is cancelled.
	 */
	private SocketCountDownTimer socketCountDownTimer = new SocketCountDownTimer(System.currentTimeMillis(), TEN_SECONDS);
	private static AppPreferenceManager appPreferenceManager;
	/**
	 * Holds the notification stream volume saved by increaseNotificationVolume;
	 * resetNotificationVolume writes it back.
	 */
	private int currentNotificationVolume;
	/**
	 * Every notification path posts under this one id, so a new notification replaces any earlier
	 * one still showing.
	 */
	public static final int NOTIFICATION_ID = 456789;
	/**
	 * Read from preferences on every getInstance call; the connect and retry paths refuse to
	 * connect when it equals "operator" or "business owner" (ignoring case).
	 */
	private static String userRole;

	protected SocketHelper() {
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public boolean isRegistedred() {
		return isRegistedred;
	}

	public void setRegistedred(boolean isRegistedred) {
		this.isRegistedred = isRegistedred;
		
	}

	public boolean isConnected() {
		return isConnected;
	}

	public void setConnected(boolean isConnected) {
		this.isConnected = isConnected;
	}

	public WebSocketClient getWebSocketClient() {
		return webSocketClient;
	}

	public void setWebSocketClient(WebSocketClient webSocketClient) {
		this.webSocketClient = webSocketClient;
	}

	/**
	 * This must run before any other method, because it fills the static preferences, role and
	 * context that the rest of the class reads. It refreshes them even when the instance already
	 * exists.
	 */
	public static SocketHelper getInstance(Context context) {
		appPreferenceManager = new AppPreferenceManager(context);
		userRole =appPreferenceManager.getUserRole();
		SocketHelper.context = context;
		if (chatHelper == null) {
			chatHelper = new SocketHelper();
		}
		return chatHelper;
	}

	/**
	 * The connected flag only becomes true in onConnect, so a call made while a connection is
	 * still opening starts another one; connectChatService first disconnects the previous client.
	 */
	public void initSocketHelper() {
		if (!isConnected()) {
			connectChatService(errorListener);
		}
		

	}

	private void checkChatServiceConnected() {

		// Cancelling before starting resets the countdown; the isStarted check keeps repeated
		// disconnects or errors from restarting a timer that is already running.
		if (socketCountDownTimer != null && !isStarted) {
			isStarted = true;
			socketCountDownTimer.cancel();
			socketCountDownTimer.start();
		}

	}

	private class SocketCountDownTimer extends CountDownTimer {

		public SocketCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {

		}

		/**
		 * Runs every 10 seconds. Because isConnected stays false until onConnect, an attempt still
		 * pending at the next tick is torn down and replaced by a new one. Once any condition
		 * fails (for example, the session key is cleared), the timer cancels itself.
		 */
		@Override
		public void onTick(long millisUntilFinished) {
			if (!isConnected() && appPreferenceManager.getSessionKey() != null
					&& !appPreferenceManager.getSessionKey().equals("")
					&& !userRole.equalsIgnoreCase("operator")
					&& !userRole.equalsIgnoreCase("business owner")) {
				connectChatService(errorListener);
			} else {
				socketCountDownTimer.cancel();
			}
		}

	}

	private void connectChatService(ErrorListener errorListener) {

		// Connects only when the network is available and the role is allowed; otherwise it does
		// nothing, and nothing calls it again until the timer's next tick or initSocketHelper.
		if (NetworkUtils.getInstance().isNetworkAvailable(context)
				&& !userRole.equalsIgnoreCase("operator")
				&& !userRole.equalsIgnoreCase("business owner")) {
			// Drops the old client before creating a new one, so only one client at a time feeds
			// callbacks into this instance.
			if (getWebSocketClient() != null) {
				getWebSocketClient().disconnect();
			}
			// The session key travels as a cookie header, for example "session=s1" when the stored
			// key is "s1".
			List<BasicNameValuePair> extraHeaders = Arrays.asList(new BasicNameValuePair("Cookie", "session=" + appPreferenceManager.getSessionKey()));
			// The shared instance, not this, is the listener; because this always equals the
			// singleton, both refer to the same object.
			WebSocketClient webSocektClient = new WebSocketClient(URI.create(AbstractApiModel.getSocketUrl()), chatHelper, extraHeaders);
			setWebSocketClient(webSocektClient);
			getWebSocketClient().connect();
		}
	}

	@Override
	public void onConnect() {
		Logger.debug("Chat connected");
		// Stops retrying and clears isStarted so that a later disconnect can start the timer
		// again; registration needs the client that has just connected.
		socketCountDownTimer.cancel();
		isStarted = false;
		setConnected(true);
		registerUserToChatService();
	}

	/**
	 * Does not change the connected or registered flags itself; those are updated when the client
	 * reports the disconnect through onDisconnect.
	 */
	public void dissconnectSocket() {
		if (socketCountDownTimer != null) {
			socketCountDownTimer.cancel();
		}
		if (getWebSocketClient() != null) {
			getWebSocketClient().disconnect();
		}
	}

	public void registerUserToChatService() {
		if(appPreferenceManager==null){
			Logger.debug("Apppreferece manage is null");
		}
		// The user id is stored in a field as well as being sent in the registration message.
		userId = appPreferenceManager.getUserId();
		String deviceToken = GcmUtils.getInstance(context).getRegIdFromPref();
		String sessionKey = appPreferenceManager.getSessionKey();
		String registerMessage = createRegisterUserMessage(userId, deviceToken, sessionKey);
		
		 SocketMessage chatMessage=new SocketMessage(registerMessage);
		 Logger.debug("Chat Message---> register user " + userId);
		 // The registration text is wrapped in SocketMessage, and that wrapper's toString output
		 // is what goes over the socket.
		 getWebSocketClient().send(chatMessage.toString());
		 
		 
	}

	@Override
	public void onMessage(String message) {
		Logger.debug("Web com.pandaonline.socket-->" + message);
		// Registration confirmed: marks this helper as registered and broadcasts a socket status
		// of true.
		if (message.equalsIgnoreCase(REGISTERED)) {
			setRegistedred(true);
			
			Logger.debug(message);
			Intent intent = new Intent();
			intent.setAction("com.go247.rider.SocketStatusBroadcast");
			intent.putExtra("com.go247.rider.SocketStatusBroadcast", true);
			context.sendBroadcast(intent);
			
		} else if (message.startsWith(CANCLE_JOB)) {
			sendCancelJobByPassengerNotification();
		} else if (message.startsWith(RIDE_LATER_JOB)) {
			sendNewRideLaterJobNotification();
		} else if (message.startsWith(NEW_JOB)) {
			
			// Any NGB-prefixed message clears the share-ride flag. A bare "NGB" with no payload
			// does nothing more; anything longer records the time received and raises a new-job
			// alert.
			ApplicationController.IS_SHARE_RIDE_TOUR_IN_PROGRESS = false;
			
			if (!message.equalsIgnoreCase("NGB")) {
				
				
				AppPreferenceManager appPreferenceManager = new AppPreferenceManager(context);
				appPreferenceManager.setNewJobTime(System.currentTimeMillis());
								
				sendNewJobNotification(message);
			}
		} else if (message.startsWith(CLOSED)) {
			// The server asked to close: the socket is dropped, all stored preferences are wiped,
			// and the LocationTracker service is stopped.
			dissconnectSocket();
			appPreferenceManager.clearAllData();
			Intent intent = new Intent(context.getApplicationContext(),LocationTracker.class);
			context.stopService(intent);
		} else if (message.startsWith(PASSENGER_CURRENT_BOOKING)) {
			// Forwarded only when the stored role is neither "6" nor empty. The payload is the
			// message with "PCB," removed, so "PCB,{..}" becomes "{..}".
			if(!appPreferenceManager.getUserRole().equalsIgnoreCase("6") && !appPreferenceManager.getUserRole().equalsIgnoreCase("")){
			Intent intent = new Intent();
			intent.setAction("com.go247.rider.PassengerCurrentBookingBrodcast");
			intent.putExtra("PASSENGER_CURRENT_BOOKING_JSON", message.replace(PASSENGER_CURRENT_BOOKING + ",", ""));
			context.sendBroadcast(intent);
			}
		} 
		else if (message.startsWith(SHARE_RIDE_NEW_JOB)) {
			// A share-ride job sets the share-ride flag and records the time received before
			// notifying. Messages that match no prefix are ignored.
			ApplicationController.IS_SHARE_RIDE_TOUR_IN_PROGRESS = true;
			appPreferenceManager.setNewJobTime(System.currentTimeMillis());
			sendNewShareRidesJobNotification(message);
		}

	}

	/**
	 * Fields are joined with backticks; user "42", token "t1" and session "s1" give
	 * "REG`42`t1`s1".
	 */
	private String createRegisterUserMessage(String userId, String clientId, String sessionKey) {
		return "REG`" + userId + "`" + clientId + "`" + sessionKey;
	}

	@Override
	public void onMessage(byte[] data) {
		// Binary frames are only logged; an array's toString prints its type and identity hash,
		// not its bytes.
		Logger.debug("New Message Recieved-->" + data.toString());

	}

	@Override
	public void onDisconnect(int code, String reason) {
		Logger.debug("Chat disconnected--->" + code + ":" + reason);
		setConnected(false);
		setRegistedred(false);
		socketCountDownTimer.cancel();
		isStarted = false;
		// Only close code 0 restarts the retry timer; any other code leaves reconnection to a
		// later initSocketHelper call. The status broadcast of false is sent in every case.
		if (code == 0) {
			checkChatServiceConnected();
		}
		Intent intent = new Intent();
		intent.setAction("com.go247.rider.SocketStatusBroadcast");
		intent.putExtra("com.go247.rider.SocketStatusBroadcast", false);
		context.sendBroadcast(intent);

	}

	@Override
	public void onError(Exception error) {
		// Unlike onDisconnect, this sends no status broadcast and does not clear isStarted before
		// asking for the retry timer.
		Logger.debug("exeception-->" + error.getMessage());
		setConnected(false);
		setRegistedred(false);
		checkChatServiceConnected();

	}

	/**
	 * Function to send notification when user hits new job
	 * @param message
	 */
	
	private void sendNewJobNotification(String message) {
		// Dismisses any alert dialog still open before showing the new job.
		AlertDialogMessage.cancelPreviousAlertDialog();
		// While the app is paused, the alert is a system notification; otherwise it goes as a
		// broadcast to receivers inside the app.
		if (ApplicationController.IS_PAUSED) {
			// Raises the notification volume to maximum just for posting this notification; it is
			// restored right after notify.
			increaseNotificationVolume();
			String notificationMsg = context.getResources().getString(R.string.hi_text)+" "+
			appPreferenceManager.getFirstName()+" "+appPreferenceManager.getLastName()+",\n"
					+context.getString(R.string.new_job_dialog_notification_msg);
			NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// Creates an Intent for the Activity
			Intent intent = new Intent(context, DriverMenuActivity.class);
			
			intent.putExtra("NEW_JOB_NOTIFICATION", true);
			// The payload is the message with every "NGB," removed by replace, so "NGB,{..}"
			// becomes "{..}".
			intent.putExtra("TOUR_MODEL", message.replace(NEW_JOB + ",", ""));
			
			//@formatter:off
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent,
					PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
			// Every pending intent here uses request code 0 for the same activity, and
			// FLAG_UPDATE_CURRENT therefore overwrites the extras of one still pending. The sound
			// comes from a raw resource addressed by an android.resource URI.
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
			.setSmallIcon(PushMessagingService.getNotificationIcon())
			.setContentTitle(context.getString(R.string.app_name)).
			setStyle(new NotificationCompat.BigTextStyle().bigText(notificationMsg)).
			setContentText(notificationMsg).
			setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.pristine_message_tone)).
			setContentIntent(contentIntent).
			setColor(context.getResources().getColor(R.color.notification_bg_color)).
			setAutoCancel(true);
			//@formatter:on
			mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
			resetNotificationVolume();
		} else {
			// Foreground path: the stripped job payload goes to the in-app new-job receiver.
			Intent intent = new Intent();
			intent.setAction("com.go247.rider.NewJobBroadCast");
			intent.putExtra("TOUR_MODEL", message.replace(NEW_JOB + ",", ""));
			context.sendBroadcast(intent);
		}

	}

	/**
	 * Function to send notification when passenger cancels job.
	 */
	private void sendCancelJobByPassengerNotification() {
		// Same paused and foreground split as a new job, but no payload is passed on. The
		// notification uses the system default sound, vibration and lights instead of the custom
		// tone, and leaves the volume unchanged.
		AlertDialogMessage.cancelPreviousAlertDialog();
		if (ApplicationController.IS_PAUSED) {
			String notificationMsg = context.getResources().getString(R.string.hi_text)+" "+
			appPreferenceManager.getFirstName()+" "+appPreferenceManager.getLastName()+",\n"
					+context.getString(R.string.cancel_job_dialog_notification_msg);
			NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// Creates an Intent for the Activity
			Intent intent = new Intent(context, DriverMenuActivity.class);
			
			intent.putExtra("CANCEL_JOB_BY_PASSENGER_NOTIFICATION", true);
			//@formatter:off
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent,
					PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
			.setSmallIcon(PushMessagingService.getNotificationIcon())
			.setContentTitle(context.getString(R.string.app_name)).
			setStyle(new NotificationCompat.BigTextStyle().bigText(notificationMsg)).
			setContentText(notificationMsg).
			setContentIntent(contentIntent).
			setColor(context.getResources().getColor(R.color.notification_bg_color)).
			setAutoCancel(true).
			setDefaults(NotificationCompat.DEFAULT_ALL);
			//@formatter:on
			mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
		} else {
			Intent intent = new Intent();
			intent.setAction("com.go247.rider.CancelJobBroadcast");
			context.sendBroadcast(intent);
		}

	}

	/**
	 * Function to send notification when user hits ride later job
	 */
	private void sendNewRideLaterJobNotification() {
		AlertDialogMessage.cancelPreviousAlertDialog();
		// Same pattern as a new job; the ride-later message carries no payload, so only flags are
		// passed on.
		if (ApplicationController.IS_PAUSED) {
			increaseNotificationVolume();
			String notificationMsg = context.getResources().getString(R.string.hi_text)+" "+
			appPreferenceManager.getFirstName()+" "+appPreferenceManager.getLastName()+",\n"
					+context.getString(R.string.new_job_dialog_notification_msg);
			NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// Creates an Intent for the Activity
			Intent intent = new Intent(context, DriverMenuActivity.class);
			intent.putExtra("NEW_RIDE_LATER_JOB_NOTIFICATION", true);
			// This extra's key matches the broadcast action name used in the foreground branch,
			// and its value is false.
			intent.putExtra("com.go247.rider.AdvanceBookingBroadcast", false);
			
			//@formatter:off
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent,
					PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
			.setSmallIcon(PushMessagingService.getNotificationIcon())
			.setContentTitle(context.getString(R.string.app_name)).
			setStyle(new NotificationCompat.BigTextStyle().bigText(notificationMsg)).
			setContentText(notificationMsg).
			setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.pristine_message_tone)).
			setContentIntent(contentIntent).
			setColor(context.getResources().getColor(R.color.notification_bg_color)).
			setAutoCancel(true);
			//@formatter:on
			mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
			resetNotificationVolume();
		} else {
			Intent intent = new Intent();
			intent.setAction("com.go247.rider.AdvanceBookingBroadcast");
			intent.putExtra("com.go247.rider.AdvanceBookingBroadcast", false);
			context.sendBroadcast(intent);
		}

	}

	/**
	 * Function to increase notification volume to maximum.
	 */
	public void increaseNotificationVolume() {
		// Saves the current level and then sets the stream to its maximum, without showing a
		// volume UI (flags 0). With a level of 3 out of 7, it saves 3 and sets 7. Calls must pair
		// with resetNotificationVolume; two increases in a row would save the maximum.
		if (context != null) {
			AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			currentNotificationVolume = am.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
			am.setStreamVolume(AudioManager.STREAM_NOTIFICATION, am.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION), 0);
		}
	}

	/**
	 * Function to reset notification volume.
	 */
	public void resetNotificationVolume() {
		if (context != null) {
			AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			// Writes back the level saved by the last increase, for example 3 in the case above.
			am.setStreamVolume(AudioManager.STREAM_NOTIFICATION, currentNotificationVolume, 0);
		}
	}

	/**
	 * Function to send notification when user hits new Sharerides job
	 */
	private void sendNewShareRidesJobNotification(String message) {
		AlertDialogMessage.cancelPreviousAlertDialog();
		if (ApplicationController.IS_PAUSED) {

			// While paused, only the first share-ride job shows a notification: the flag is set
			// here and never cleared in this class, so later ones stay silent until something else
			// resets it.
			if (!ApplicationController.IS_NEW_JOB_NOTIFICATION_TRIGGERED) {
				ApplicationController.IS_NEW_JOB_NOTIFICATION_TRIGGERED = true;

				increaseNotificationVolume();
				String notificationMsg = context.getResources().getString(R.string.hi_text)+" "+
				appPreferenceManager.getFirstName()+ " "+appPreferenceManager.getLastName()+",\n"
						+context.getString(R.string.new_share_rides_job_dialog_notification_msg);
				NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				// Creates an Intent for the Activity
				Intent intent = new Intent(context, DriverMenuActivity.class);
				intent.putExtra("NEW_SHARE_RIDES_JOB_NOTIFICATION", true);
				intent.putExtra("com.go247.rider.ShareRidesBookingBroadcast", false);
				
				//@formatter:off
				PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent,
						PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
				NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
				.setSmallIcon(PushMessagingService.getNotificationIcon())
				.setContentTitle(context.getString(R.string.app_name)).
				setStyle(new NotificationCompat.BigTextStyle().bigText(notificationMsg)).
				setContentText(notificationMsg).
				setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.pristine_message_tone)).
				setContentIntent(contentIntent).
				setColor(context.getResources().getColor(R.color.notification_bg_color)).
				setAutoCancel(true);
				//@formatter:on
				mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
				resetNotificationVolume();
			}
		} else {

			Intent intent = new Intent();
			// The foreground broadcast carries the message with every "RSNJ," removed as its
			// share-ride payload.
			intent.putExtra("SHARE_RIDES_MODEL", message.replace(SHARE_RIDE_NEW_JOB + ",", ""));
			intent.setAction("com.go247.rider.ShareRidesBookingBroadcast");
			intent.putExtra("com.go247.rider.ShareRidesBookingBroadcast", false);
			context.sendBroadcast(intent);
		}

	}

}

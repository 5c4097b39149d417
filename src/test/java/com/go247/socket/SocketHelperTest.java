/*
 * Exercises SocketHelper end to end: DriverMenuActivity is set up, the helper connects to the test
 * server's socket and registers, and the server then pushes messages to the logged-in user. The
 * tests check that each message becomes a screen update, a broadcast or a notification, depending
 * on whether the activity is paused and on the user's role. They also check that CLOSE logs the
 * user out, and that the retry timer reconnects after a dropped link, after an error and after a
 * slow attempt, using TLS for an https base address. A receiver registered by startConnected
 * collects broadcasts into one list, which the wait helpers search.
 */
package com.go247.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.TextView;

import com.go247.AppTestSupport;
import com.go247.R;
import com.go247.application.ApplicationController;
import com.go247.driver.DriverMenuActivity;
import com.go247.fragment.driver.CurrentJobsFragment;
import com.go247.location.LocationTracker;
import com.go247.networking.AbstractApiModel;
import com.go247.utils.AppConstants;
import com.go247.utils.AppPreferenceManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SocketHelperTest extends AppTestSupport implements AppConstants {
    /**
     * Job payload sent after the message code; its sourceAddress is what the current-job screen is
     * expected to show.
     */
    private static final String JOB = "{\"tourId\":\"T9\",\"sourceAddress\":\"Ikoyi Club\",\"destinationAddress\":\"Ajah\",\"passengerName\":\"Kemi\"}";
    /**
     * Every intent the receiver gets, in arrival order; the list is never cleared within a test.
     */
    private final List<Intent> broadcasts = new ArrayList<>();

    /**
     * The receiver is registered before the activity is built, so the first connected-status
     * broadcast is caught. The method returns only after that broadcast, so callers can send
     * messages at once.
     */
    private ActivityController<DriverMenuActivity> startConnected() {
        IntentFilter filter = new IntentFilter(SOCKET_STATUS_BROADCAST);
        filter.addAction(SHARE_RIDES_BOOKING_BROADCAST);
        filter.addAction(PASSENGER_CURRENT_BOOKING_BROADCAST);
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, filter);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<DriverMenuActivity> controller = Robolectric.buildActivity(DriverMenuActivity.class).setup();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, "another.App");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        waitForStatus(true);
        return controller;
    }

    /**
     * Looks only at the last broadcast. Its default is !connected, so a last broadcast without the
     * status extra, such as a booking broadcast, never matches. Waiting for false and then for
     * true works because each call needs the latest broadcast to match.
     */
    private void waitForStatus(boolean connected) {
        waitFor("socket status " + connected, () -> !broadcasts.isEmpty()
                && broadcasts.get(broadcasts.size() - 1).getBooleanExtra(SOCKET_STATUS_BROADCAST, !connected) == connected);
    }

    /**
     * Returns the first intent of that action ever received, so a later broadcast of the same
     * action is never the one returned.
     */
    private Intent waitForBroadcast(String action) {
        waitFor(action, () -> broadcasts.stream().anyMatch(intent -> action.equals(intent.getAction())));
        return broadcasts.stream().filter(intent -> action.equals(intent.getAction())).findFirst().get();
    }

    /**
     * Examines only the first notification in the manager's list, and passes once its content
     * intent carries the given boolean extra set to true.
     */
    private Notification waitForNotification(String extra) {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor("notification " + extra, () -> !shadowOf(manager).getAllNotifications().isEmpty()
                && shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent().getBooleanExtra(extra, false));
        return shadowOf(manager).getAllNotifications().get(0);
    }

    @Test
    public void registersThenTurnsMessagesIntoBroadcastsWhileInFront() {
        loginDriver();
        DriverMenuActivity activity = startConnected().get();
        // The test expects registration to be complete by the time the connected status arrives.
        assertTrue(SocketHelper.getInstance(app).isRegistedred());
        CurrentJobsFragment jobs = (CurrentJobsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // Waits until the fragment's first current-job load has finished and left a model.
        waitFor("current job", () -> !jobs.isFirstTimeCurrentJobCall && jobs.tourDetailModel != null);

        // A true result shows that the server holds an open registered link for D1.
        assertTrue(server.send("D1", "NGB," + JOB));
        TextView pickup = (TextView) jobs.getView().findViewById(R.id.txt_pickup_value);
        waitFor("new job", () -> "Ikoyi Club".equals(pickup.getText().toString()));

        server.send("D1", "CGB");
        // CGB carries no payload; the fragment drops its model and shows the no-data view.
        waitFor("job cancelled", () -> jobs.tourDetailModel == null);
        assertEquals(android.view.View.VISIBLE, jobs.getView().findViewById(R.id.txt_no_data).getVisibility());

        server.send("D1", "RLNJ");
        waitFor("ride later dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        server.send("D1", "RSNJ," + JOB);
        // The JSON after the comma is passed on unchanged in the broadcast extra, and the static
        // share-ride flag is set.
        assertEquals(JOB, waitForBroadcast(SHARE_RIDES_BOOKING_BROADCAST).getStringExtra(SHARE_RIDES_MODEL));
        assertTrue(ApplicationController.IS_SHARE_RIDE_TOUR_IN_PROGRESS);
    }

    @Test
    public void passengerCurrentBookingIsBroadcastForARiderOnly() {
        login("R1", "rider-session-key", "5");
        startConnected();
        server.send("R1", "PCB,{\"tourId\":\"T7\"}");
        assertEquals("{\"tourId\":\"T7\"}", waitForBroadcast(PASSENGER_CURRENT_BOOKING_BROADCAST).getStringExtra(PASSENGER_CURRENT_BOOKING_JSON));

        // Changing the stored role to '6' mid-test makes the helper treat the user as a driver for
        // the messages that follow.
        new AppPreferenceManager(app).setUserRole("6");
        server.send("R1", "PCB,{}");
        server.send("R1", "RSNJ," + JOB);
        // This relies on messages being handled in order: once the share-ride broadcast sent after
        // the second PCB has arrived, that PCB has had its turn, and the count must still be one.
        waitForBroadcast(SHARE_RIDES_BOOKING_BROADCAST);
        assertEquals("a driver gets none", 1, broadcasts.stream().filter(intent -> PASSENGER_CURRENT_BOOKING_BROADCAST.equals(intent.getAction())).count());
    }

    @Test
    public void messagesWhilePausedBecomeNotifications() {
        loginDriver();
        // Pausing sets the static IS_PAUSED flag, and with it set the messages below arrive as
        // notifications instead.
        startConnected().pause();
        assertTrue(ApplicationController.IS_PAUSED);

        server.send("D1", "NGB," + JOB);
        Notification notification = waitForNotification(NEW_JOB_NOTIFICATION);
        // The NGB notification's content intent holds the job JSON under TOUR_MODEL, and its text
        // greets the logged-in driver by name.
        assertEquals(JOB, shadowOf(notification.contentIntent).getSavedIntent().getStringExtra(TOUR_MODEL));
        assertTrue(notification.extras.getString(Notification.EXTRA_TEXT).startsWith("Hi Ade Bello,"));
        server.send("D1", "CGB");
        waitForNotification(CANCEL_JOB_BY_PASSENGER_NOTIFICATION);
        server.send("D1", "RLNJ");
        waitForNotification(NEW_RIDE_LATER_JOB_NOTIFICATION);
        server.send("D1", "RSNJ," + JOB);
        waitForNotification(NEW_SHARE_RIDES_JOB_NOTIFICATION);
    }

    @Test
    public void closeDisconnectsClearsTheDataAndStopsTheTracker() {
        loginDriver();
        startConnected();
        // CLOSE from the server logs the user out: the stored session key becomes empty, a
        // disconnected status is broadcast and LocationTracker is stopped.
        server.send("D1", "CLOSE");
        waitFor("data cleared", () -> new AppPreferenceManager(app).getSessionKey().isEmpty());
        waitForStatus(false);
        assertFalse(SocketHelper.getInstance(app).isConnected());
        assertEquals(LocationTracker.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void aDroppedLinkReconnectsAndRegistersAgain() {
        loginDriver();
        startConnected();
        // Closes without a closing handshake. The helper must notice, report that it is
        // disconnected, then reconnect and register again on its own.
        server.dropLink("D1");
        waitForStatus(false);
        waitForStatus(true);
        assertTrue(SocketHelper.getInstance(app).isRegistedred());
        assertTrue(server.send("D1", "CGB"));
    }

    @Test
    public void aRetryThatClosesWithACodeLeavesTheTimerFreeToStartAgain() {
        loginDriver();
        startConnected();
        SocketHelper helper = SocketHelper.getInstance(app);
        // An explicit disconnect first, so the calls below start from no link.
        helper.dissconnectSocket();
        waitForStatus(false);
        // What the client reports when a retry fails and then closes with a code of its own.
        helper.onError(new IOException("link lost"));
        // 1002 is the WebSocket protocol-error close code. After such a close, the next error must
        // still start the retry timer, which then reconnects and registers.
        helper.onDisconnect(1002, "protocol error");
        helper.onError(new IOException("link lost"));
        waitForStatus(true);
        assertTrue(helper.isRegistedred());
    }

    @Test
    public void aSlowAttemptIsClosedWhenTheTimerTriesAgainAndAnHttpsServerGetsTls() throws Exception {
        loginDriver();
        // A loopback listener that accepts connections but never answers, so each socket attempt
        // stays pending. Its accept timeout fails the test after ten seconds instead of letting it
        // hang.
        try (ServerSocket slow = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            slow.setSoTimeout(10000);
            // The socket is reached one port above the base address, so a base one below the
            // listener sends attempts to it; for example, a listener on 50001 gives a base of port
            // 50000.
            AbstractApiModel.SERVER_BASE_IP = "http://127.0.0.1:" + (slow.getLocalPort() - 1);
            // The retry timer tries at once, then every ten seconds while there is no link.
            SocketHelper.getInstance(app).onError(new IOException("link lost"));
            shadowOf(Looper.getMainLooper()).idle();
            try (Socket first = slow.accept()) {
                // Ten more seconds fire the timer again. A second attempt arrives and is closed at
                // once, and the first, still-pending attempt must then be closed by the client,
                // which ends the read loop below.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
                slow.accept().close();
                // The read timeout makes the test fail, rather than wait forever, if the first
                // attempt is never closed.
                first.setSoTimeout(10000);
                InputStream in = first.getInputStream();
                while (in.read() != -1) {
                    // the handshake, then the end of the first attempt
                }
            }

            // With an https base, the next timed attempt must open with a TLS record, whose first
            // byte 0x16 marks a handshake.
            AbstractApiModel.SERVER_BASE_IP = "https://127.0.0.1:" + (slow.getLocalPort() - 1);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            try (Socket secure = slow.accept()) {
                assertEquals("a TLS handshake, not the session cookie in clear", 0x16, secure.getInputStream().read());
            }
        }
    }
}

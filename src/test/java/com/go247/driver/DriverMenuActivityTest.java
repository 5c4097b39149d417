/*
 * Drives the driver's main screen under Robolectric. Each test logs a user in through the shared
 * support class and starts DriverMenuActivity with chosen permissions granted. It then acts
 * through menu rows, new intents, broadcasts, back presses and permission results. It checks which
 * fragment fills the content frame, which dialogs show, and what the test server and the shadowed
 * application recorded. The last ActivityController is kept in a field, so a test can send new
 * intents to the same instance or pause and resume it. Server replies and fragment changes arrive
 * after the action that starts them, so checks go through waitFor.
 */
package com.go247.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.go247.AppTestSupport;
import com.go247.LoginActivity;
import com.go247.R;
import com.go247.application.ApplicationController;
import com.go247.dialogs.ShareRidesNewJobDialog;
import com.go247.fragment.NotificationFragment;
import com.go247.fragment.SettingsFragment;
import com.go247.fragment.SupportFragment;
import com.go247.fragment.driver.CurrentJobsFragment;
import com.go247.fragment.driver.DashboardTabFragment;
import com.go247.fragment.driver.JobDetailsFragment;
import com.go247.fragment.driver.ShareRidesJobsFragment;
import com.go247.lib.SlidingMenu;
import com.go247.location.LocationTracker;
import com.go247.networking.BadgeCountService;
import com.go247.permissions.PermissionDialog;
import com.go247.socket.SocketHelper;
import com.go247.utils.AppConstants;
import com.go247.utils.AppPreferenceManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DriverMenuActivityTest extends AppTestSupport implements AppConstants {
    /**
     * Job JSON used both as a new-job notification's tour model and as a share-ride broadcast's
     * model. Its source address is the pickup text the jobs screen must show once the job arrives,
     * and its passenger name must appear in the share-ride dialog's message.
     */
    private static final String NEW_JOB = "{\"tourId\":\"T9\",\"sourceAddress\":\"Ikoyi Club\",\"destinationAddress\":\"Ajah\",\"passengerName\":\"Kemi\"}";
    /**
     * Set by start, so the later steps of a test act on the activity instance it last built.
     */
    private ActivityController<DriverMenuActivity> controller;

    /**
     * Grants only the listed permissions before building, because the activity asks for missing
     * ones during setup. setup runs create, start and resume, so the returned activity already
     * shows its first screen.
     */
    private DriverMenuActivity start(Intent intent, String... granted) {
        shadowOf(app).grantPermissions(granted);
        controller = Robolectric.buildActivity(DriverMenuActivity.class, intent).setup();
        return controller.get();
    }

    /**
     * Default start with no intent extras and both the phone-state and fine-location permissions
     * granted.
     */
    private DriverMenuActivity start() {
        return start(null, Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * The fragment in content_frame is the screen that a menu row or notification chose, and tests
     * compare its class.
     */
    private static Fragment content(DriverMenuActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /**
     * The ListView shadow calls the list's item-click listener as a tap would. The condition is
     * true at once, so the step relies on waitFor's own handling of queued work to let the row's
     * screen change run before the caller reads content.
     */
    private static void chooseRow(DriverMenuActivity activity, int row) {
        shadowOf((ListView) activity.findViewById(R.id.lv_menu)).performItemClick(row);
        waitFor("screen of row " + row, () -> true);
    }

    /**
     * Fails unless the latest dialog exists and is still showing, so a dialog closed in an earlier
     * step can't be taken for the new one.
     */
    private static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        return dialog;
    }

    /**
     * Every app dialog checked here keeps its text in a view with the txt_dialog_message id.
     */
    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.txt_dialog_message)).getText().toString();
    }

    @Test
    public void startRegistersConnectsAndShowsTheCurrentJobUnderTheMenu() {
        // On duty here, in contrast with the off-duty test, where no tracker may start.
        loginDriver().setDriverOnDutyStatus(true);
        DriverMenuActivity activity = start();

        // Registration puts the push token and a device type on the server's user record. Waiting
        // for deviceType shows the call has landed before the token is read.
        waitFor("device token at the server", () -> server.getUser("D1").has("deviceType"));
        assertEquals("push-token-D1", server.getUser("D1").get("deviceToken").getAsString());
        waitFor("socket registered", () -> SocketHelper.getInstance(app).isRegistedred());
        // Started services are taken in order: the badge service first, then the tracker. The
        // badge intent is kept so the service can be run below.
        Intent badgeService = shadowOf(app).getNextStartedService();
        assertEquals(BadgeCountService.class.getName(), badgeService.getComponent().getClassName());
        assertEquals(LocationTracker.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        CurrentJobsFragment jobs = (CurrentJobsFragment) content(activity);
        // The current-job fragment fills its model from a server reply, so its view text is only
        // checked after the model is set.
        waitFor("current job", () -> jobs.tourDetailModel != null);
        assertEquals("Yaba Market", ((TextView) jobs.getView().findViewById(R.id.txt_pickup_value)).getText().toString());

        ListView menu = (ListView) activity.findViewById(R.id.lv_menu);
        // The host runs the recorded service as the system would.
        Robolectric.buildService(BadgeCountService.class, badgeService).create().startCommand(0, 1);
        // Row 3 is the notifications row, and its label gains the unread count once the badge
        // service has run.
        waitFor("badge", () -> "Notifications (2)".equals(menu.getAdapter().getItem(3)));
    }

    @Test
    public void offDutyWithAShareRideInProgressStartsOnTheShareRideWithoutTracker() {
        loginDriver().setDriverOnDutyStatus(false);
        // Set before start so that the activity sees it while choosing its first screen.
        ApplicationController.IS_SHARE_RIDE_TOUR_IN_PROGRESS = true;
        DriverMenuActivity activity = start();
        assertTrue(content(activity) instanceof ShareRidesJobsFragment);
        // Drains every started service intent, and none of them may be the tracker, whatever order
        // they came in.
        for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
            assertFalse(LocationTracker.class.getName().equals(service.getComponent().getClassName()));
        }
    }

    @Test
    public void eachMenuRowShowsItsScreenAndTheShownRowRefreshes() {
        loginDriver();
        DriverMenuActivity activity = start();
        SlidingMenu slidingMenu = activity.getSlidingMenu();
        long time = SystemClock.uptimeMillis();
        // A drag from x 5 to x 300 at y 100, all at one timestamp, sent straight to the view's
        // dispatchTouchEvent, opens the sliding menu from its left margin.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            slidingMenu.dispatchTouchEvent(MotionEvent.obtain(time, time, action, action == MotionEvent.ACTION_DOWN ? 5 : 300, 100, 0));
        }
        assertTrue("a drag from the margin opens the menu", slidingMenu.isMenuShowing());
        // Indexed by menu row: 0 jobs, 1 dashboard, 2 job details, 3 notifications, 4 support, 5
        // settings.
        Class<?>[] screens = {CurrentJobsFragment.class, DashboardTabFragment.class, JobDetailsFragment.class,
                NotificationFragment.class, SupportFragment.class, SettingsFragment.class};
        // Row 0 comes last, so that the jobs screen is reached from another screen and its
        // fragment is the one used for the refresh check below.
        for (int row : new int[]{1, 2, 3, 4, 5, 0}) {
            chooseRow(activity, row);
            assertEquals(screens[row], content(activity).getClass());
            // Advances the main looper by 100 ms so the menu can finish closing before it is
            // checked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            assertFalse(slidingMenu.isMenuShowing());
            // Every screen's layout has an ibtn_menu header button, and pressing it must reopen
            // the menu for the next row.
            content(activity).getView().findViewById(R.id.ibtn_menu).performClick();
            assertTrue("the header's button opens the menu", slidingMenu.isMenuShowing());
        }
        CurrentJobsFragment jobs = (CurrentJobsFragment) content(activity);
        waitFor("current job", () -> jobs.tourDetailModel != null);
        // Choosing row 0 while jobs is already shown must keep this same fragment instance and
        // still yield a model.
        jobs.showMapInfoWindow(null, false);
        chooseRow(activity, 0);
        assertTrue(jobs == content(activity));
        waitFor("current job again", () -> jobs.tourDetailModel != null);
    }

    @Test
    public void withoutSessionKeyTheMenuShowsSessionExpiredAndOkLeadsToLogin() {
        AppPreferenceManager preferences = loginDriver();
        DriverMenuActivity activity = start();
        // Emptying the session key after start makes the next menu choice fail its session check.
        // The dashboard is then not shown, and the jobs screen stays.
        preferences.setSessionKey("");
        chooseRow(activity, 1);
        assertTrue(content(activity) instanceof CurrentJobsFragment);
        Dialog dialog = shownDialog();
        assertEquals(activity.getString(R.string.session_expired), message(dialog));
        // btn_right is the dialog's OK. It clears the stored user id and starts the login screen.
        dialog.findViewById(R.id.btn_right).performClick();
        assertEquals("", preferences.getUserId());
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backReturnsToJobsThenAsksToExit() {
        loginDriver();
        DriverMenuActivity activity = start();
        chooseRow(activity, 1);
        // Back from any other screen returns to jobs, and a second back on jobs asks to exit
        // instead.
        activity.onBackPressed();
        waitFor("jobs", () -> content(activity) instanceof CurrentJobsFragment);
        activity.onBackPressed();
        Dialog dialog = shownDialog();
        assertEquals(activity.getString(R.string.exit_msg), message(dialog));
        // btn_left cancels the exit and keeps the activity. btn_right on the next exit dialog
        // finishes it.
        dialog.findViewById(R.id.btn_left).performClick();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        shownDialog().findViewById(R.id.btn_right).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void notificationsAtStartAndLaterRouteToTheirScreens() {
        // D2 is used because it has no current job, so the new-job notification below fills the
        // jobs screen from its own model.
        login("D2", "driver2-session-key", "6");
        // IS_TO_NOTIFICATION on the launch intent makes the first screen the notifications list
        // instead of jobs.
        Intent announcement = new Intent(app, DriverMenuActivity.class).putExtra(IS_TO_NOTIFICATION, true);
        DriverMenuActivity activity = start(announcement, Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION);
        assertTrue(content(activity) instanceof NotificationFragment);

        // Each extra key, sent as true in a new intent, is paired with the screen class it must
        // lead to.
        Object[][] routes = {
                {IS_FOREGROUND_NOTIFICATION, CurrentJobsFragment.class},
                {CANCEL_JOB_BY_PASSENGER_NOTIFICATION, JobDetailsFragment.class},
                {IS_TO_NOTIFICATION, NotificationFragment.class},
                {NEW_RIDE_LATER_JOB_NOTIFICATION, JobDetailsFragment.class},
                {NEW_SHARE_RIDES_JOB_NOTIFICATION, ShareRidesJobsFragment.class},
        };
        for (Object[] route : routes) {
            // newIntent delivers the intent to the running instance through the controller, as a
            // notification tap on an open activity would.
            controller.newIntent(new Intent(app, DriverMenuActivity.class).putExtra((String) route[0], true));
            waitFor((String) route[0], () -> route[1].equals(content(activity).getClass()));
        }
        // One of the routes above leaves this static flag set.
        assertTrue(ApplicationController.IS_RIDE_LATER_DRIVER);

        // A new job away from jobs goes to jobs with its model (D2 has no current job).
        chooseRow(activity, 4);
        // NEW_JOB_NOTIFICATION carries the job JSON under TOUR_MODEL. Sent while support is
        // showing, it must bring back the jobs screen.
        controller.newIntent(new Intent(app, DriverMenuActivity.class).putExtra(NEW_JOB_NOTIFICATION, true).putExtra(TOUR_MODEL, NEW_JOB));
        waitFor("new job shown", () -> content(activity) instanceof CurrentJobsFragment && content(activity).getView() != null);
        CurrentJobsFragment jobs = (CurrentJobsFragment) content(activity);
        // isFirstTimeCurrentJobCall turns false once the server has replied, and only then is the
        // pickup text settled.
        waitFor("server reply", () -> !jobs.isFirstTimeCurrentJobCall);
        assertEquals("Ikoyi Club", ((TextView) jobs.getView().findViewById(R.id.txt_pickup_value)).getText().toString());
    }

    @Test
    public void advanceBookingBroadcastAsksWithTheAlertAndYesOpensJobDetails() {
        // Gives any media source a 600 ms length and no preparation delay, so the alert player can
        // reach STARTED. The listener collects each player's shadow as it is created.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(600, 0));
        List<ShadowMediaPlayer> alerts = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> alerts.add(shadow));
        loginDriver();
        DriverMenuActivity activity = start();
        app.sendBroadcast(new Intent(ADVANCE_BOOKING_BROADCAST));
        waitFor("dialog", () -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = shownDialog();
        assertEquals(activity.getString(R.string.new_ride_later_dialog_notification_msg), message(dialog));
        // The first player created is the alert: it plays while the dialog asks and reaches END
        // once Yes is pressed.
        assertEquals(ShadowMediaPlayer.State.STARTED, alerts.get(0).getState());
        // In this dialog btn_left is Yes, unlike the session dialog, where btn_right is OK.
        dialog.findViewById(R.id.btn_left).performClick();
        waitFor("job details", () -> content(activity) instanceof JobDetailsFragment);
        assertEquals(ShadowMediaPlayer.State.END, alerts.get(0).getState());
        assertTrue(ApplicationController.IS_RIDE_LATER_DRIVER);
    }

    @Test
    public void shareRideBroadcastShowsTheRequestOnceOrTheYesNoDialog() {
        loginDriver();
        DriverMenuActivity activity = start();
        // The activity manager is made to report this activity as the single, top activity of its
        // task. Pausing and resuming then gives the activity a fresh resume after that task list
        // is set.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.numActivities = 1;
        task.topActivity = new ComponentName(activity, DriverMenuActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        controller.pause().resume();

        // With the jobs screen showing, a broadcast with a model opens exactly one request dialog
        // that names the passenger.
        app.sendBroadcast(new Intent(SHARE_RIDES_BOOKING_BROADCAST).putExtra(SHARE_RIDES_MODEL, NEW_JOB));
        waitFor("share ride dialog", () -> ShadowDialog.getLatestDialog() instanceof ShareRidesNewJobDialog);
        assertTrue(message(shownDialog()).contains("Kemi"));
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(shown -> shown instanceof ShareRidesNewJobDialog).count());

        // After moving to the dashboard and sending no model, the plain yes/no dialog shows
        // instead, and its Yes (btn_left) goes to jobs.
        chooseRow(activity, 1);
        app.sendBroadcast(new Intent(SHARE_RIDES_BOOKING_BROADCAST));
        waitFor("yes/no dialog", () -> !(ShadowDialog.getLatestDialog() instanceof ShareRidesNewJobDialog));
        Dialog dialog = shownDialog();
        assertEquals(activity.getString(R.string.new_share_rides_dialog_notification_msg), message(dialog));
        dialog.findViewById(R.id.btn_left).performClick();
        waitFor("jobs", () -> content(activity) instanceof CurrentJobsFragment);
    }

    @Test
    public void permissionResultsGoOnAskAgainOrShowTheSettingsDialog() {
        loginDriver();
        // Only location is granted, so the activity asks for phone state during setup. Its request
        // code is 106, and the results below are fed back with that code.
        DriverMenuActivity activity = start(null, Manifest.permission.ACCESS_FINE_LOCATION);
        assertEquals(106, shadowOf(activity).getLastRequestedPermission().requestCode);
        String[] phoneState = {Manifest.permission.READ_PHONE_STATE};

        // granted: the device is registered
        server.getUser("D1").remove("deviceType");
        activity.onRequestPermissionsResult(106, phoneState, new int[]{PackageManager.PERMISSION_GRANTED});
        waitFor("device registered", () -> server.getUser("D1").has("deviceType"));

        // denied with rationale: asked again
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(phoneState[0], true);
        ShadowActivity.PermissionsRequest firstRequest = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(106, phoneState, new int[]{PackageManager.PERMISSION_DENIED});
        assertNotSame(firstRequest, shadowOf(activity).getLastRequestedPermission());
        assertEquals(phoneState[0], shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        // denied for good: the dialog, whose Allow opens the app's settings and Cancel closes the app
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(phoneState[0], false);
        activity.onRequestPermissionsResult(106, phoneState, new int[]{PackageManager.PERMISSION_DENIED});
        Dialog dialog = shownDialog();
        assertTrue(dialog instanceof PermissionDialog);
        assertEquals(activity.getString(R.string.phone_permission), message(dialog));
        dialog.findViewById(R.id.btn_right).performClick();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.go247", settings.getDataString());

        // Code 108 with the call permission takes the same path. There, Cancel (btn_left) finishes
        // the activity.
        activity.onRequestPermissionsResult(108, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_DENIED});
        dialog = shownDialog();
        assertEquals(activity.getString(R.string.call_permission), message(dialog));
        dialog.findViewById(R.id.btn_left).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void grantedCallAndLocationCallThePassengerAndShowThePosition() {
        loginDriver();
        // The GPS last-known location is set before start, so the jobs screen can format it into
        // the driver position text.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(6.45);
        location.setLongitude(3.39);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        DriverMenuActivity activity = start();
        CurrentJobsFragment jobs = (CurrentJobsFragment) content(activity);
        waitFor("current job", () -> jobs.tourDetailModel != null);
        assertEquals(activity.getString(R.string.driver_position_format, 6.45, 3.39),
                ((TextView) jobs.getView().findViewById(R.id.txt_driver_position)).getText().toString());

        // Pressing call asks for the call permission with code 108. Granting it through the result
        // callback starts an ACTION_CALL intent to the passenger's number.
        jobs.getView().findViewById(R.id.btn_call_passenger).performClick();
        assertEquals(108, shadowOf(activity).getLastRequestedPermission().requestCode);
        activity.onRequestPermissionsResult(108, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+2348033333333", call.getDataString());
    }
}

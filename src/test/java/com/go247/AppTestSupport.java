/*
 * Base for Robolectric tests that run the app against a local HTTP and socket server loaded from a
 * seed file. Before each test a server starts on free ports, and the app's static base address is
 * pointed at it. After each test the static socket and app state is reset and then the server is
 * stopped, so that static values set in one test do not carry into the next. Subclasses store a
 * session with login or loginDriver, then use waitFor and its variants to let background replies
 * reach the main thread before they assert.
 */
package com.go247;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.TextView;

import com.go247.application.ApplicationController;
import com.go247.networking.AbstractApiModel;
import com.go247.socket.SocketHelper;
import com.go247.utils.AppPreference;
import com.go247.utils.AppPreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import co.paystack.android.PaystackSdk;
import standin.StandInServer;

/**
 * Runs each test against its own stand-in server, on free ports, with the app's server setting
 * pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {
    protected StandInServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        // Port 0 makes the server pick free ports; the seed path is relative to the working
        // directory, so tests must run from the folder that holds stubs.
        server = StandInServer.start(0, Paths.get("stubs/server/seed.json"));
        AbstractApiModel.SERVER_BASE_IP = "http://127.0.0.1:" + server.getPort();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void resetApp() throws Exception {
        PaystackSdk.approveChargesForTest(false);
        SocketHelper socketHelper = SocketHelper.getInstance(app);
        // The helper's socket is disconnected first; the static chatHelper field is not accessible
        // from here, so it is then nulled by reflection.
        socketHelper.dissconnectSocket();
        Field instance = SocketHelper.class.getDeclaredField("chatHelper");
        instance.setAccessible(true);
        instance.set(null, null);
        // ApplicationController keeps these in static fields, which outlive a test in the same
        // JVM; they are put back to fixed values, with IS_PAUSED set to true.
        ApplicationController.activityStack.clear();
        ApplicationController.IS_SHARE_RIDE_TOUR_IN_PROGRESS = false;
        ApplicationController.IS_RIDE_LATER_DRIVER = false;
        ApplicationController.IS_NEW_JOB_NOTIFICATION_TRIGGERED = false;
        ApplicationController.IS_PAUSED = true;
        // The server stops last, after the app's socket has disconnected from it.
        server.stop();
    }

    /**
     * Stores what a login leaves: the session of a seed user, and the device's push token.
     */
    protected AppPreferenceManager login(String userId, String sessionKey, String role) {
        AppPreferenceManager preferences = new AppPreferenceManager(app);
        preferences.setUserId(userId);
        preferences.setSessionKey(sessionKey);
        preferences.setUserRole(role);
        // The names come from the server's seed user, so userId must exist there; for an unknown
        // id getUser returns null and this line throws.
        preferences.setFirstName(server.getUser(userId).get("firstName").getAsString());
        preferences.setLastName(server.getUser(userId).get("lastName").getAsString());
        // The push token is push-token- plus the user id (D1 gives push-token-D1), so tests can
        // check it is kept.
        AppPreference.getAppPreferences(app).putString("registration_id", "push-token-" + userId);
        return preferences;
    }

    protected AppPreferenceManager loginDriver() {
        return login("D1", "driver-session-key", "6");
    }

    /**
     * Runs the main looper until the condition holds (requests and the socket work on other threads).
     */
    protected static void waitFor(String what, BooleanSupplier condition) {
        // Gives up after 15 seconds: once the deadline passes with the condition still false, the
        // assert fails with the description.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            // Each round runs the main-thread tasks posted so far, then sleeps 10 ms to let other
            // threads post more.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a test failure instead of being swallowed.
                throw new AssertionError(e);
            }
        }
        // One more idle after the condition holds runs main-thread work posted together with the
        // change that satisfied it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits until the requests already started are answered and handled.
     */
    protected static void waitForRepliesInFlight() {
        AtomicBoolean done = new AtomicBoolean();
        // SERIAL_EXECUTOR runs its tasks one at a time in submission order, so this marker runs
        // only after each AsyncTask already queued has finished its background part; waitFor's
        // idling then delivers their results on the main thread.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
        waitFor("replies in flight", done::get);
    }

    protected static String text(Activity activity, int id) {
        // Throws ClassCastException if the view with that id is not a TextView, and
        // NullPointerException if there is no such view.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void waitForToast(String text) {
        // Only the latest toast is compared, so an earlier toast with the same text no longer
        // counts once a newer one is shown.
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
}

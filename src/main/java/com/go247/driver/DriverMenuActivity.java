/*
 * Runs the driver's main screen: a sliding menu list fills menu_frame, and one content fragment at
 * a time fills content_frame, with mContent holding the fragment this activity last put there.
 * onCreate waits for phone-state permission before registering the device with the server. It also
 * connects the socket and starts the badge service, and starts location tracking when the driver
 * is on duty. It then picks the first fragment from the share-ride flag, the saved state and the
 * launching intent's extras. Menu taps, back presses, notification intents arriving through
 * onNewIntent and the accept buttons of the broadcast-driven request dialogs lead to
 * onMenuSelected or the goTo helpers, which swap the content fragment while setMenuItem keeps the
 * highlighted row in step. Permission results either hand control back to the current job
 * fragment, ask again, or show a dialog that leads to the app's system settings page.
 */
package com.go247.driver;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.go247.LoginActivity;
import com.go247.R;
import com.go247.app.SlidingFragmentActivity;
import com.go247.application.ApplicationController;
import com.go247.delegate.CommunicationInterface;
import com.go247.dialogs.CommonInfoDialog;
import com.go247.dialogs.CommonMessageDialog;
import com.go247.dialogs.ShareRidesNewJobDialog;
import com.go247.dialogs.TwoButtonActionDialog;
import com.go247.fcm.RegisterDeviceToAppServer;
import com.go247.fragment.NotificationFragment;
import com.go247.fragment.SettingsFragment;
import com.go247.fragment.SupportFragment;
import com.go247.fragment.driver.AdvanceJobListFragment;
import com.go247.fragment.driver.CurrentJobsFragment;
import com.go247.fragment.driver.DashboardTabFragment;
import com.go247.fragment.driver.DriverMenuListFragment;
import com.go247.fragment.driver.JobDetailsFragment;
import com.go247.fragment.driver.JobHistoryListFragment;
import com.go247.fragment.driver.ShareRidesJobsFragment;
import com.go247.fragment.driver.ShareRidesListFragment;
import com.go247.fragment.passenger.BookACarFragment;
import com.go247.lib.SlidingMenu;
import com.go247.listeners.MenuSelectedListener;
import com.go247.location.LocationTracker;
import com.go247.model.ShareRideTourModel;
import com.go247.model.TourDetailModel;
import com.go247.networking.BadgeCountService;
import com.go247.permissions.PermissionDialog;
import com.go247.permissions.PermissionUtil;
import com.go247.socket.SocketHelper;
import com.go247.utils.AlertDialogMessage;
import com.go247.utils.AppConstants;
import com.go247.utils.AppPreferenceManager;
import com.go247.utils.CommonUtils;
import com.go247.utils.Logger;
import com.google.gson.Gson;

import java.util.List;

/**
 * The menu list fragment gets this activity as its MenuSelectedListener, so a tap on a row arrives
 * here as onMenuSelected with the row's index.
 */
public class DriverMenuActivity extends SlidingFragmentActivity
        implements MenuSelectedListener, AppConstants, ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Tag handed to the exit confirmation dialog; DialogCommunicationDelegate compares the tag it
     * gets back with this value, ignoring case, and clears the activity stack on a match.
     */
    private String EXIT_MESSAGE = "EXIT_MESSAGE";

    /**
     * Fragment last placed in content_frame by this class; the instanceof checks in back-press,
     * resume, permission and notification handling all branch on it.
     */
    private Fragment mContent;
    private DriverMenuListFragment driverMenuListFragment;
    private ShareRidesNewJobDialog shareRidesNewJobDialog;
    private AdvanceJobBroadcastReceiver advanceJobBroadcastReceiver;
    private TwoButtonActionDialog advanceJobRequestActionDialog;
    private TwoButtonActionDialog shareRidesJobRequestActionDialog;
    private DialogCommunicationDelegate dialogCommunicationDelegate;
    /**
     * isFromNewJob and tourDetailJson carry a new-job notification that arrived while another
     * screen was shown, until onMenuSelected(0) hands the parsed model to a fresh
     * CurrentJobsFragment. isDialogShowing stops onResume from opening a second permission dialog;
     * it becomes true when that dialog is shown and false on Allow. isNewJobNotification makes the
     * next onResume skip its share-rides refresh once, because onNewIntent has just rebuilt that
     * fragment.
     */
    private boolean isFromNewJob, isDialogShowing = false, isNewJobNotification = false;
    private String tourDetailJson;
    /**
     * Index of the menu row whose screen is shown, 0 by default; onMenuSelected compares a tapped
     * row with it to tell a repeat tap from a change of screen.
     */
    private int selectedItem;
    private Activity activity;
    private TextView txtUserName;
    private ImageView imgDriverImgHollow, imgMenuLogo, imgDriverImg;
    private DriverMenuActivity driverMenuActivity;
    private ShareRidesBroadcastReceiver shareRidesBroadcastReceiver;
    public boolean notificationIntent;
    private PermissionDialog permissionDialog;

    /**
     * Request codes, passed to checkSelfPermission and matched in onRequestPermissionsResult.
     */
    public static final int PERMISSION_REQUEST_PHONE_STATE = 106;
    public static final int PERMISSION_REQUEST_CALL = 108;
    public static final int PERMISSION_REQUEST_ACCESS_FINE_LOCATION = 113;

    private PermissionUtil permissionUtil;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.activity = this;
        this.driverMenuActivity = this;
        permissionUtil = new PermissionUtil();
        // Runtime permissions exist only from Android 6.0 (M). Below that, device registration
        // runs at once; on M and up it waits for phone-state permission, and a later grant
        // registers the device from onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(activity,
                    permissionUtil.getPermissionName(PERMISSION_REQUEST_PHONE_STATE)) != PackageManager.PERMISSION_GRANTED) {
                permissionUtil.checkSelfPermission(activity, permissionUtil.getPermissionName(PERMISSION_REQUEST_PHONE_STATE), PERMISSION_REQUEST_PHONE_STATE);
            } else {
                registerDeviceToServer();
            }
        } else {
            registerDeviceToServer();
        }

        // The socket and the badge count service start on every create, whatever the outcome of
        // the permission check above.
        connectSocket();
        startBadgeCountService();
        dialogCommunicationDelegate = new DialogCommunicationDelegate();
        // Location tracking starts only when the stored duty status is on; onDestroy stops the
        // same service.
        if (appPreferenceManager.getDriverOnDutyStatus()) {
            startLocationService();
        }
        // The listener is in place before any transaction, so each later back-stack change re-runs
        // onResume on whatever fragment is then in content_frame.
        getSupportFragmentManager().addOnBackStackChangedListener(getListener());

        setContentView(R.layout.activity_menu);

        // A layout that already contains menu_frame shows the menu inline, so sliding is turned
        // off and an empty view sits behind. Otherwise the menu lives in the sliding behind view.
        // Either way, the menu list below fills R.id.menu_frame.
        if (findViewById(R.id.menu_frame) == null) {
            setBehindContentView(R.layout.menu_frame);
            getSlidingMenu().setSlidingEnabled(true);
            getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        } else {
            View v = new View(this);
            setBehindContentView(v);
            getSlidingMenu().setSlidingEnabled(false);
            getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
        }

        // A fragment saved under the key "mContent" is reused; without one the first screen is
        // ShareRidesJobsFragment while a share-ride tour is in progress, else CurrentJobsFragment.
        if (savedInstanceState != null)
            mContent = getSupportFragmentManager().getFragment(savedInstanceState, "mContent");
        if (mContent == null) {
            if (ApplicationController.IS_SHARE_RIDE_TOUR_IN_PROGRESS) {
                mContent = new ShareRidesJobsFragment();
            } else {
                mContent = new CurrentJobsFragment();
            }
        }

        // Notification extras override that choice, and each extra is reset to false so a later
        // read of the same intent doesn't apply it again. If both extras are true, the
        // announcement check below runs last, so NotificationFragment wins and selectedItem
        // becomes 3.
        if (getIntent() != null && getIntent().getBooleanExtra("NEW_SHARE_RIDES_JOB_NOTIFICATION", false)) {
            mContent = new ShareRidesJobsFragment();
            getIntent().putExtra("NEW_SHARE_RIDES_JOB_NOTIFICATION", false);
        }

        if (getIntent() != null && getIntent().getBooleanExtra("IS_TO_NOTIFICATION", false)) {
            mContent = new NotificationFragment();
            selectedItem = 3;
            getIntent().putExtra("IS_TO_NOTIFICATION", false);
        }

        // commit only queues the transaction; the fragment is attached later on the main thread,
        // so it isn't live yet when the following lines run.
        getSupportFragmentManager()
                .beginTransaction().replace(R.id.content_frame, mContent)
                .commit();

        // selectedItem is the row of the screen shown: 0 for jobs, 3 for notifications.
        driverMenuListFragment = new DriverMenuListFragment(this, selectedItem);
        getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, driverMenuListFragment).commit();

        // The styling needs the behind view that setBehindContentView installed above.
        setSlidingMenu();
        setStatusBar();
    }

    /**
     * Started on the application context; a second startService on a running service only delivers
     * another start request to it rather than creating a second instance.
     */
    private void startLocationService() {
        Intent intent = new Intent(getApplicationContext(), LocationTracker.class);
        startService(intent);
    }

    /**
     * Called from onCreate when phone-state permission is already held or not needed, and from
     * onRequestPermissionsResult once it is granted.
     */
    private void registerDeviceToServer() {
        RegisterDeviceToAppServer registerDeviceToAppServer = new RegisterDeviceToAppServer(getApplicationContext());
        registerDeviceToAppServer.startRegisteringDevice();
    }

    private void connectSocket() {
        // The helper comes from a shared getInstance on the application context, so every call to
        // this method runs initSocketHelper on the same object.
        SocketHelper socketHelper = SocketHelper.getInstance(getApplicationContext());
        socketHelper.initSocketHelper();
    }

    private void startBadgeCountService() {
        Intent intentBadge = new Intent(activity, BadgeCountService.class);
        startService(intentBadge);
    }

    /**
     * Sets how much of the content stays visible when the menu is open, the shadow between the two
     * views, a behind-view scroll at 0.7 of the content's movement and a fade of degree 0.5 while
     * sliding.
     */
    private void setSlidingMenu() {
        SlidingMenu slidingMenu = getSlidingMenu();
        slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
        slidingMenu.setShadowDrawable(R.drawable.shadow);
        slidingMenu.setBehindScrollScale(0.7f);
        slidingMenu.setFadeDegree(0.5f);
        slidingMenu.setFadeEnabled(true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * The position is the menu row index, 0 to 5 in the switch below. A repeat tap on the current
     * row refreshes that screen in place. A new row pops the top back-stack entry, builds that
     * row's fragment, and commits it only while a session key exists; with an empty key it shows
     * the session-expired dialog instead. For example, tapping row 3 from the jobs screen sets
     * selectedItem to 3 and shows a new NotificationFragment.
     */
    @Override
    public void onMenuSelected(int position) {
        if (position == selectedItem) {
            // The current jobs screen is refreshed without being replaced: forcing its first-time
            // flag and calling its onResume directly makes it reload as if newly opened.
            if (mContent instanceof CurrentJobsFragment) {
                ((CurrentJobsFragment) mContent).isFirstTimeCurrentJobCall = true;
                ((CurrentJobsFragment) mContent).onResume();
            }
            // Job history and the share-rides screen are refreshed by committing fresh instances
            // in their place.
            if (mContent instanceof JobHistoryListFragment) {
                Fragment fragment = new JobHistoryListFragment();
                getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
            }

            if (mContent instanceof ShareRidesJobsFragment) {
                Fragment fragment = new ShareRidesJobsFragment();
                getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
            }
            Logger.debug("Already selected menu");
            // The Handler is created on the main thread, so the runnable closes the sliding menu
            // there 50 ms later.
            Handler h = new Handler();
            h.postDelayed(new Runnable() {
                public void run() {
                    getSlidingMenu().showContent();
                }
            }, 50);
        } else {
            selectedItem = position;
            Fragment fragment = null;
            // Pops synchronously, so a pushed screen is gone before the replacement below; with an
            // empty back stack nothing happens.
            getSupportFragmentManager().popBackStackImmediate();
            // A booking screen detaches its map fragment before being replaced.
            if (mContent instanceof BookACarFragment) {
                ((BookACarFragment) mContent).removeMapFragment();
            } else if (mContent instanceof CurrentJobsFragment) {
            }

            // A position outside 0 to 5 leaves fragment null: nothing is committed, yet
            // selectedItem already holds the new value.
            switch (position) {
                case 0:
                    // Row 0 means the ongoing work screen: the share-rides screen while a tour is
                    // in progress, otherwise current jobs.
                    if (ApplicationController.IS_SHARE_RIDE_TOUR_IN_PROGRESS) {
                        fragment = new ShareRidesJobsFragment();
                        mContent = fragment;
                    } else {
                        fragment = new CurrentJobsFragment();
                        mContent = fragment;

                        // Gson turns the remembered JSON into the model handed to the new jobs
                        // screen, and the flag is cleared so the same job isn't passed on again at
                        // the next visit to row 0.
                        if (isFromNewJob) {
                            TourDetailModel tourDetailModel = new Gson().fromJson(tourDetailJson, TourDetailModel.class);
                            ((CurrentJobsFragment) mContent).tourDetailModel = tourDetailModel;
                            ((CurrentJobsFragment) mContent).isFromNewJob = isFromNewJob;
                            isFromNewJob = false;
                        }
                    }
                    break;
                case 1:
                    fragment = new DashboardTabFragment();
                    mContent = fragment;
                    break;
                case 2:
                    fragment = new JobDetailsFragment();
                    mContent = fragment;
                    break;
                case 3:
                    fragment = new NotificationFragment();
                    mContent = fragment;
                    break;
                case 4:
                    fragment = new SupportFragment();
                    mContent = fragment;
                    break;
                case 5:
                    fragment = new SettingsFragment();
                    mContent = fragment;
                    break;

            }
            // An empty stored session key counts as a logged-out session; the dialog's
            // "invalid_session" tag sends the driver to login through DialogDelegate.
            if (appPreferenceManager.getSessionKey().equals("")) {
                showDialog(activity.getResources().getString(R.string.session_expired));
            } else {
                if (getSupportFragmentManager() != null && fragment != null)
                    getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
                Handler h = new Handler();
                h.postDelayed(new Runnable() {
                    public void run() {
                        getSlidingMenu().showContent();
                    }
                }, 50);
            }
        }
    }

    /**
     * The "invalid_session" tag is what DialogDelegate matches to log the driver out; cancelable
     * is set only after show.
     */
    private void showDialog(String message) {
        CommonInfoDialog commonInfoDialog = new CommonInfoDialog(activity,
                activity.getResources().getString(R.string.ok),
                message, "invalid_session", new DialogDelegate());
        commonInfoDialog.show();
        commonInfoDialog.setCancelable(true);
    }

    /**
     * Looks up the fragment actually sitting in content_frame rather than trusting mContent, and
     * re-runs its onResume so a screen revealed by a pop reloads its data.
     */
    private FragmentManager.OnBackStackChangedListener getListener() {
        return new FragmentManager.OnBackStackChangedListener() {
            public void onBackStackChanged() {
                FragmentManager manager = getSupportFragmentManager();

                if (manager != null) {
                    Logger.debug("Back stack changed.....");

                    Fragment currFrag = manager.findFragmentById(R.id.content_frame);
                    currFrag.onResume();
                }
            }
        };
    }

    /**
     * Forwards the row index to the menu list fragment; most callers pair this with onMenuSelected
     * so the highlighted row and the content agree.
     */
    public void setMenuItem(int position) {
        driverMenuListFragment.setMenuItem(position);
    }

    /**
     * From any screen other than the two job screens, back returns to row 0. On a job screen, or
     * with no content recorded, it asks for exit confirmation, and the dialog's EXIT_MESSAGE reply
     * reaches DialogCommunicationDelegate, which clears the activity stack.
     */
    @Override
    public void onBackPressed() {
        if (mContent != null) {
            if (!(mContent instanceof CurrentJobsFragment) && !(mContent instanceof ShareRidesJobsFragment)) {
                onMenuSelected(0);
                setMenuItem(0);
            } else {
                CommonMessageDialog commonMessageDialog = new CommonMessageDialog(activity,
                        activity.getResources().getString(R.string.no),
                        activity.getResources().getString(R.string.yes),
                        activity.getResources().getString(R.string.exit_msg),
                        EXIT_MESSAGE, dialogCommunicationDelegate);
                commonMessageDialog.show();
            }
        } else {
            CommonMessageDialog commonMessageDialog = new CommonMessageDialog(activity,
                    activity.getResources().getString(R.string.no),
                    activity.getResources().getString(R.string.yes),
                    activity.getResources().getString(R.string.exit_msg),
                    EXIT_MESSAGE, dialogCommunicationDelegate);
            commonMessageDialog.show();
        }
    }

    @Override
    protected void onResume() {
        // Removing this instance first keeps it out of the clearActivityStack sweep, and adding it
        // back afterwards records it once.
        ApplicationController.activityStack.remove(this);
        clearActivityStack(); //Method used to remove all other activity references except current one
        ApplicationController.activityStack.add(this);
        if (activity != null && shareRidesBroadcastReceiver == null) {
            // The receivers are registered on the first resume only, so each broadcast reaches
            // this screen once; onDestroy unregisters them.
            registerBroadcastreceiversTripStatus();
            registerShareRidesBroadcast();
        }
        // On M and up, with location permission missing and no rationale offered, the settings
        // dialog opens unless one is already up; with permission held, the current job screen is
        // told to use location. Below M, location permission is granted at install, so only the
        // second part runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(activity,
                    permissionUtil.getPermissionName(PERMISSION_REQUEST_ACCESS_FINE_LOCATION)) != PackageManager.PERMISSION_GRANTED) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !shouldShowRequestPermissionRationale(permissionUtil.getPermissionName(PERMISSION_REQUEST_ACCESS_FINE_LOCATION))
                        && !isDialogShowing) {
                    showPermissionDialog(activity.getResources().getString(R.string.location_permission));
                }
            } else {
                if (mContent instanceof CurrentJobsFragment) {
                    ((CurrentJobsFragment) mContent).setLocationPermissionDriver();
                } else if (mContent instanceof ShareRidesJobsFragment) {
                    // Right after a share-rides notification rebuilt this screen, the refresh is
                    // skipped once and the flag cleared. Otherwise a screen whose
                    // mapCurrentBooking exists enables location, and one without it is rebuilt.
                    if (!isNewJobNotification) {
                        if (((ShareRidesJobsFragment) mContent).mapCurrentBooking != null)
                            ((ShareRidesJobsFragment) mContent).setLocationPermissionDriver();
                        else
                            goToShareRidesJobFragment();
                    } else {
                        isNewJobNotification = false;
                    }

                }
            }
        } else {
            if (mContent instanceof CurrentJobsFragment) {
                ((CurrentJobsFragment) mContent).setLocationPermissionDriver();
            } else if (mContent instanceof ShareRidesJobsFragment) {
                if (!isNewJobNotification) {
                    if (((ShareRidesJobsFragment) mContent).mapCurrentBooking != null)
                        ((ShareRidesJobsFragment) mContent).setLocationPermissionDriver();
                    else
                        goToShareRidesJobFragment();
                } else {
                    isNewJobNotification = false;
                }

            }
        }
        // The base class resume runs after the permission and fragment checks above.
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Any alert sound started by the request dialogs stops when this screen leaves the
        // foreground.
        CommonUtils.getInstance().stopMediaPlayer();
        super.onPause();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls see this notification's extras
        // instead of the launch extras.
        setIntent(intent);
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            boolean isNewDriverJobNotification = bundle.getBoolean("NEW_JOB_NOTIFICATION");
            boolean isCancelJobNotification = bundle.getBoolean("CANCEL_JOB_BY_PASSENGER_NOTIFICATION");
            boolean isAnnouncementNotification = bundle.getBoolean("IS_TO_NOTIFICATION");
            boolean isNewRideLaterJobNotification = bundle.getBoolean("NEW_RIDE_LATER_JOB_NOTIFICATION");
            boolean isForegroundNotification = bundle.getBoolean("IS_FOREGROUND_NOTIFICATION");
            boolean isNewShareRidesJobNotification = bundle.getBoolean("NEW_SHARE_RIDES_JOB_NOTIFICATION");
            // The flags are checked in this order and only the first true one acts; an extra that
            // is absent reads as false. A new job goes straight to an open jobs screen, opening
            // its info window. Otherwise the JSON is kept for onMenuSelected(0) and the menu list
            // is asked to select row 0.
            if (isNewDriverJobNotification) {
                isFromNewJob = true;
                tourDetailJson = intent.getStringExtra("TOUR_MODEL");

                if (mContent instanceof CurrentJobsFragment) {
                    TourDetailModel tourDetailModel = new Gson().fromJson(intent.getStringExtra("TOUR_MODEL"), TourDetailModel.class);
                    ((CurrentJobsFragment) mContent).tourDetailModel = tourDetailModel;
                    ((CurrentJobsFragment) mContent).showMapInfoWindow(tourDetailModel, true);
                    ((CurrentJobsFragment) mContent).isFromNewJob = true;
                    isFromNewJob = false;
                } else
                    driverMenuListFragment.setMenuItem(0);

            } else if (isCancelJobNotification) {
                // A cancellation refreshes the job history list when it is shown, otherwise it
                // asks the menu list to select row 2.
                if (mContent instanceof JobHistoryListFragment) {
                    ((JobHistoryListFragment) mContent).callJobHistoryAsyncTask();
                } else {
                    driverMenuListFragment.setMenuItem(2);
                }

            } else if (isAnnouncementNotification) {
                // An announcement moves to the notifications row unless that screen is already
                // shown.
                if (!(mContent instanceof NotificationFragment)) {
                    driverMenuListFragment.setMenuItem(3);
                    setMenuItem(3);
                }
            } else if (isNewRideLaterJobNotification) {
                // A ride-later job sets the shared ride-later flag before loading row 2 through
                // onMenuSelected.
                ApplicationController.IS_RIDE_LATER_DRIVER = true;
                loadAdvanceBooking();// notification for new ride later

            } else if (isForegroundNotification) {
                driverMenuListFragment.setMenuItem(0);
                setMenuItem(0);

            } else if (isNewShareRidesJobNotification) {
                // Marks that the share-rides screen was just rebuilt, so the onResume that follows
                // doesn't rebuild or refresh it again.
                isNewJobNotification = true;
                goToShareRidesJobFragment();

            }
        }
    }


    @Override
    protected void onDestroy() {
        // Stops location tracking, removes both receivers from the application context they were
        // registered on, and silences any alert before the base class tears down.
        Intent intent = new Intent(this, LocationTracker.class);
        stopService(intent);
        unregisterBroadcastReceiversTripStatus();
        unregisterShareRidesBroadcast();
        CommonUtils.getInstance().stopMediaPlayer();
        super.onDestroy();
    }

    /**
     * Resets the notification badge in the menu list to zero.
     */
    public void setDriverMenuNotificationCount() {
        driverMenuListFragment.setNotificationCount(0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Lets a screen turn menu swiping on or off.
     */
    public void setMenuSlide(boolean toEnable) {
        getSlidingMenu().setSlidingEnabled(toEnable);
    }

    private class SlidingViewOpenListner implements SlidingMenu.OnOpenListener {

        @Override
        public void onOpen() {
        }
    }

    /**
     * OK on this alert clears the activity stack.
     */
    private class ExitConfirmOkListener implements AlertDialogMessage.AlertDialogListener {
        @Override
        public void onAlertDialogOkButtonListener() {
            clearActivityStack();
        }
    }

    /**
     * On the "invalid_session" tag it wipes the stored preferences, clears the activity stack and
     * starts login; FLAG_ACTIVITY_NEW_TASK lets the start run as a new task. Other tags are
     * ignored.
     */
    public class DialogDelegate implements CommunicationInterface {

        @Override
        public void setCommunication(String message) {
            if (message.equalsIgnoreCase("invalid_session")) {
                AppPreferenceManager appPreferenceManager = new AppPreferenceManager(activity);
                appPreferenceManager.clearAllData();
                clearActivityStack(); //Method used to remove all other activity references except current one
                Intent intent = new Intent(activity, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }
    }

    /**
     * Wipes the stored preferences and starts login in a new task, without clearing the activity
     * stack.
     */
    private class InvalidSessionAlertDialogOkButtonListener implements AlertDialogMessage.AlertDialogListener {
        @Override
        public void onAlertDialogOkButtonListener() {
            AppPreferenceManager appPreferenceManager = new AppPreferenceManager(activity);
            appPreferenceManager.clearAllData();
            Intent intent = new Intent(activity, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    /**
     * Listens for the advance-booking broadcast action; onDestroy unregisters it.
     */
    private void registerBroadcastreceiversTripStatus() {
        advanceJobBroadcastReceiver = new AdvanceJobBroadcastReceiver();
        IntentFilter advanceJobBroadcastFilter = new IntentFilter("com.go247.rider.AdvanceBookingBroadcast");
        registerAppReceiver(advanceJobBroadcastReceiver, advanceJobBroadcastFilter);
    }

    /**
     * From Android 13 (TIRAMISU) registerReceiver accepts an export flag; RECEIVER_NOT_EXPORTED
     * keeps broadcasts from other apps from reaching these receivers.
     */
    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Receivers are registered on the application context, so unregistering has to go
            // through getApplicationContext() as well, as the unregister methods do.
            getApplicationContext().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getApplicationContext().registerReceiver(receiver, filter);
        }
    }

    /**
     * Skipped when the receiver was never created, because unregistering an unknown receiver
     * throws IllegalArgumentException.
     */
    private void unregisterBroadcastReceiversTripStatus() {
        if (advanceJobBroadcastReceiver != null)
            getApplicationContext().unregisterReceiver(advanceJobBroadcastReceiver);
    }


    private class AdvanceJobBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // While a request dialog is recorded, further broadcasts are ignored, so one
            // ride-later prompt is shown at a time.
            if (activity != null && advanceJobRequestActionDialog == null) {
                showAdvanceJobRequestActionDialog(false);
            }
        }
    }

    /**
     * With no dialog recorded, builds a non-cancelable yes/no prompt and plays the alert sound;
     * with one recorded, dismisses it instead. Any exception while building or showing it is
     * printed and not rethrown.
     */
    private void showAdvanceJobRequestActionDialog(boolean cancelable) {
        try {
            if (advanceJobRequestActionDialog == null) {
                advanceJobRequestActionDialog = new TwoButtonActionDialog(activity,
                        activity.getResources().getString(R.string.yes),
                        getString(R.string.no),
                        getString(R.string.new_ride_later_dialog_notification_msg),
                        new AcceptAdvanceJobRequestListener(),
                        new CancelAdvanceJobRequestListener());
                advanceJobRequestActionDialog.setCancelable(cancelable);
                advanceJobRequestActionDialog.show();
                CommonUtils.getInstance().playAlert(activity);
            } else {
                dismissAdvanceJobRequestDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Yes stops the sound, closes the prompt, sets the shared ride-later flag and opens row 2.
     */
    private class AcceptAdvanceJobRequestListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            CommonUtils.getInstance().stopMediaPlayer();
            dismissAdvanceJobRequestDialog();
            ApplicationController.IS_RIDE_LATER_DRIVER = true;
            loadAdvanceBooking();
        }
    }

    private class CancelAdvanceJobRequestListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            dismissAdvanceJobRequestDialog();
        }
    }

    /**
     * The field is cleared only together with dismissing a dialog that is showing, which lets the
     * next broadcast create a new one.
     */
    private void dismissAdvanceJobRequestDialog() {
        if (advanceJobRequestActionDialog != null && advanceJobRequestActionDialog.isShowing()) {
            advanceJobRequestActionDialog.dismiss();
            advanceJobRequestActionDialog = null;
            CommonUtils.getInstance().stopMediaPlayer();
        }
    }

    /**
     * Shows row 2's screen and highlights that row in the menu.
     */
    private void loadAdvanceBooking() {
        onMenuSelected(2);
        setMenuItem(2);
    }

    /**
     * Same calls as loadCurrentJobsFragment below, in the opposite order.
     */
    public void loadCurrentJobs() {
        onMenuSelected(0);
        setMenuItem(0);
    }

    /**
     * Only acts while an advance job list is the recorded content; otherwise the count is dropped.
     */
    public void showAdvanceTripMessage(int listCount) {
        if (mContent != null && mContent instanceof AdvanceJobListFragment) {
            ((AdvanceJobListFragment) mContent).showNoDataMessage(listCount);
        }
    }

    /**
     * Asks the menu list fragment to refresh the driver's profile details.
     */
    public void setProfileData() {
        driverMenuListFragment.setProfileData();
    }

    public void loadCurrentJobsFragment() {
        setMenuItem(0);
        onMenuSelected(0);
    }

    /**
     * Each of the three codes follows one pattern: granted runs the pending action; denied with a
     * rationale allowed asks again; denied with no rationale, as after "don't ask again", opens
     * the settings dialog. An empty grantResults, as when the request was interrupted, does
     * nothing. For example, a phone-state denial with "don't ask again" makes
     * shouldShowRequestPermissionRationale false, so the phone permission dialog opens.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_PHONE_STATE: {
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        registerDeviceToServer();
                    } else if (grantResults[0] == PackageManager.PERMISSION_DENIED && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                            && shouldShowRequestPermissionRationale(permissions[0])) {
                        permissionUtil.checkSelfPermission(activity, permissionUtil.getPermissionName(PERMISSION_REQUEST_PHONE_STATE), PERMISSION_REQUEST_PHONE_STATE);
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !shouldShowRequestPermissionRationale(permissions[0])) {
                        showPermissionDialog(activity.getResources().getString(R.string.phone_permission));
                    }
                }
                break;
            }
            case PERMISSION_REQUEST_CALL: {
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        // A granted call permission dials the passenger only while the current
                        // jobs screen is shown.
                        if (mContent instanceof CurrentJobsFragment) {
                            ((CurrentJobsFragment) mContent).callPassengerNumber();
                        }
                    } else if (grantResults[0] == PackageManager.PERMISSION_DENIED && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                            && shouldShowRequestPermissionRationale(permissions[0])) {
                        permissionUtil.checkSelfPermission(driverMenuActivity, permissionUtil.getPermissionName(PERMISSION_REQUEST_CALL), PERMISSION_REQUEST_CALL);
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !shouldShowRequestPermissionRationale(permissions[0])) {
                        showPermissionDialog(activity.getResources().getString(R.string.call_permission));
                    }
                }

                break;
            }
            case PERMISSION_REQUEST_ACCESS_FINE_LOCATION: {
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        // A granted location permission enables location on whichever job screen
                        // is shown.
                        if (mContent instanceof CurrentJobsFragment) {
                            ((CurrentJobsFragment) mContent).setLocationPermissionDriver();
                        } else if (mContent instanceof ShareRidesJobsFragment) {
                            ((ShareRidesJobsFragment) mContent).setLocationPermissionDriver();
                        }
                    } else if (grantResults[0] == PackageManager.PERMISSION_DENIED && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                            && shouldShowRequestPermissionRationale(permissions[0])) {
                        permissionUtil.checkSelfPermission(activity, permissionUtil.getPermissionName(PERMISSION_REQUEST_ACCESS_FINE_LOCATION), PERMISSION_REQUEST_ACCESS_FINE_LOCATION);
                    }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !shouldShowRequestPermissionRationale(permissions[0])) {
                        showPermissionDialog(activity.getResources().getString(R.string.location_permission));
                    }
                }
                break;
            }
        }
    }

    /**
     * Allow leads to the app's settings page, and Cancel closes the app's screens; isDialogShowing
     * keeps onResume from opening another dialog while this one is up.
     */
    private void showPermissionDialog(String permissionMessage) {
        permissionDialog = new PermissionDialog(activity, permissionMessage,
                new AllowClickListener(), new CancelClickListener());
        if (permissionDialog != null && !permissionDialog.isShowing()) {
            permissionDialog.show();
            isDialogShowing = true;
        }
    }

    private class CancelClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (permissionDialog != null && permissionDialog.isShowing()) {
                permissionDialog.dismiss();
                // finishAffinity finishes this activity and those below it in the current task
                // that share its affinity.
                finishAffinity();
            }
        }
    }

    private class AllowClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (permissionDialog != null && permissionDialog.isShowing()) {
                permissionDialog.dismiss();
                isDialogShowing = false;
                // The flag is cleared before leaving, so the permission check in onResume, run on
                // return from settings, can show the dialog again if permission is still missing.
                goToSettings();
            }
        }
    }

    /**
     * Opens the system details page for this package; NO_HISTORY stops that page from being kept
     * once left, and EXCLUDE_FROM_RECENTS keeps it out of the recent apps list.
     */
    private void goToSettings() {
        Intent settingsIntent = new Intent();
        settingsIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        settingsIntent.addCategory(Intent.CATEGORY_DEFAULT);
        settingsIntent.setData(Uri.parse("package:" + activity.getPackageName()));
        settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        settingsIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        startActivity(settingsIntent);
    }

    /**
     * Listens for the share-rides booking broadcast action; onDestroy unregisters it.
     */
    private void registerShareRidesBroadcast() {
        shareRidesBroadcastReceiver = new ShareRidesBroadcastReceiver();
        IntentFilter shareRidesBroadcastFilter = new IntentFilter("com.go247.rider.ShareRidesBookingBroadcast");
        registerAppReceiver(shareRidesBroadcastReceiver, shareRidesBroadcastFilter);
    }

    private void unregisterShareRidesBroadcast() {
        if (shareRidesBroadcastReceiver != null)
            getApplicationContext().unregisterReceiver(shareRidesBroadcastReceiver);
    }

    private class ShareRidesBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The job arrives as a JSON string in the "SHARE_RIDES_MODEL" extra and may be absent.
            String shareRideJob = intent.getStringExtra("SHARE_RIDES_MODEL");
            ActivityManager mngr = (ActivityManager) getSystemService(ACTIVITY_SERVICE);

            // The dialog appears only when the top task holds a single activity, this one.
            List<ActivityManager.RunningTaskInfo> taskList = mngr.getRunningTasks(1);
            if (taskList.get(0).numActivities == 1 &&
                    taskList.get(0).topActivity.getClassName().equals(DriverMenuActivity.class.getName())) {
                if (activity != null)
                    showShareRidesRequestActionDialog(false, shareRideJob);
            }
        }
    }

    /**
     * A JSON string that parses to a model opens the full new-job dialog, always non-cancelable
     * whatever the argument. A null or empty string makes Gson return null, which falls back to a
     * yes/no prompt that toggles like the ride-later one. Malformed JSON throws, and the exception
     * is printed and not rethrown.
     */
    private void showShareRidesRequestActionDialog(boolean cancelable, String shareRidesJson) {
        try {
            ShareRideTourModel shareRideTourModel = new Gson().fromJson(shareRidesJson, ShareRideTourModel.class);
            if (shareRideTourModel != null) {
                shareRidesNewJobDialog = new
                        ShareRidesNewJobDialog(activity, shareRideTourModel);
                shareRidesNewJobDialog.setCancelable(false);
                shareRidesNewJobDialog.show();
            } else {
                if (shareRidesJobRequestActionDialog == null) {
                    shareRidesJobRequestActionDialog = new TwoButtonActionDialog(activity,
                            activity.getResources().getString(R.string.yes),
                            getString(R.string.no),
                            getString(R.string.new_share_rides_dialog_notification_msg),
                            new AcceptShareRidesJobRequestListener(),
                            new CancelShareRidesRequestListener());
                    shareRidesJobRequestActionDialog.setCancelable(cancelable);
                    shareRidesJobRequestActionDialog.show();
                    CommonUtils.getInstance().playAlert(activity);
                } else {
                    dismissShareRidesRequestDialog();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Yes stops the sound, closes the prompt and goes to row 0, which is the share-rides screen
     * only while a tour is in progress.
     */
    private class AcceptShareRidesJobRequestListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            CommonUtils.getInstance().stopMediaPlayer();
            dismissShareRidesRequestDialog();
            loadShareRidesDetailBooking();
        }
    }

    private class CancelShareRidesRequestListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            dismissShareRidesRequestDialog();
        }
    }

    /**
     * Closes whichever of the two share-rides dialogs is showing, clears its field and stops the
     * sound.
     */
    private void dismissShareRidesRequestDialog() {
        if (shareRidesJobRequestActionDialog != null && shareRidesJobRequestActionDialog.isShowing()) {
            shareRidesJobRequestActionDialog.dismiss();
            shareRidesJobRequestActionDialog = null;
            CommonUtils.getInstance().stopMediaPlayer();
        }

        if (shareRidesNewJobDialog != null && shareRidesNewJobDialog.isShowing()) {
            shareRidesNewJobDialog.dismiss();
            shareRidesNewJobDialog = null;
            CommonUtils.getInstance().stopMediaPlayer();
        }
    }

    /**
     * Row 0 resolves, through onMenuSelected, to the share-rides screen during a tour and to
     * current jobs otherwise.
     */
    private void loadShareRidesDetailBooking() {
        onMenuSelected(0);
        setMenuItem(0);
    }

    /**
     * Replaces the content directly, without popping the back stack or checking the session, and
     * leaves selectedItem as it was.
     */
    public void goToShareRidesJobFragment() {
        Fragment fragment = new ShareRidesJobsFragment();
        mContent = fragment;
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
        driverMenuListFragment.setMenuItem(0);
    }

    /**
     * commitAllowingStateLoss lets the swap happen even after the state is saved, at the cost that
     * the swap may be lost when the activity is later restored.
     */
    public void goToCurrentJobFragment() {
        Fragment fragment = new CurrentJobsFragment();
        mContent = fragment;
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commitAllowingStateLoss();
        driverMenuListFragment.setMenuItem(0);
    }

    /**
     * Replaces the content directly with the share-rides list and highlights menu row 3.
     */
    public void goToShareRidesListFragment() {
        Fragment fragment = new ShareRidesListFragment();
        mContent = fragment;
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
        driverMenuListFragment.setMenuItem(3);

    }

    /**
     * Receives the exit confirmation's reply; only the EXIT_MESSAGE tag, in any letter case,
     * clears the activity stack.
     */
    public class DialogCommunicationDelegate implements CommunicationInterface {

        @Override
        public void setCommunication(String message) {
            if (message.equalsIgnoreCase(EXIT_MESSAGE)) {
                clearActivityStack();
            }
        }
    }
}

/*
 * Shows the driver's single current job and keeps it in step with three sources: a one-time server
 * request, new-job and cancel-job broadcasts, and callers that set the public fields.
 * tourDetailModel holds the job even before the views exist, and onResume replays it through
 * showMapInfoWindow. isFromNewJob marks a job that arrived by broadcast, so a later empty server
 * reply does not wipe it. The receiver is registered in onResume and removed in onPause, so
 * broadcasts reach this fragment only while it is resumed.
 */
package com.go247.fragment.driver;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.go247.R;
import com.go247.driver.DriverMenuActivity;
import com.go247.model.TourDetailModel;
import com.go247.networking.ApiCallAsyncTask;
import com.go247.networking.ApiCallAsyncTaskDelegate;
import com.go247.networking.AsyncTaskForRequest;
import com.go247.permissions.PermissionUtil;
import com.go247.ui.AbstractFragment;
import com.google.gson.Gson;

/**
 * The driver's current job: pickup, destination and passenger, with a call to the passenger.
 */
public class CurrentJobsFragment extends AbstractFragment {
    /**
     * Cleared on the first attached resume, so the server is asked once per instance unless a
     * caller sets this back to true.
     */
    public boolean isFirstTimeCurrentJobCall = true;
    public TourDetailModel tourDetailModel;
    /**
     * Set by the new-job broadcast and cleared by the cancel broadcast; CurrentJobApiResult reads
     * it.
     */
    public boolean isFromNewJob;
    private View lnJob;
    private TextView txtNoData, txtPickup, txtDestination, txtPassenger, txtDriverPosition;
    /**
     * Null whenever no receiver is registered; onResume and onPause rely on this to avoid
     * registering twice or unregistering twice.
     */
    private BroadcastReceiver jobBroadcastReceiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_current_jobs, container, false);
        initUI(view);
        txtHeader.setText(R.string.menu_jobs);
        lnJob = view.findViewById(R.id.ln_job);
        txtNoData = (TextView) view.findViewById(R.id.txt_no_data);
        txtPickup = (TextView) view.findViewById(R.id.txt_pickup_value);
        txtDestination = (TextView) view.findViewById(R.id.txt_destination_value);
        txtPassenger = (TextView) view.findViewById(R.id.txt_passenger_name);
        txtDriverPosition = (TextView) view.findViewById(R.id.txt_driver_position);
        view.findViewById(R.id.btn_call_passenger).setOnClickListener(new CallPassengerClickListener());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // DriverMenuActivity refreshes through onResume, also before a new screen is attached.
        if (getActivity() == null) {
            return;
        }
        if (isFirstTimeCurrentJobCall) {
            isFirstTimeCurrentJobCall = false;
            ApiCallAsyncTask currentJobTask = AsyncTaskForRequest.getCurrentJobApiTask(getActivity(), new CurrentJobApiResult());
            currentJobTask.execute(currentJobTask);
        }
        // Replays the job stored while the view was missing or the fragment was paused.
        showMapInfoWindow(tourDetailModel, isFromNewJob);
        if (jobBroadcastReceiver == null) {
            jobBroadcastReceiver = new JobBroadcastReceiver();
            IntentFilter filter = new IntentFilter(NEW_JOB_BROADCAST);
            filter.addAction(CANCEL_JOB_BROADCAST);
            // Registered on the application context, so onPause must unregister it; that context
            // outlives the fragment.
            getActivity().getApplicationContext().registerReceiver(jobBroadcastReceiver, filter);
        }
    }

    @Override
    public void onPause() {
        if (jobBroadcastReceiver != null) {
            getActivity().getApplicationContext().unregisterReceiver(jobBroadcastReceiver);
            // Clearing the field lets the next onResume register a fresh receiver.
            jobBroadcastReceiver = null;
        }
        super.onPause();
    }

    /**
     * Shows the job, or the no-job text for null. Before the view exists the job waits for onResume.
     */
    public void showMapInfoWindow(TourDetailModel tourDetailModel, boolean isNewJob) {
        this.tourDetailModel = tourDetailModel;
        if (lnJob == null) {
            return;
        }
        // The job panel and the no-data text always show opposite states: null hides the panel,
        // and a job hides the text.
        lnJob.setVisibility(tourDetailModel == null ? View.GONE : View.VISIBLE);
        txtNoData.setVisibility(tourDetailModel == null ? View.VISIBLE : View.GONE);
        if (tourDetailModel != null) {
            txtPickup.setText(tourDetailModel.getSourceAddress());
            txtDestination.setText(tourDetailModel.getDestinationAddress());
            txtPassenger.setText(tourDetailModel.getPassengerName());
        }
    }

    public void callPassengerNumber() {
        // A missing job or an empty number does nothing.
        if (tourDetailModel != null && !TextUtils.isEmpty(tourDetailModel.getPassengerMobile())) {
            // ACTION_CALL places the call directly, without the dialer's confirmation, and needs
            // CALL_PHONE to have been granted.
            startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tourDetailModel.getPassengerMobile())));
        }
    }

    public void setLocationPermissionDriver() {
        // Before onCreateView the view is null and the call is skipped.
        if (txtDriverPosition != null) {
            showDriverPosition(txtDriverPosition);
        }
    }

    private class CallPassengerClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Without the call permission it is asked for; DriverMenuActivity calls back when granted.
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                callPassengerNumber();
            } else {
                // The request code lets DriverMenuActivity route the permission result back to the
                // call.
                new PermissionUtil().checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE,
                        DriverMenuActivity.PERMISSION_REQUEST_CALL);
            }
        }
    }

    private class CurrentJobApiResult implements ApiCallAsyncTaskDelegate {
        @Override
        public void apiCallResult(String response) {
            TourDetailModel currentJob = responseParser.getCurrentJobModel(response);
            // A job handed in by a new-job message stays when the server has none yet.
            if (currentJob != null || !isFromNewJob) {
                // Passing false marks the job as coming from the server, and isFromNewJob is left
                // as it is. If a broadcast job is showing and the server returns a job, the
                // server's job replaces it.
                showMapInfoWindow(currentJob, false);
            }
        }
    }

    private class JobBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any action other than new-job is treated as a cancel; the filter admits only these
            // two actions.
            if (NEW_JOB_BROADCAST.equals(intent.getAction())) {
                isFromNewJob = true;
                // The tour arrives as JSON in the TOUR_MODEL extra and is parsed with Gson. A
                // missing extra parses to null, which shows the no-job text while isFromNewJob
                // stays true.
                showMapInfoWindow(new Gson().fromJson(intent.getStringExtra(TOUR_MODEL), TourDetailModel.class), true);
            } else {
                isFromNewJob = false;
                showMapInfoWindow(null, false);
            }
        }
    }
}

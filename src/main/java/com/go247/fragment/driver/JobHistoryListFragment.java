/*
 * Fetches the driver's job history from the server each time the view is built and shows one text
 * row per job, or a no-data message when the reply holds none. The request goes through
 * ApiCallAsyncTask, and its delegate JobHistoryApiResult turns the parsed TourDetailModel list
 * into formatted strings on the main thread.
 */
package com.go247.fragment.driver;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.go247.R;
import com.go247.model.TourDetailModel;
import com.go247.networking.ApiCallAsyncTask;
import com.go247.networking.ApiCallAsyncTaskDelegate;
import com.go247.networking.AsyncTaskForRequest;
import com.go247.ui.AbstractFragment;
import com.go247.utils.CommonUtils;
import com.go247.utils.DateUtils;

import java.util.ArrayList;

/**
 * The driver's past jobs, a row a job.
 */
public class JobHistoryListFragment extends AbstractFragment {
    private ListView lvJobHistory;
    private TextView txtNoData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_job_history, container, false);
        initUI(view);
        txtHeader.setText(R.string.job_history);
        lvJobHistory = (ListView) view.findViewById(R.id.lv_job_history);
        txtNoData = (TextView) view.findViewById(R.id.txt_no_data);
        // Runs on every onCreateView, so each rebuild of the view fetches the list again.
        callJobHistoryAsyncTask();
        return view;
    }

    public void callJobHistoryAsyncTask() {
        ApiCallAsyncTask jobHistoryTask = AsyncTaskForRequest.getJobHistoryApiTask(getActivity(), new JobHistoryApiResult());
        // The task is passed to its own execute because doInBackground calls send on its first
        // argument.
        jobHistoryTask.execute(jobHistoryTask);
    }

    private class JobHistoryApiResult implements ApiCallAsyncTaskDelegate {
        @Override
        public void apiCallResult(String response) {
            ArrayList<String> rows = new ArrayList<>();
            for (TourDetailModel job : responseParser.getJobHistory(response)) {
                // Each row fills job_history_row_format with the job's time, its two addresses and
                // the fare to two places.
                rows.add(getString(R.string.job_history_row_format,
                        DateUtils.getInstance().getDateFromLong(job.getDateTime(), DATE_FORMAT_TIME_WITHOUT_NEXT_LINE),
                        job.getSourceAddress(), job.getDestinationAddress(), CommonUtils.formatFigureToTwoPlaces(job.getFare())));
            }
            // When the request fails this method is not called at all: the toast shows instead,
            // and the list stays as the layout left it.
            txtNoData.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
            lvJobHistory.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, rows));
        }
    }
}

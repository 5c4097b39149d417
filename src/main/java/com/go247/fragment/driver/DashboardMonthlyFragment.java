/*
 * Shows a dashboard summary by month for a chosen year, as a list that loads ten rows at a time.
 * onCreateView fixes the type, finds the views, fills the year spinner with the saved year
 * selected, then attaches the listeners and sends the first request through DashboardSummary.
 * Scrolling to the list end asks for the next page at the current size, and choosing a year clears
 * the list and asks again from row 0. Replies go to a DashboardSummaryApiCallResult that is made
 * new for each request; it appends rows, rebuilds the adapter and turns paging back on. start,
 * loadMore and listPosition are shared by the listeners and that handler.
 */
package com.go247.fragment.driver;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.go247.R;
import com.go247.adapter.DashboardSummaryAdapter;
import com.go247.model.DashboardModel;
import com.go247.model.DashboardSummaryModel;
import com.go247.networking.ApiCallAsyncTask;
import com.go247.networking.ApiCallAsyncTaskDelegate;
import com.go247.networking.AsyncTaskForRequest;
import com.go247.ui.AbstractFragment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

public class DashboardMonthlyFragment extends AbstractFragment {
    private View view;
    private Activity activity;
    private ListView lvSummary;
    private TextView txtNoData;

    /**
     * summaryType and selectedYear go into each request; summaryTitleDateFormat shapes the dates
     * in the adapter's row titles.
     */
    private String summaryType,selectedYear,summaryTitleDateFormat;
    /**
     * Row offset for the page being fetched; it equals the list size when a page is asked for, and
     * is 0 after a reset.
     */
    private int start = 0;
    private boolean loadMore = true;
    private int listPosition = 0;
    /**
     * Page size per request; the scroll listener's "> 9" check assumes this value of 10.
     */
    private int length = 10;

    private DashboardSummaryAdapter dashboardSummaryAdapter;
    private ArrayList<DashboardSummaryModel> dashboardSummaryListModel;
    /**
     * The reply awaited for the last request; a reply to an earlier one, sent before the list was
     * reset, is dropped.
     */
    private DashboardSummaryApiCallResult awaitedApiCallResult;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.fragment_summary_dashboard, null);
        activity = getActivity();
        dashboardSummaryListModel = new ArrayList<>();

        summaryType="MONTH";
        initView(view);
        // Runs after initView, which supplies selectedYear and the spinner, and before
        // setListeners, so the year chosen here is the one the listener later reads.
        setSpinnerYearAdapter();

        setListeners();
        DashboardSummary();
        return view;
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    public void initView(View view){
        super.initUI(view);
        lvSummary = (ListView) view.findViewById(R.id.lv_summary);
        txtNoData = (TextView) view.findViewById(R.id.txt_no_data);

        txtHeader.setText(getResources().getString(R.string.menu_dashboard));
        ibtnRight.setVisibility(View.GONE);
        ibtnRefresh.setVisibility(View.GONE);
        spnYear.setVisibility(View.VISIBLE);

        // The saved year is used for the first request and to pick the spinner's starting entry.
        selectedYear=appPreferenceManager.getSelectedYear();
    }

    private void setListeners() {
        lvSummary.setOnScrollListener(new SummaryListScrollListener());
        spnYear.setOnItemSelectedListener(new SelectionYearOnClickListener());
    }


    private void DashboardSummary() {
        summaryType = "MONTH";
        summaryTitleDateFormat="MMMM, yyyy ";
        resetSummaryList();
        getDashboardSummaryDetailsApi();
    }

    private void setSpinnerYearAdapter() {
        // years from 2016 to current year
        ArrayList<String> years = new ArrayList<>();
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        for (int i = STARTING_YEAR; i <= thisYear; i++) {
            years.add(Integer.toString(i));
        }
        // Current year first. In 2017 the list is 2017, 2016; the saved year, which the list
        // shows, is the one selected.
        Collections.reverse(years); // year are to be listed in reverse order

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_dropdown_item, years);
        spnYear.setAdapter(adapter);
        // indexOf finds the saved year only if it is stored as a plain year string such as "2017",
        // matching Integer.toString.
        spnYear.setSelection(years.indexOf(selectedYear));
    }


    private void hideViews(boolean isData) {
        if (isData) {
            // A true argument stands for an empty reply. It resets paging, shows the no-data text
            // and hides the list. False shows the list again.
            resetSummaryList();
            txtNoData.setVisibility(View.VISIBLE);
            lvSummary.setVisibility(View.GONE);
        } else {
            txtNoData.setVisibility(View.GONE);
            lvSummary.setVisibility(View.VISIBLE);
        }
    }


    private void getDashboardSummaryDetailsApi() {
        // Assigning the new delegate to awaitedApiCallResult while passing it makes every older
        // pending reply fail the identity check in apiCallResult.
        ApiCallAsyncTask apiCallAsyncTask = AsyncTaskForRequest.getDashboardSummaryApiTask(start,length,summaryType,selectedYear,activity, awaitedApiCallResult = new DashboardSummaryApiCallResult());
        apiCallAsyncTask.execute(apiCallAsyncTask);
    }

    private void setAdapter() {
        dashboardSummaryAdapter = new DashboardSummaryAdapter(activity, dashboardSummaryListModel,summaryTitleDateFormat);
        lvSummary.setAdapter(dashboardSummaryAdapter);
        // Returns the view to where loading began. For example, a load started at firstVisibleItem
        // 12 stores 13 and reselects row 13 after the rebuild.
        lvSummary.setSelection(listPosition);
    }


    private void resetSummaryList() {
        start = 0;
        loadMore = true;
        listPosition = 0;
        if (dashboardSummaryListModel != null) {
            dashboardSummaryListModel.clear();
        }
    }

    public void setSpinnerYearHeight(){
        try {
            // Uses reflection on Spinner's private mPopup field to set the dropdown height to 500
            // pixels. Any missing field or other type is caught, and nothing changes.
            Field popup = Spinner.class.getDeclaredField("mPopup");
            popup.setAccessible(true);
            android.widget.ListPopupWindow popupWindow = (android.widget.ListPopupWindow) popup.get(spnYear);
            popupWindow.setHeight(500);
        }
        catch (NoClassDefFoundError e) {
            // silently fail...
        }
        catch (ClassCastException e) {
        }
        catch (NoSuchFieldException e) {
        }
        catch (IllegalAccessException e) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public class SelectionYearOnClickListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            // summaryType is "MONTH" at every assignment here, so each selection takes the
            // spinner's year and reloads from the start.
            if(summaryType.trim().equalsIgnoreCase("MONTH")){
                selectedYear = spnYear.getSelectedItem().toString();
                DashboardSummary();
            }
        }
        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }
    }

    private class SummaryListScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) { }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Fires when the last row shows. For example, firstVisibleItem 3, visibleItemCount 7
            // and totalItemCount 10 give 11 > 10.
            if ((firstVisibleItem + 1 + visibleItemCount) > totalItemCount) {
                // The request is issued only when the previous page held at least 10 rows beyond
                // start, the page size in length. For example, start=0 and size=10 loads more, but
                // start=10 and size=14 does not. Once loadMore is cleared, it waits for that page.
                if (dashboardSummaryListModel != null && loadMore && (dashboardSummaryListModel.size() - start) > 9) {
                    listPosition = firstVisibleItem + 1;
                    // The offset of the next page is the count of rows already loaded.
                    start = dashboardSummaryListModel.size();
                    getDashboardSummaryDetailsApi();
                    loadMore = false;
                }
            }
        }
    }
    private class DashboardSummaryApiCallResult implements ApiCallAsyncTaskDelegate{
        @Override
        public void apiCallResult(String dashboardSummaryDetailsResponse) {
            // Replies that are null, or that answer a request superseded by a reset, are dropped
            // untouched.
            if (dashboardSummaryDetailsResponse != null && this == awaitedApiCallResult) {
                // A reply containing this HTML text counts as an error page. Only a toast is shown
                // and loadMore is left as is, so after a failed scroll load paging stays off until
                // a reset.
                if (dashboardSummaryDetailsResponse.contains("<!DOCTYPE html><html><head>")) {
                    displayToastMessage(activity.getResources().getString(R.string.something_went_wrong));
                } else {
                    DashboardModel dashboardModelList = responseParser.getDriverDashboardModel(dashboardSummaryDetailsResponse);
                    ArrayList<DashboardSummaryModel> tempModels = dashboardModelList.getDashboardSummary();
                    // No summary list in the parsed reply turns paging off until the list is
                    // reset.
                    if (tempModels == null) {
                        loadMore = false;
                    } else {
                        // The no-data text appears only when the first page is empty. An empty
                        // page at start=10 leaves size minus start at 0, which ends further scroll
                        // requests.
                        if (tempModels.size() == 0 && start == 0)
                            hideViews(true);
                        else
                            hideViews(false);
                        dashboardSummaryListModel.addAll(tempModels);
                        // Builds a fresh adapter over the whole accumulated list, not just the new
                        // page.
                        setAdapter();
                        loadMore = true;
                    }
                }
            }
        }
    }
}

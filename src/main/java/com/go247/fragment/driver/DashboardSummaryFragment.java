/*
 * Shows a paged list of dashboard summaries for one year, grouped by day, week or month. The year
 * spinner and the three buttons all lead into a click handler that sets summaryType, the title
 * date format and the year, resets paging and sends the first request. The scroll listener then
 * asks for further pages of ten. Replies come back through DashboardSummaryApiCallResult, which
 * appends rows and rebuilds the adapter, while start, loadMore and listPosition carry the paging
 * state between listener, request and reply.
 */
package com.go247.fragment.driver;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListPopupWindow;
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

public class DashboardSummaryFragment extends AbstractFragment {

    private Button btnDaily, btnWeekly, btnMonthly;
    private ListView lvSummary;
    private TextView txtNoData;

    /**
     * Rows collected so far across all pages of the current type and year; a new adapter is built
     * over this list after each reply.
     */
    private ArrayList<DashboardSummaryModel> dashboardSummaryListModel;
    /**
     * The reply awaited for the last request; a reply to an earlier one, sent before the list was
     * reset, is dropped.
     */
    private DashboardSummaryApiCallResult awaitedApiCallResult;
    private DashboardSummaryAdapter dashboardSummaryAdapter;
    /**
     * Index of the first row asked for in the last request; 0 means a fresh list, which the reply
     * handler uses to tell an empty year from an empty later page.
     */
    private int start = 0;
    /**
     * True when another page may be requested; it is false while a page is in flight and after the
     * server sends no summary list.
     */
    private boolean loadMore = true;
    /**
     * Row to scroll back to once the adapter is rebuilt, so appending a page does not jump the
     * list to the top.
     */
    private int listPosition = 0;
    private View view;
    private Activity activity;
    /**
     * Page size sent with each request; the scroll check's threshold of more than 9 new rows
     * matches it.
     */
    private int length = 10;
    /**
     * Date pattern handed to the adapter for row titles; the button that chose the summary type
     * sets it.
     */
    private String summaryTitleDateFormat;
    private String selectedYear;
    private String summaryType;
    private View viewDaily, viewMonthly, viewWeekly;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.fragment_summary_dashboard, null);
        activity = getActivity();
        // The list is created before any listener is attached, since the reply handler and the
        // scroll check both read it.
        dashboardSummaryListModel = new ArrayList<>();
        // Weekly is the default, so a year selection made before any button press re-runs the
        // weekly handler.
        summaryType = "WEEK";
        // initView must run before the spinner and listener steps, because it sets up the header
        // widgets from the base class, including spnYear.
        initView(view);
        setSpinnerYearAdapter();
        setListeners();
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Binds this layout's widgets and sets the shared header: the dashboard title is set, the
     * right and refresh buttons are hidden and the year spinner is shown.
     */
    public void initView(View view) {
        super.initUI(view);
        btnDaily = (Button) view.findViewById(R.id.btn_daily);
        btnWeekly = (Button) view.findViewById(R.id.btn_weekly);
        btnMonthly = (Button) view.findViewById(R.id.btn_monthly);
        lvSummary = (ListView) view.findViewById(R.id.lv_summary);
        txtNoData = (TextView) view.findViewById(R.id.txt_no_data);
        viewDaily = view.findViewById(R.id.view_daily);
        viewMonthly = view.findViewById(R.id.view_monthly);
        viewWeekly = view.findViewById(R.id.view_weekly);
        txtHeader.setText(getResources().getString(R.string.menu_dashboard));
        ibtnRight.setVisibility(View.GONE);
        ibtnRefresh.setVisibility(View.GONE);
        spnYear.setVisibility(View.VISIBLE);
    }

    private void setListeners() {
        lvSummary.setOnScrollListener(new SummaryListScrollListener());
        btnDaily.setOnClickListener(new ButtonDailySummaryClick());
        btnWeekly.setOnClickListener(new ButtonWeeklySummaryClick());
        btnMonthly.setOnClickListener(new ButtonMonthlySummaryClick());
        spnYear.setOnItemSelectedListener(new SelectionYearOnClickListener());
    }

    /**
     * Fills the year spinner from STARTING_YEAR up to the current year, newest first, and selects
     * position 0, the current year. For a three-year range the list reads current, previous,
     * oldest.
     */
    private void setSpinnerYearAdapter() {
        ArrayList<String> years = new ArrayList<String>();
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        for (int i = STARTING_YEAR; i <= thisYear; i++) {
            years.add(Integer.toString(i));
        }
        Collections.reverse(years);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity,
                android.R.layout.simple_spinner_dropdown_item,
                years);
        spnYear.setAdapter(adapter);
        spnYear.setSelection(0);
    }

    /**
     * With isNoData true it also resets paging and clears the rows before showing the empty-state
     * text; otherwise it only swaps the list back in.
     */
    private void hideViews(boolean isNoData) {
        if (isNoData) {
            resetSummaryList();
            txtNoData.setVisibility(View.VISIBLE);
            lvSummary.setVisibility(View.GONE);
        } else {
            txtNoData.setVisibility(View.GONE);
            lvSummary.setVisibility(View.VISIBLE);
        }
    }

    private void getDashboardSummaryDetailsApi() {
        ApiCallAsyncTask apiCallAsyncTask;
        // The new delegate is stored before the task runs, which makes it the only one whose reply
        // passes the identity check in apiCallResult.
        apiCallAsyncTask = AsyncTaskForRequest.getDashboardSummaryApiTask(start, length, summaryType, selectedYear, activity, awaitedApiCallResult = new DashboardSummaryApiCallResult());
        apiCallAsyncTask.execute(apiCallAsyncTask);
    }

    /**
     * A new adapter is built on every reply instead of notifying the old one. The selection is
     * then restored to listPosition, which is 0 after a reset and the scrolled-to row when a page
     * was appended.
     */
    private void setAdapter() {
        dashboardSummaryAdapter = new DashboardSummaryAdapter(activity, dashboardSummaryListModel, summaryTitleDateFormat);
        lvSummary.setAdapter(dashboardSummaryAdapter);
        lvSummary.setSelection(listPosition);
    }

    /**
     * Returns paging to the first page; the null check covers a call made before onCreateView has
     * built the list.
     */
    private void resetSummaryList() {
        start = 0;
        loadMore = true;
        listPosition = 0;
        if (dashboardSummaryListModel != null) {
            dashboardSummaryListModel.clear();
        }
    }

    /**
     * Marks one of the three tabs: its underline view is shown and its text is in the main color
     * and bold, while the other two are dimmed and normal. The first true flag wins, and with all
     * three false nothing changes.
     */
    private void highlightSummaryButton(boolean isDailyClicked, boolean isWeeklyClicked, boolean isMonthyClicked) {
        if (isDailyClicked) {
            viewDaily.setVisibility(View.VISIBLE);
            viewWeekly.setVisibility(View.GONE);
            viewMonthly.setVisibility(View.GONE);
            btnDaily.setTextColor(getResources().getColor(R.color.color_text));
            btnWeekly.setTextColor(getResources().getColor(R.color.secondary_heading_light_text_color));
            btnMonthly.setTextColor(getResources().getColor(R.color.secondary_heading_light_text_color));
            btnDaily.setTypeface(typefaceRegularRound, Typeface.BOLD);
            btnWeekly.setTypeface(typefaceRegularRound, Typeface.NORMAL);
            btnMonthly.setTypeface(typefaceRegularRound, Typeface.NORMAL);
        } else if (isWeeklyClicked) {
            viewDaily.setVisibility(View.GONE);
            viewWeekly.setVisibility(View.VISIBLE);
            viewMonthly.setVisibility(View.GONE);
            btnDaily.setTextColor(getResources().getColor(R.color.secondary_heading_light_text_color));
            btnWeekly.setTextColor(getResources().getColor(R.color.color_text));
            btnMonthly.setTextColor(getResources().getColor(R.color.secondary_heading_light_text_color));
            btnDaily.setTypeface(typefaceRegularRound, Typeface.NORMAL);
            btnWeekly.setTypeface(typefaceRegularRound, Typeface.BOLD);
            btnMonthly.setTypeface(typefaceRegularRound, Typeface.NORMAL);
        } else if (isMonthyClicked) {
            viewDaily.setVisibility(View.GONE);
            viewWeekly.setVisibility(View.GONE);
            viewMonthly.setVisibility(View.VISIBLE);
            btnDaily.setTextColor(getResources().getColor(R.color.secondary_heading_light_text_color));
            btnWeekly.setTextColor(getResources().getColor(R.color.secondary_heading_light_text_color));
            btnMonthly.setTextColor(getResources().getColor(R.color.color_text));
            btnDaily.setTypeface(typefaceRegularRound, Typeface.NORMAL);
            btnWeekly.setTypeface(typefaceRegularRound, Typeface.NORMAL);
            btnMonthly.setTypeface(typefaceRegularRound, Typeface.BOLD);
        }
    }

    // COMMON LISTENERS
    private class SummaryListScrollListener implements AbsListView.OnScrollListener {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // With firstVisibleItem 5, 5 visible rows and 10 in total, 6 + 5 = 11 exceeds 10, so
            // the last row is on screen and the page check below runs.
            int lastInScreen = firstVisibleItem + 1;
            if ((lastInScreen + visibleItemCount) > totalItemCount && dashboardSummaryListModel != null) {
                // More than nine rows must have arrived since the last request. With start 0 and
                // 10 rows, 10 > 9, so start becomes 10 and the next page is requested; if that
                // page brings only 7 rows, 17 - 10 = 7 and paging stops.
                if (loadMore && dashboardSummaryListModel.size() - start > 9) {
                    listPosition = lastInScreen;
                    start = dashboardSummaryListModel.size();
                    getDashboardSummaryDetailsApi();
                    // Cleared here so later scroll events do not send the same request again, until
                    // its page arrives.
                    loadMore = false;
                }
            }
        }
    }

    public class SelectionYearOnClickListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
            // A new year re-runs the click handler of the current type, which reads the year from
            // the spinner, resets paging and reloads.
            if (summaryType.trim().equalsIgnoreCase("DAY")) {
                btnDaily.performClick();
            } else if (summaryType.trim().equalsIgnoreCase("WEEK")) {
                btnWeekly.performClick();
            } else if (summaryType.trim().equalsIgnoreCase("MONTH")) {
                btnMonthly.performClick();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    }

    // API CALL RESULTS
    private class DashboardSummaryApiCallResult implements ApiCallAsyncTaskDelegate {
        @Override
        public void apiCallResult(String apiResult) {
            // Null replies and replies to superseded requests are dropped.
            if (apiResult != null && this == awaitedApiCallResult) {
                // A reply that holds an HTML page is treated as a server error and leaves the list
                // untouched.
                if (apiResult.contains("<!DOCTYPE html><html><head>")) {
                    displayToastMessage(activity.getResources().getString(R.string.something_went_wrong));
                } else {
                    DashboardModel dashboardModelList = responseParser.getDriverDashboardModel(apiResult);
                    ArrayList<DashboardSummaryModel> tempModels = dashboardModelList.getDashboardSummary();
                    // A missing summary list ends paging for this type and year without changing
                    // the view.
                    if (tempModels == null) {
                        loadMore = false;
                    } else {
                        // An empty first page shows the no-data text; an empty later page keeps
                        // the list as it was.
                        if (tempModels.size() == 0 && start == 0) {
                            hideViews(true);
                        } else {
                            hideViews(false);
                        }
                        // Rows are appended after the view choice, because hideViews(true) clears
                        // the list.
                        dashboardSummaryListModel.addAll(tempModels);
                        setAdapter();
                        // Reopening loadMore lets the next scroll to the bottom ask for another
                        // page.
                        loadMore = true;
                    }
                }
            }
        }
    }

    // COMMON LISTENERS
    private class ButtonDailySummaryClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            summaryType = "DAY";
            summaryTitleDateFormat = "MMMM d, yyyy ";
            selectedYear = spnYear.getSelectedItem().toString();
            highlightSummaryButton(true, false, false);
            // Paging is reset before the request, so the request goes out with start 0 and its
            // reply starts a new list instead of extending the old one.
            resetSummaryList();
            getDashboardSummaryDetailsApi();
        }
    }

    private class ButtonWeeklySummaryClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Same steps in the same order as the daily handler, for the weekly summary.
            summaryType = "WEEK";
            summaryTitleDateFormat = "MMMM dst, yyyy ";
            selectedYear = spnYear.getSelectedItem().toString();
            highlightSummaryButton(false, true, false);
            resetSummaryList();
            getDashboardSummaryDetailsApi();
        }
    }

    private class ButtonMonthlySummaryClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Same steps in the same order as the daily handler, for the monthly summary.
            summaryType = "MONTH";
            summaryTitleDateFormat = "MMMM, yyyy ";
            selectedYear = spnYear.getSelectedItem().toString();
            highlightSummaryButton(false, false, true);
            resetSummaryList();
            getDashboardSummaryDetailsApi();
        }
    }

    /**
     * Reads the spinner's private mPopup field by reflection and, when it is a ListPopupWindow,
     * fixes the dropdown height at 500 pixels. Any lookup or cast failure leaves the spinner as it
     * was.
     */
    public void setSpinnerYearHeight(){
        try
        {
            Field popup = Spinner.class.getDeclaredField("mPopup");
            popup.setAccessible(true);

            // Get private mPopup member variable and try cast to ListPopupWindow
            ListPopupWindow popupWindow = (ListPopupWindow) popup.get(spnYear);

            // Set popupWindow height to 500px
            popupWindow.setHeight(500);
        }
        catch (NoClassDefFoundError | ClassCastException | NoSuchFieldException | IllegalAccessException e)
        {
            // silently fail...
        }
    }

}

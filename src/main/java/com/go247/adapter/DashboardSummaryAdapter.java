/*
 * Fills two-line list rows from dashboard summaries. The first line is the period's start date in
 * a pattern the caller supplies. The second is the trip count with earnings rounded to two places,
 * placed into a string resource.
 */
package com.go247.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.go247.R;
import com.go247.model.DashboardSummaryModel;
import com.go247.utils.CommonUtils;
import com.go247.utils.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * A row a period: its start in the title format, then its trips and earnings.
 */
public class DashboardSummaryAdapter extends ArrayAdapter<DashboardSummaryModel> {
    private final String titleDateFormat;

    public DashboardSummaryAdapter(Activity activity, ArrayList<DashboardSummaryModel> summaryList, String titleDateFormat) {
        super(activity, android.R.layout.simple_list_item_2, android.R.id.text1, summaryList);
        this.titleDateFormat = titleDateFormat;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The base class inflates or recycles the row and puts the item's toString into text1;
        // both lines are then overwritten.
        View row = super.getView(position, convertView, parent);
        DashboardSummaryModel summary = getItem(position);
        ((TextView) row.findViewById(android.R.id.text1)).setText(getTitle(summary.getDate()));
        ((TextView) row.findViewById(android.R.id.text2)).setText(getContext().getString(R.string.summary_figures_format,
                summary.getTripCount(), CommonUtils.formatFigureToTwoPlaces(summary.getEarnings())));
        return row;
    }

    /**
     * "dst" in the format is the day with its ordinal suffix: 1st, 2nd, 3rd, 4th, 11th, 22nd.
     */
    private String getTitle(long date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // Days 10 to 19 give th through day / 10 == 1, and last digits 0 and 4 to 9 give th as
        // well. Otherwise the last digit picks the suffix: for day 23, 23 % 10 = 3 selects index
        // 2, rd.
        String suffix = (day / 10 == 1 || day % 10 > 3 || day % 10 == 0) ? "th" : new String[]{"st", "nd", "rd"}[day % 10 - 1];
        // The suffix is quoted so the date pattern prints it as literal text rather than reading
        // its letters as pattern letters. Every "dst" in the format is replaced.
        return DateUtils.getInstance().getDateFromLong(date, titleDateFormat.replace("dst", "d'" + suffix + "'"));
    }
}

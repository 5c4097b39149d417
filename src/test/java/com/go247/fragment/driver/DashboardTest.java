/*
 * Checks the driver dashboard's summary lists against the test server. The dashboard tab pages
 * daily, weekly and monthly rows by year and loads ten more rows each time a list is scrolled to
 * its end. The summary fragment switches a single list between the three kinds with buttons. Tests
 * reach the screen through the driver menu, read rows through the adapter's two text views, and
 * wait for replies with the support class's waitFor.
 */
package com.go247.fragment.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.go247.AppTestSupport;
import com.go247.R;
import com.go247.driver.DriverMenuActivity;
import com.go247.networking.AbstractApiModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/**
 * A short screen, so that a first page of 10 rows does not reach the end of the list by itself.
 */
@Config(qualifiers = "w320dp-h300dp")
public class DashboardTest extends AppTestSupport {

    /**
     * Starts the driver menu with both launch permissions granted, then picks a row: 1 opens the
     * dashboard tab, and 0 the jobs screen that the summary test replaces.
     */
    private DriverMenuActivity startOnMenuRow(int row) {
        loginDriver();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION);
        DriverMenuActivity activity = Robolectric.buildActivity(DriverMenuActivity.class).setup().get();
        shadowOf((ListView) activity.findViewById(R.id.lv_menu)).performItemClick(row);
        waitFor("menu row " + row, () -> true);
        return activity;
    }

    /**
     * Finds a pager page among the tab's child fragments by class. It returns null while the pager
     * has not yet created that page, which is why the monthly page is waited for.
     */
    private static <T extends Fragment> T page(DashboardTabFragment tab, Class<T> type) {
        for (Fragment fragment : tab.getChildFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    private static ListView list(Fragment fragment) {
        return (ListView) fragment.getView().findViewById(R.id.lv_summary);
    }

    private static String row(ListView list, int position) {
        // Builds a fresh row view through the adapter instead of reading laid-out children, then
        // joins text1 and text2 with a bar.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(android.R.id.text1)).getText() + "|" + ((TextView) row.findViewById(android.R.id.text2)).getText();
    }

    private static String firstRow(ListView list) {
        // Returns an empty string while there is no adapter or no rows, so waits built on it don't
        // throw before the first reply.
        return list.getAdapter() == null || list.getAdapter().isEmpty() ? "" : row(list, 0);
    }

    private static void chooseYear(Spinner spinner, String year) {
        // Picks the year by its position in the adapter's list of year strings.
        spinner.setSelection(((ArrayAdapter<String>) spinner.getAdapter()).getPosition(year));
        waitFor("year " + year, () -> true);
    }

    private static void waitForRows(ListView list, int count) {
        // Waits for an exact count, so a page that adds too many rows fails by timing out.
        waitFor(count + " rows", () -> list.getAdapter() != null && list.getAdapter().getCount() == count);
    }

    @Test
    public void pagesShowTheYearsSummaryAndTheNextTenRowsAtTheEnd() {
        DriverMenuActivity activity = startOnMenuRow(1);
        DashboardTabFragment tab = (DashboardTabFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        DashboardDailyFragment emptyYear = page(tab, DashboardDailyFragment.class);
        // At start the daily page shows its no-data view for the current year.
        waitFor("no data this year", () -> emptyYear.getView().findViewById(R.id.txt_no_data).getVisibility() == View.VISIBLE);

        ViewPager pager = (ViewPager) tab.getView().findViewById(R.id.vp_dashboard);
        pager.setCurrentItem(1);
        Spinner year = (Spinner) tab.getView().findViewById(R.id.spn_year);
        // A year chosen on the tab's spinner reloads the pages, while the pager stays on the
        // weekly page.
        chooseYear(year, "2025");
        assertEquals("the weekly page stays", 1, pager.getCurrentItem());
        ListView weeks = list(page(tab, DashboardWeeklyFragment.class));
        waitForRows(weeks, 10);
        assertEquals("December 22nd, 2025 |Trips: 1, earnings: 2000.00", row(weeks, 0));

        DashboardDailyFragment daily = page(tab, DashboardDailyFragment.class);
        // A new daily page instance shows that the year change rebuilt the pages instead of
        // reusing the first one.
        assertNotSame(emptyYear, daily);
        ListView days = list(daily);
        waitForRows(days, 10);
        assertEquals("December 24, 2025 |Trips: 1, earnings: 2000.00", row(days, 0));

        // Reaching the last row asks for ten more: 10 becomes 20, then a short page of 3 gives 23.
        // After that, reaching row 22 must send no request with start=23.
        days.setSelection(9);
        waitForRows(days, 20);
        days.setSelection(19);
        waitForRows(days, 23);
        days.setSelection(22);
        waitForRepliesInFlight();
        assertFalse("no request after a short page", server.getRequests().stream().anyMatch(uri -> uri.contains("start=23&")));

        pager.setCurrentItem(2);
        waitFor("monthly page", () -> page(tab, DashboardMonthlyFragment.class) != null);
        ListView months = list(page(tab, DashboardMonthlyFragment.class));
        waitForRows(months, 10);
        assertEquals("December, 2025 |Trips: 2, earnings: 3750.00", row(months, 0));
        // The page's own spinner shows the year of its rows, and a year chosen there reloads it.
        Spinner monthYear = (Spinner) page(tab, DashboardMonthlyFragment.class).getView().findViewById(R.id.spn_year);
        assertEquals("2025", monthYear.getSelectedItem());
        chooseYear(monthYear, "2024");
        waitFor("2024's months", () -> firstRow(months).equals("December, 2024 |Trips: 2, earnings: 6000.00"));

        // Appending to the shared base address makes the next request miss, which must end in the
        // error toast.
        AbstractApiModel.SERVER_BASE_IP += "/missing";
        chooseYear(year, "2024");
        waitForToast(activity.getString(R.string.something_went_wrong));
    }

    @Test
    public void summaryButtonsSwitchDayWeekAndMonth() {
        DriverMenuActivity activity = startOnMenuRow(0);
        DashboardSummaryFragment summary = new DashboardSummaryFragment();
        // The summary fragment is put straight into the content frame in place of the jobs screen.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, summary).commitNow();
        View view = summary.getView();
        ListView list = list(summary);
        waitFor("no data this year", () -> view.findViewById(R.id.txt_no_data).getVisibility() == View.VISIBLE);

        chooseYear((Spinner) view.findViewById(R.id.spn_year), "2025");
        waitFor("weekly rows", () -> firstRow(list).equals("December 22nd, 2025 |Trips: 1, earnings: 2000.00"));
        view.findViewById(R.id.btn_daily).performClick();
        waitFor("daily rows", () -> firstRow(list).startsWith("December 24, 2025 "));
        // A button pressed while the last one's reply is on its way: only its own rows are shown.
        view.findViewById(R.id.btn_weekly).performClick();
        view.findViewById(R.id.btn_monthly).performClick();
        waitForRepliesInFlight();
        assertEquals(10, list.getAdapter().getCount());
        assertTrue(firstRow(list).startsWith("December, 2025 "));
        list.setSelection(9);
        waitForRows(list, 12);
        assertEquals("January, 2025 |Trips: 3, earnings: 5450.00", row(list, 11));
    }
}

/*
 * Drives the lab (inspect) and examination (check) report screens end to end. A patient logs in
 * and the report home hands over to a list screen. A tab loads rows for its default date range, a
 * row opens its detail, and a start date picked in the date dialog narrows the search. Every date
 * is built relative to today.
 */
package com.dallavan.report;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dallavan.baselib.util.DateUtils;
import com.dallavan.report.activity.CheckDetailActivity;
import com.dallavan.report.activity.CheckReportActivity;
import com.dallavan.report.activity.InspectDetailActivity;
import com.dallavan.report.activity.InspectReportActivity;
import com.dallavan.report.activity.ReportHomeActivity;
import com.dallavan.report.fragment.CheckInFragment;
import com.dallavan.report.fragment.InspectOutFragment;
import com.dallavan.testing.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class ReportTest extends AppTestBase {

    /** logs in a patient the hospital has reports of and opens a report screen through the report home */
    private static <T extends FragmentActivity> T openReports(String mobile, int entry, Class<T> screen) {
        logIn(mobile, "430102198501012216");
        // The home screen is built only so that its entry click starts the target screen;
        // nextIntent then passes that started intent, with whatever extras the home put on it, to
        // the screen built next.
        Robolectric.buildActivity(ReportHomeActivity.class).setup().get().findViewById(entry).performClick();
        return Robolectric.buildActivity(screen, nextIntent(screen)).setup().get();
    }

    /**
     * Fragments attach asynchronously, so this waits until one of the given class is present and
     * returns its view. The final throw is reached only if the fragment left between the wait and
     * the scan.
     */
    private static View tab(FragmentActivity activity, Class<? extends Fragment> page) {
        waitFor(() -> activity.getSupportFragmentManager().getFragments().stream().anyMatch(page::isInstance));
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError();
    }

    private static RecyclerView rowsOnceLoaded(View tab) {
        RecyclerView list = tab.findViewById(R.id.recyclerview);
        // Rows arrive from a network answer. laidOut is needed afterwards because a RecyclerView
        // has no child views for getChildAt until it has been measured and bound.
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        return laidOut(list);
    }

    /**
     * Calendar.add rolls over the ends of months and years, so on the first of a month daysAgo(1)
     * gives the last day of the previous month; daysAgo(0) is today.
     */
    private static String daysAgo(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -days);
        return DateUtils.format(c.getTime(), "yyyy-MM-dd");
    }

    /** picks a date in the date view's start or end picker, then searches */
    private static void searchFrom(View tab, int dateTv, String date) {
        tab.findViewById(dateTv).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The date must be in yyyy-MM-dd, as daysAgo makes it. DatePickerDialog counts months from
        // zero, so a month part of 03 is passed as 2.
        String[] ymd = date.split("-");
        dialog.updateDate(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the main looper lets the dialog's date callback write the text view before the
        // assertion checks that the date was taken.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(date, text(tab, dateTv));
        tab.findViewById(R.id.search_tv).performClick();
    }

    @Test
    public void labReportsOfTheMonthOpenADetailWithAbnormalResultsInRed() {
        InspectReportActivity reports = openReports("13900090001", R.id.inspect_layout, InspectReportActivity.class);
        View outpatient = tab(reports, InspectOutFragment.class);
        RecyclerView list = rowsOnceLoaded(outpatient);
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        assertEquals("血常规", text(row, R.id.name_tv));
        row.performClick();

        InspectDetailActivity detail = Robolectric.buildActivity(InspectDetailActivity.class, nextIntent(InspectDetailActivity.class)).setup().get();
        View screen = detail.getWindow().getDecorView();
        assertEquals("李明", text(screen, R.id.name_tv));
        assertEquals("孙检验", text(screen, R.id.report_doc_tv));
        // The expected time is built from yesterday's date, so the check still holds on whatever
        // day the test runs.
        assertEquals(daysAgo(1) + " 10:30", text(screen, R.id.report_date_tv));
        RecyclerView items = laidOut(detail.findViewById(R.id.recyclerview));
        TextView high = items.getChildAt(0).findViewById(R.id.result_tv);
        TextView normal = items.getChildAt(1).findViewById(R.id.result_tv);
        TextView low = items.getChildAt(2).findViewById(R.id.result_tv);
        assertEquals("11.2\n10^9/L↑", high.getText().toString());
        assertEquals("98\n10^9/L↓", low.getText().toString());
        // Colours are compared as resolved ints. A result above its range is drawn in R.color.red
        // and an in-range one in R.color.text_primary.
        assertEquals(detail.getResources().getColor(R.color.red), high.getCurrentTextColor());
        assertEquals(detail.getResources().getColor(R.color.text_primary), normal.getCurrentTextColor());

        // a range without reports keeps none of the earlier range's
        searchFrom(outpatient, R.id.start_date_tv, daysAgo(0));
        // The empty text alone could show over stale rows, so the adapter count is checked as
        // well.
        waitFor(() -> hasVisibleText(outpatient, "暂无数据"));
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void aRangeWithoutReportsShowsEmptyAndAnEarlierStartListsAnOlderExamination() {
        CheckReportActivity reports = openReports("13900090002", R.id.check_layout, CheckReportActivity.class);
        View inpatient = tab(reports, CheckInFragment.class);
        // the month up to today holds no inpatient examination of this patient
        waitFor(() -> hasVisibleText(inpatient, "暂无数据"));

        // Fifty days back reaches past the default month, to the older examination.
        searchFrom(inpatient, R.id.start_date_tv, daysAgo(50));
        RecyclerView list = rowsOnceLoaded(inpatient);
        assertFalse(hasVisibleText(inpatient, "暂无数据"));
        list.getChildAt(0).performClick();

        CheckDetailActivity detail = Robolectric.buildActivity(CheckDetailActivity.class, nextIntent(CheckDetailActivity.class)).setup().get();
        View screen = detail.getWindow().getDecorView();
        assertEquals("胸部CT平扫", text(screen, R.id.item_tv));
        assertEquals("吴医生", text(screen, R.id.report_doc_tv));
        assertEquals(2, ((RecyclerView) detail.findViewById(R.id.recyclerview)).getAdapter().getItemCount());

        // Searching from today again must clear the rows the wider search loaded, not just show
        // the empty text over them.
        searchFrom(inpatient, R.id.start_date_tv, daysAgo(0));
        waitFor(() -> hasVisibleText(inpatient, "暂无数据"));
        assertEquals(0, list.getAdapter().getItemCount());
    }

    /**
     * Searches depth-first for a TextView that is itself VISIBLE and whose text equals the given
     * string. contentEquals compares styled CharSequence text by its characters. The visibility of
     * ancestors is never checked, so text inside a hidden parent still counts.
     */
    private static boolean hasVisibleText(View view, String text) {
        if (view instanceof TextView) {
            return view.getVisibility() == View.VISIBLE && text.contentEquals(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (hasVisibleText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}

/*
 * Drives the health-news home screen under Robolectric after logging in: it waits for the four
 * column tabs and checks the recommended and health-knowledge columns. It then opens an item's
 * detail page and checks that the row's read count rises, and that the recommended page and the
 * whole activity keep their rows when rebuilt. listOfColumn is the shared step. It finds a
 * column's fragment by its "gbcode" argument, waits for that column's rows and lays its list out
 * so the row views exist.
 */
package com.dallavan.health_info;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dallavan.baselib.activity.common.WebActivity;
import com.dallavan.health_info.activity.HealthInfoHomeActivity;
import com.dallavan.testing.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class HealthInfoTest extends AppTestBase {

    /**
     * The first wait is needed because the pager creates its fragments later. Scanning at once
     * could miss the column, run past the loop and end in the AssertionError.
     */
    private static RecyclerView listOfColumn(HealthInfoHomeActivity home, String gbcode) {
        waitFor(() -> home.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f.getArguments() != null && gbcode.equals(f.getArguments().getString("gbcode")) && f.getView() != null));
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f.getArguments() != null && gbcode.equals(f.getArguments().getString("gbcode"))) {
                RecyclerView list = f.getView().findViewById(R.id.recyclerview);
                // The adapter fills only when the column's load answers. Laying out before that
                // would create no children, and getChildAt would return null.
                waitFor(() -> list.getAdapter().getItemCount() > 0);
                // A RecyclerView creates child views only through measure and layout. A fixed
                // 1080x1920 size gives the first rows room, so callers can read getChildAt(0).
                list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 1080, 1920);
                return list;
            }
        }
        throw new AssertionError();
    }

    @Test
    public void oneTabPerColumnAndAnItemOpensItsDetailPage() {
        logIn("13900090021", "430102198501012216");
        ActivityController<HealthInfoHomeActivity> screen = Robolectric.buildActivity(HealthInfoHomeActivity.class).setup();
        HealthInfoHomeActivity home = screen.get();
        TabLayout tabs = home.findViewById(R.id.tab_layout);
        // The tabs appear only after the column list has loaded, so the count is awaited rather
        // than asserted at once.
        waitFor(() -> tabs.getTabCount() == 4);
        assertEquals("推荐", tabs.getTabAt(0).getText().toString());
        assertEquals("健康知识", tabs.getTabAt(1).getText().toString());
        // the "-1" column shows the news of the home answer: all columns, newest first
        assertEquals(4, listOfColumn(home, "-1").getAdapter().getItemCount());

        tabs.getTabAt(1).select();
        RecyclerView column = listOfColumn(home, "JKZS");
        assertEquals(2, column.getAdapter().getItemCount());
        // After the layout in listOfColumn, child 0 is the row for adapter position 0, the first
        // news item of this column.
        View row = column.getChildAt(0);
        assertEquals("春季如何预防流感", ((TextView) row.findViewById(R.id.title_tv)).getText().toString());
        // The count is read before the click so the check is relative: a row showing 12 must show
        // 13 afterwards.
        int count = Integer.parseInt(((TextView) row.findViewById(R.id.count_tv)).getText().toString());
        row.findViewById(R.id.item_layout).performClick();
        // getNextStartedActivity takes the intent the row click started. The detail page is a
        // WebActivity that is told its page through the "url" and "title" extras.
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(backend.baseUrl() + "/view/newdetail/101", web.getStringExtra("url"));
        assertEquals("资讯详情", web.getStringExtra("title"));
        // the read count goes up in the list at once
        column.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        // Laying the list out again applies the adapter's change to the row view, so child 0 shows
        // the updated count.
        column.layout(0, 0, 1080, 1920);
        assertEquals(String.valueOf(count + 1), ((TextView) column.getChildAt(0).findViewById(R.id.count_tv)).getText().toString());

        // 推荐's page rebuilt (as the pager does when it comes back to it) still holds its 4 rows
        Fragment recommended = home.getSupportFragmentManager().getFragments().get(0);
        // commitNow runs each transaction at once, so the fragment's view is torn down before the
        // attach builds it again. Index 0 of getFragments is taken as the recommended page.
        home.getSupportFragmentManager().beginTransaction().detach(recommended).commitNow();
        home.getSupportFragmentManager().beginTransaction().attach(recommended).commitNow();
        assertEquals(4, ((RecyclerView) recommended.getView().findViewById(R.id.recyclerview)).getAdapter().getItemCount());

        // a rotation restores the pages before the new activity's load has answered
        screen.recreate();
        // After recreate, screen.get() returns the new activity; home still refers to the
        // destroyed one.
        assertEquals(4, listOfColumn(screen.get(), "-1").getAdapter().getItemCount());
    }
}

/*
 * Checks the unread badge on the main screen's second bottom tab as one kind of message is read.
 * The message list groups notices by kind. Opening a kind in MsgDetailActivity marks its notices
 * read, and the badge drops by that kind's count, both on this screen and on a freshly built one
 * that reloads the count from the server. The test ends by overlapping a load-more and a refresh
 * while the backend holds its answers.
 */
package com.dallavan.pub;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dallavan.hospital.dlzx.pub.R;
import com.dallavan.hospital.dlzx.pub.activity.MainTabActivity;
import com.dallavan.hospital.dlzx.pub.activity.msg.MsgDetailActivity;
import com.flyco.tablayout.CommonTabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MsgTest extends PubTestBase {

    private static TextView badge(MainTabActivity main) {
        // getMsgView(1) returns the badge view of the tab at index 1, the messages tab.
        return ((CommonTabLayout) main.findViewById(R.id.bottomTabLayout)).getMsgView(1);
    }

    @Test
    public void readingAKindLowersTheUnreadCount() throws Exception {
        logIn("13755000301", "");
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        ((CommonTabLayout) main.findViewById(R.id.bottomTabLayout)).setCurrentTab(1);
        // the hospital's three notices: 2 公告, 1 系统消息
        waitFor(() -> "3".equals(badge(main).getText().toString()));
        Fragment msg = main.getSupportFragmentManager().getFragments().get(1);
        RecyclerView list = msg.getView().findViewById(R.id.recyclerview);
        shadowOf(Looper.getMainLooper()).idle();
        // Row 0 is the kind holding the 2 notices.
        assertEquals("公告", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.title_tv)).getText().toString());

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        MsgDetailActivity detail = openNextBeforeAnswers(MsgDetailActivity.class);
        waitForToast("已加载全部");
        assertEquals("公告", ((TextView) detail.findViewById(R.id.title_tv)).getText().toString());
        // Reading the kind with 2 notices takes the badge from 3 to 1.
        waitFor(() -> "1".equals(badge(main).getText().toString()));

        // the server counts them read as well
        MainTabActivity again = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        waitFor(() -> "1".equals(badge(again).getText().toString()));

        // a pull to refresh while a further page is still asked for shows the list, not an error
        ShadowToast.reset();
        backend.whileHoldingAnswers(() -> {
            detail.onLoadMore();
            detail.onRefresh();
            return null;
        });
        waitForToast("已加载全部");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.swipeRefreshLayout).getVisibility());
        // Once the answers are released, the list is visible and holds exactly the kind's 2
        // notices.
        assertEquals(2, ((RecyclerView) detail.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
    }
}

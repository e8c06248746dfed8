/*
 * Binds a card, then walks a visit through evaluation. The list loads until every page is in, the
 * first pending visit is rated with four stars and a comment, and the submission finishes the
 * detail screen. Its event reloads the list, and reopening the same visit must show the stored
 * rating and comment with no submit button. Both helpers lay out the RecyclerView through laidOut
 * before reading children, since rows exist only after layout.
 */
package com.dallavan.evaluate;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dallavan.baselib.network.HttpRequest;
import com.dallavan.evaluate.activity.EvaluateDetailActivity;
import com.dallavan.evaluate.activity.EvaluateHomeActivity;
import com.dallavan.testing.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class EvaluateTest extends AppTestBase {

    /** taps the first row of the list and opens the detail screen it navigates to */
    private static EvaluateDetailActivity openFirst(RecyclerView list) {
        // The first row's click starts the detail screen, which open then brings up.
        laidOut(list).getChildAt(0).performClick();
        return open(EvaluateDetailActivity.class);
    }

    /** the stars of the first rated item */
    private static ViewGroup firstRating(EvaluateDetailActivity detail) {
        // The rating bar is a ViewGroup with one child per star, so child 3 is the fourth star.
        return laidOut(detail.findViewById(R.id.recyclerview)).getChildAt(0).findViewById(R.id.ratingbar);
    }

    @Test
    public void aPendingVisitRatedWithACommentThenListsAsEvaluatedAndReopensReadOnly() {
        logIn("13900090011", "430102198501012216");
        boolean[] bound = {false};
        new HttpRequest().setUrl("auth/ainfo/card/add").addParam("fid", "").addParam("cardtype", "2").addParam("cardnum", "0001000101")
                .setSuccessListener((msg, data, extra) -> bound[0] = true).execute();
        waitFor(() -> bound[0]);

        EvaluateHomeActivity home = Robolectric.buildActivity(EvaluateHomeActivity.class).setup().get();
        RecyclerView list = home.findViewById(R.id.recyclerview);
        // The test waits for the toast that every page has loaded before reading the first row's
        // state.
        waitFor(() -> ShadowToast.showedToast("已加载全部"));
        assertEquals("待评价", text(laidOut(list).getChildAt(0), R.id.state_tv));

        EvaluateDetailActivity detail = openFirst(list);
        firstRating(detail).getChildAt(3).performClick();
        ((EditText) detail.findViewById(R.id.evaluate_edt)).setText("医生很耐心");
        detail.findViewById(R.id.submit_tv).performClick();
        waitFor(detail::isFinishing);
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());

        // the detail's EvaluateSuccessEvent reloads the list
        waitFor(() -> "已评价".equals(text(laidOut(list).getChildAt(0), R.id.state_tv)));
        EvaluateDetailActivity done = openFirst(list);
        assertEquals(View.GONE, done.findViewById(R.id.submit_tv).getVisibility());
        assertEquals("医生很耐心", text(done.getWindow().getDecorView(), R.id.evaluate_edt));
        ViewGroup stars = firstRating(done);
        // Stars up to index 3 are selected and index 4 is not, so exactly the four stars given
        // were saved.
        assertTrue(stars.getChildAt(3).isSelected());
        assertFalse(stars.getChildAt(4).isSelected());
    }
}

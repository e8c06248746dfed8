/*
 * Holds shared helpers for the pay tests plus tests of the pay home screen. row waits until a list
 * holds a position, then lays the RecyclerView out by hand so that position has a view holder. tab
 * waits until both tab fragments are attached, and toPayList combines the two for the unpaid tab.
 * bindCard binds a card over the real HttpRequest path and blocks until the server answers. Tests
 * log in, bind, then build PayHomeActivity; the first test shows the reverse order, where a card
 * added later needs a CardAddedEvent before the bills load.
 */
package com.dallavan.pay;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dallavan.baselib.event.CardAddedEvent;
import com.dallavan.baselib.network.HttpRequest;
import com.dallavan.baselib.view.CustomDialog;
import com.dallavan.pay.activity.PayDetailActivity;
import com.dallavan.pay.activity.PayHomeActivity;
import com.dallavan.pay.fragment.PayedFragment;
import com.dallavan.pay.fragment.ToPayFragment;
import com.dallavan.testing.AppTestBase;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;

public class PayHomeTest extends AppTestBase {
    /** 李小红's card 0001000102 has one unpaid group (G1003, 小儿止咳颗粒 3 x 6.50) that no test pays */
    static final String CHILD_IDCARD = "430102201503052224";

    /** the row view at pos, once the list holds it */
    static View row(View parent, int pos) {
        RecyclerView list = parent.findViewById(R.id.recyclerview);
        waitFor(() -> list.getAdapter().getItemCount() > pos);
        // Without an explicit measure and layout the RecyclerView may hold no view holders yet. A
        // fixed 1080 x 6000 px area is tall enough for the rows these tests read, so
        // findViewHolderForAdapterPosition returns them.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    static int rows(View parent) {
        return ((RecyclerView) parent.findViewById(R.id.recyclerview)).getAdapter().getItemCount();
    }

    /** binds a card of the logged-in user's own through the backend, as the add-card screen does */
    static void bindCard(String cardnum) {
        // Slot 0 records success and slot 1 the error message; the array lets the lambdas write
        // results out. The wait ends on either, and the null assertion fails the test with the
        // server's message when binding is refused.
        String[] out = new String[2];
        new HttpRequest().setUrl("auth/ainfo/card/add").addParam("fid", "").addParam("cardtype", "2").addParam("cardnum", cardnum)
                .setSuccessListener((msg, data, extra) -> out[0] = "ok")
                .setErrorListener((code, msg) -> out[1] = msg)
                .execute();
        waitFor(() -> out[0] != null || out[1] != null);
        assertEquals(null, out[1]);
    }

    static <T extends Fragment> T tab(PayHomeActivity home, Class<T> cls) {
        // Both tabs must be attached before searching; otherwise a tab not yet added would fall
        // through to the AssertionError.
        waitFor(() -> home.getSupportFragmentManager().getFragments().size() == 2);
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        // Reached only when no attached fragment is of the asked class; the class name in the
        // error tells which one.
        throw new AssertionError(cls.getName());
    }

    /** the unpaid tab's view once its list has loaded */
    static View toPayList(PayHomeActivity home) {
        View view = tab(home, ToPayFragment.class).getView();
        // Called only for its wait: it returns once the unpaid list has at least one row.
        row(view, 0);
        return view;
    }

    @Test
    public void withoutACardItAsksToBindOneAndLoadsTheBillsOnceOneIsAdded() {
        logIn("13700000701", CHILD_IDCARD);
        PayHomeActivity home = Robolectric.buildActivity(PayHomeActivity.class).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog);
        assertEquals("就诊人李明尚未绑定就诊卡，请先绑定就诊卡",
                text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), com.dallavan.baselib.R.id.message_tv));

        bindCard("0001000102");
        // Posting CardAddedEvent makes the already open home screen reload with the card that was
        // just bound.
        EventBus.getDefault().post(new CardAddedEvent());
        View toPay = toPayList(home);
        // The one unpaid group gives 2 rows: row 0 is the group header with its department, and
        // row 1 its item with fee 19.50 (3 x 6.50).
        assertEquals(2, rows(toPay));
        assertEquals("儿科门诊（赵丽）", text(row(toPay, 0), R.id.tv_dept));
        assertEquals("19.50", text(row(toPay, 1), R.id.tv_fee));
        assertEquals("0001000102", text(tab(home, PayedFragment.class).getView(), R.id.tv_invoiceNumber));
    }

    @Test
    public void aChildRowOpensTheFeeDetail() {
        logIn("13700000702", CHILD_IDCARD);
        bindCard("0001000102");
        PayHomeActivity home = Robolectric.buildActivity(PayHomeActivity.class).setup().get();
        // Row 1 is the item row, not the group header. Clicking it opens the fee detail, which the
        // test builds from the started intent.
        row(toPayList(home), 1).performClick();

        PayDetailActivity detail = Robolectric.buildActivity(PayDetailActivity.class, nextIntent(PayDetailActivity.class)).setup().get();
        View root = detail.getWindow().getDecorView();
        waitFor(() -> text(root, R.id.cost_tv).equals("19.50"));
        assertEquals("儿科门诊", text(root, R.id.dept_tv));
        assertEquals("赵丽", text(root, R.id.doc_tv));
        // The detail screen's list uses the same recyclerview id, so row works on it as well.
        View item = row(root, 0);
        assertEquals("小儿止咳颗粒", text(item, R.id.item_tv));
        assertEquals("袋", text(item, R.id.unit_tv));
        assertEquals("6.50", text(item, R.id.cost_tv));
        assertEquals("3", text(item, R.id.quantity_tv));
        assertEquals("19.50", text(item, R.id.total_cost_tv));
    }
}

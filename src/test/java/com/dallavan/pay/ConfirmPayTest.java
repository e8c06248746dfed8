/*
 * Drives the pay flow end to end under Robolectric: a bill group is picked on the unpaid tab, the
 * confirm screen is built from the intent that the pay click started, and a WeChat answer reaches
 * the app through WXPayEntryActivity.onResp. The helpers reuse PayHomeTest's list helpers and read
 * the backend and the shared log. Each test therefore logs in and binds its own card first. The
 * two tests differ only in whether the backend has marked the invoice paid before the answer
 * arrives.
 */
package com.dallavan.pay;

import android.os.Looper;
import android.view.View;

import com.dallavan.hospital.dlzx.pub.wxapi.WXPayEntryActivity;
import com.dallavan.pay.activity.ConfirmPayActivity;
import com.dallavan.pay.activity.PayHomeActivity;
import com.dallavan.pay.fragment.PayedFragment;
import com.dallavan.testing.AppTestBase;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.TimeUnit;

import static com.dallavan.pay.PayHomeTest.CHILD_IDCARD;
import static com.dallavan.pay.PayHomeTest.bindCard;
import static com.dallavan.pay.PayHomeTest.row;
import static com.dallavan.pay.PayHomeTest.tab;
import static com.dallavan.pay.PayHomeTest.toPayList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ConfirmPayTest extends AppTestBase {

    /** selects the first group of the unpaid tab and confirms; the confirm screen once its budget and channels have loaded */
    private static ActivityController<ConfirmPayActivity> confirmFirstGroup(PayHomeActivity home, String amount) {
        View toPay = toPayList(home);
        row(toPay, 0).findViewById(R.id.item_layout).performClick();
        // Clicking a group row fills the tab's amount field. Checking that value before pressing
        // pay shows the selection took effect; an empty selection only toasts, as the first test
        // shows.
        assertEquals(amount, text(toPay, R.id.amount_tv));
        toPay.findViewById(R.id.pay_tv).performClick();
        // The confirm activity is built by hand from nextIntent(ConfirmPayActivity.class) and run
        // through setup, so it gets the extras the pay click put in that intent.
        ActivityController<ConfirmPayActivity> controller = Robolectric.buildActivity(ConfirmPayActivity.class, nextIntent(ConfirmPayActivity.class)).setup();
        ConfirmPayActivity confirm = controller.get();
        // The budget loads asynchronously. Waiting until the amount matches the selection keeps
        // the later assertions from running against an empty screen.
        waitFor(() -> text(confirm.getWindow().getDecorView(), R.id.amount_tv).equals(amount));
        // the gateway stand-in refuses the channel request, as billing does
        waitForToast("获取支付方式失败");
        return controller;
    }

    /** how often the pay screen found the bill still unpaid and queried again */
    private static long unpaidQueries() {
        // Counts log lines rather than calls: each line under tag "TAG" whose message is exactly
        // this text is one more unpaid query.
        return ShadowLog.getLogsForTag("TAG").stream().filter(log -> log.msg.equals("未支付，继续查...")).count();
    }

    @Test
    public void selectAGroupAndConfirmThePayEndsUnpaid() throws Exception {
        logIn("13700000711", CHILD_IDCARD);
        bindCard("0001000102");
        PayHomeActivity home = Robolectric.buildActivity(PayHomeActivity.class).setup().get();
        toPayList(home).findViewById(R.id.pay_tv).performClick();
        // With nothing selected the pay button only toasts and starts nothing, so the next intent
        // read in confirmFirstGroup is the one started by the group's pay click.
        waitForToast("未选择任何支付项目");

        ActivityController<ConfirmPayActivity> controller = confirmFirstGroup(home, "19.50");
        ConfirmPayActivity confirm = controller.get();
        assertTrue(text(confirm.getWindow().getDecorView(), R.id.instruction_tv).startsWith("费用合计：19.50元\r\n"));
        // No channel came back, so the channel chooser stays hidden and pressing pay without a
        // pick is refused with a toast.
        assertEquals(View.GONE, confirm.findViewById(R.id.pay_type_layout).getVisibility());
        confirm.findViewById(R.id.pay_tv).performClick();
        waitForToast("请选择支付方式");
        // had a channel been offered: the pay order goes to the gateway, which refuses it too
        confirm.findViewById(R.id.wechat_layout).performClick();
        confirm.findViewById(R.id.pay_tv).performClick();
        waitForToast("支付失败");
        // A failed pay leaves the confirm screen open rather than finishing it.
        assertFalse(confirm.isFinishing());

        // a WeChat success while the bill is still unpaid: the screen queries again until the user leaves it
        PayResp resp = new PayResp();
        // errCode 0 is a WeChat success. The screen then queries the bill, finds it still unpaid
        // and logs one unpaid query.
        resp.errCode = 0;
        Robolectric.buildActivity(WXPayEntryActivity.class).setup().get().onResp(resp);
        waitFor(() -> unpaidQueries() == 1);
        controller.pause().stop().destroy();
        // After the screen is destroyed, the loop advances the main looper by 30 x 100 ms = 3 s of
        // simulated time and sleeps briefly in real time so background answers can land. A count
        // still at 1 shows that repeat queries stopped with the screen.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertEquals(1, unpaidQueries());
    }

    @Test
    public void aWechatSuccessForAPaidInvoiceMovesTheBillToThePaidTab() {
        logIn("13700000712", "430102198501012216");
        bindCard("0001000101");
        PayHomeActivity home = Robolectric.buildActivity(PayHomeActivity.class).setup().get();
        ConfirmPayActivity confirm = confirmFirstGroup(home, "88.00").get();
        // Marking the invoice paid before the WeChat answer makes the follow-up query find it
        // paid, unlike the first test.
        String invoice = backend.lastInvoiceNumber();
        backend.markPaid(invoice);

        // the WeChat app answers the pay request through the app's entry screen
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp resp = new PayResp();
        resp.errCode = 0;
        entry.onResp(resp);
        // The entry screen finishes as soon as it has passed the answer on; the confirm screen
        // then closes and toasts success.
        assertTrue(entry.isFinishing());
        waitFor(confirm::isFinishing);
        waitForToast("支付成功");

        // the pay screens' news reloads the tabs: the bill heads the paid list
        View payed = tab(home, PayedFragment.class).getView();
        // The paid tab reloads asynchronously, so this polls. Row 0 is the bill's header with its
        // invoice and total, and row 1 is its first fee item in the same list.
        waitFor(() -> text(row(payed, 0), R.id.tv_invoice).equals("发票号  " + invoice));
        assertEquals("88.00", text(row(payed, 0), R.id.tv_total_cost));
        assertEquals("西药费", text(row(payed, 1), R.id.cost_item_name));
    }
}

/*
 * Checks the queue screen for a logged-in patient. With a card already bound, the first row shows
 * the department, the current number, the patient's own number and the address. Without a card, a
 * CustomDialog asks the patient to bind one.
 */
package com.dallavan.queue;

import android.view.View;

import com.dallavan.baselib.view.CustomDialog;
import com.dallavan.appoint.AppointTest;
import com.dallavan.queue.activity.QueueActivity;
import com.dallavan.testing.AppTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static com.dallavan.appoint.AppointTest.call;
import static com.dallavan.appoint.AppointTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class QueueTest extends AppTestBase {

    @Test
    public void withACardTheQueueShowsMyNumber() {
        logIn("13700000811", "430102198501012216");
        // The card is added through the API before the screen opens, so the screen's first load
        // already finds it.
        call("auth/ainfo/card/add", "cardnum", "0001000101", "cardtype", "2");
        QueueActivity queue = AppointTest.open(QueueActivity.class, null);
        View entry = row(queue.getWindow().getDecorView(), R.id.recyclerview, 0);
        assertEquals("检验科", text(entry, R.id.dept_tv));
        assertEquals("B008", text(entry, R.id.current_num_tv));
        assertEquals("B012", text(entry, R.id.my_num_tv));
        assertEquals("就诊地址：门诊楼1楼西侧采血处", text(entry, R.id.address_tv));
    }

    @Test
    public void withoutACardItAsksToBindOne() {
        logIn("13700000812", "110101199001051230");
        AppointTest.open(QueueActivity.class, null);
        // The dialog can appear only after the screen's asynchronous work, so the test first waits
        // until the latest dialog is a CustomDialog and only then reads its message.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog);
        assertTrue(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), com.dallavan.baselib.R.id.message_tv)
                .contains("尚未绑定就诊卡"));
    }
}

/*
 * Drives the appointment screens end to end under Robolectric. Each test logs in, taps rows, chips
 * and dialogs, and then follows the Intent a screen started into the next screen. The helpers here
 * call the backend directly to check what the server recorded, such as a slot's remaining count
 * before and after a booking. Requests and list loads finish asynchronously, so every helper and
 * test waits with waitFor on a visible effect (an adapter count, a toast, a finishing flag) before
 * it asserts. The tests depend on fixture codes the backend knows (departments 0101 and 0301,
 * doctors D1001 and D3001), and each test logs in with its own mobile number.
 */
package com.dallavan.appoint;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dallavan.account.activity.LoginActivity;
import com.dallavan.appoint.activity.appoint.AppointConfirmActivity;
import com.dallavan.appoint.activity.appoint.AppointPayActivity;
import com.dallavan.appoint.activity.appoint.MyAppointActivity;
import com.dallavan.appoint.activity.appoint.SearchActivity;
import com.dallavan.appoint.activity.appoint.SelectDeptActivity;
import com.dallavan.appoint.activity.appoint.SelectDocActivity;
import com.dallavan.appoint.activity.appoint.SelectNumberActivity;
import com.dallavan.appoint.activity.intelligent.IntelligentActivity;
import com.dallavan.appoint.activity.intelligent.PatientInfoActivity;
import com.dallavan.appoint.activity.intelligent.SelectIntelligentDeptActivity;
import com.dallavan.appoint.dialog.NumberSelectDialog;
import com.dallavan.appoint.model.ChildDeptVo;
import com.dallavan.appoint.model.DocVo;
import com.dallavan.appoint.model.NumberVo;
import com.dallavan.appoint.model.ScheduleVo;
import com.dallavan.baselib.UserStore;
import com.dallavan.baselib.event.PatientChangedEvent;
import com.dallavan.baselib.model.CardVo;
import com.dallavan.baselib.model.FamilyVo;
import com.dallavan.baselib.network.HttpRequest;
import com.dallavan.baselib.util.DateUtils;
import com.dallavan.baselib.view.CustomDialog;
import com.dallavan.testing.AppTestBase;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AppointTest extends AppTestBase {

    /**
     * Opens cls with the Intent that nextIntent returns for it. Tests chain this after a tap: the
     * tap starts a screen, and next brings that screen up with the extras the tap put in it.
     */
    public static <T extends Activity> T next(Class<T> cls) {
        return open(cls, nextIntent(cls));
    }

    /** the row view at pos, once the list holds it */
    public static View row(View parent, int listId, int pos) {
        // Waits until the adapter holds more than pos items, so pos 0 needs at least one loaded
        // row.
        RecyclerView list = parent.findViewById(listId);
        waitFor(() -> list.getAdapter().getItemCount() > pos);
        // A forced measure and layout are needed because findViewHolderForAdapterPosition only
        // returns holders that are bound and attached. The 1080x4000 size fits several rows, but a
        // pos whose row lies below 4000px still has no holder, and the call then throws a
        // NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** a call to the backend stand-in with the session's token, as the screens make it; returns data */
    public static String call(String url, String... params) {
        // out[0] receives the data and out[1] the error message. A null success payload is stored
        // as "", so the wait below can tell "answered with nothing" apart from "not answered yet".
        String[] out = new String[2];
        HttpRequest request = new HttpRequest().setUrl(url);
        // params is read as key, value, key, value. An odd count throws
        // ArrayIndexOutOfBoundsException when the last key has no value.
        for (int i = 0; i < params.length; i += 2) {
            request.addParam(params[i], params[i + 1]);
        }
        request.setSuccessListener((msg, data, extra) -> out[0] = data == null ? "" : data)
                .setErrorListener((code, msg) -> out[1] = msg)
                .execute();
        // The call ends on whichever listener fires first. Asserting that out[1] is null fails the
        // test and shows the server's message.
        waitFor(() -> out[0] != null || out[1] != null);
        assertEquals(null, out[1]);
        return out[0];
    }

    /**
     * Lists the slots of one doctor's schedule half-day and returns the remaining count of the
     * slot with this serialNumber. The tests compare it before and after a booking (one less) and
     * a cancellation (restored).
     */
    static int leftNumber(String deptCode, String docCode, String date, int timeFlag, String serialNumber) {
        for (NumberVo vo : JSON.parseArray(call("auth/appointment/listNumber", "hospitalCode", UserStore.getHospital().code,
                "departmentCode", deptCode, "doctorCode", docCode, "schedulingDate", date, "timeFlag", String.valueOf(timeFlag)), NumberVo.class)) {
            if (vo.serialNumber.equals(serialNumber)) {
                return vo.leftNumber;
            }
        }
        // A serial number that is not in the list fails the test instead of returning a default
        // count.
        throw new AssertionError("no slot " + serialNumber);
    }

    /** taps the first bookable number of the dialog that the schedule chip opened */
    static void pickFirstFreeNumber() {
        // The check on close_iv makes sure the latest dialog is the number picker and not another
        // dialog that the schedule screen showed earlier.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.close_iv) != null);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        RecyclerView list = dialog.findViewById(R.id.recyclerview);
        // Only bookable numbers have a click listener on time_tv, which the scrolled-grid test
        // also relies on. The scan therefore takes the first row that has one.
        for (int i = 0; ; i++) {
            View time = row(dialog, R.id.recyclerview, i).findViewById(R.id.time_tv);
            if (time.hasOnClickListeners()) {
                time.performClick();
                return;
            }
            // This stops the scan at the last row. Otherwise row(i + 1) would wait forever for a
            // row that will never load.
            assertTrue(i + 1 < list.getAdapter().getItemCount());
        }
    }

    @Test
    public void bookALaterDayNumberWithoutCardThenCancelIt() {
        logIn("13700000801", "110101199001011237");
        SelectDeptActivity depts = open(SelectDeptActivity.class, null);
        View root = depts.getWindow().getDecorView();
        // Waiting for the third parent row makes sure the department tree has loaded before the
        // child count is read.
        row(root, R.id.parent_rv, 2);
        // the first parent (内科) is highlighted and only its two children are listed
        assertEquals(2, ((RecyclerView) depts.findViewById(R.id.child_rv)).getAdapter().getItemCount());
        row(root, R.id.child_rv, 0).performClick();

        // Tapping the first child department opened the doctor list for it. The first doctor row
        // must show the type icon.
        SelectDocActivity docs = next(SelectDocActivity.class);
        View doc = row(docs.getWindow().getDecorView(), R.id.recyclerview, 0);
        assertEquals("张明", text(doc, R.id.name_tv));
        assertEquals(View.VISIBLE, doc.findViewById(R.id.type_iv).getVisibility());
        doc.performClick();

        SelectNumberActivity number = next(SelectNumberActivity.class);
        // tomorrow's morning
        View tomorrow = row(number.getWindow().getDecorView(), R.id.recyclerview, 1);
        assertEquals("有号", text(tomorrow, R.id.morning_tv));
        tomorrow.findViewById(R.id.morning_tv).performClick();
        pickFirstFreeNumber();

        // The Intent is read before the screen opens so that the chosen slot and the schedule date
        // can be checked against the server afterwards.
        Intent confirmIntent = nextIntent(AppointConfirmActivity.class);
        NumberVo picked = confirmIntent.getParcelableExtra("numberVo");
        String date = ((ScheduleVo) confirmIntent.getParcelableExtra("scheduleVo")).scheduleDate;
        AppointConfirmActivity confirm = open(AppointConfirmActivity.class, confirmIntent);
        assertEquals("李明", text(confirm.getWindow().getDecorView(), R.id.family_tv));
        // Waits until the dialog the confirm screen showed last is closed before submitting.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        confirm.findViewById(R.id.submit_tv).performClick();
        waitFor(confirm::isFinishing);
        assertEquals("预约成功", toast());
        // A successful booking closes the whole chain of screens (number, doctor and department),
        // not only the confirm screen.
        assertTrue(number.isFinishing() && docs.isFinishing() && depts.isFinishing());
        // The codes 0101 and D1001 and timeFlag 1 must match the department and doctor tapped and
        // the morning chip. For example, a slot listed with 5 left must now report 4.
        assertEquals(picked.leftNumber - 1, leftNumber("0101", "D1001", date, 1, picked.serialNumber));

        MyAppointActivity mine = next(MyAppointActivity.class);
        View appoint = row(mine.getWindow().getDecorView(), R.id.recyclerview, 0);
        assertEquals("未支付", text(appoint, R.id.status_tv));
        // The row shows the schedule date, two spaces, then the slot's beginTime.
        assertEquals(date + "  " + picked.beginTime, text(appoint, R.id.diagnose_time_tv));
        appoint.findViewById(R.id.cancel_tv).performClick();
        // Cancelling first asks for confirmation in a CustomDialog. Only its positive button sends
        // the cancel request.
        CustomDialog ask = (CustomDialog) ShadowDialog.getLatestDialog();
        assertEquals("您确定取消预约吗？", text(ask.getWindow().getDecorView(), com.dallavan.baselib.R.id.message_tv));
        ask.getWindow().getDecorView().findViewById(com.dallavan.baselib.R.id.positive_tv).performClick();
        waitFor(() -> ShadowToast.showedToast("取消成功"));
        // The row reloads to the cancelled status and hides its cancel button. The server count
        // then returns to the value the slot had when it was picked.
        waitFor(() -> "已退号".equals(text(row(mine.getWindow().getDecorView(), R.id.recyclerview, 0), R.id.status_tv)));
        assertEquals(View.GONE, row(mine.getWindow().getDecorView(), R.id.recyclerview, 0).findViewById(R.id.cancel_tv).getVisibility());
        assertEquals(picked.leftNumber, leftNumber("0101", "D1001", date, 1, picked.serialNumber));
    }

    /** logs in a new user whose own new hospital record's card is bound */
    public static String logInWithCard(String mobile, String idcard) {
        logIn(mobile, idcard);
        String card = backend.addPatient("李明", idcard);
        call("auth/ainfo/card/add", "cardnum", card, "cardtype", "2");
        return card;
    }

    @Test
    public void bookTodaysNumberWithACardThePayScreenEndsUnpaid() {
        logInWithCard("13700000805", "110101199001061236");
        // The department and doctor are built by hand to skip the selection screens. Their codes
        // must exist in the backend fixture, and only the fields set here are sent on.
        ChildDeptVo dept = new ChildDeptVo();
        dept.departmentCode = "0301";
        dept.departmentName = "儿科门诊";
        DocVo doc = new DocVo();
        doc.doctorCode = "D3001";
        doc.doctorName = "赵丽";
        SelectNumberActivity number = open(SelectNumberActivity.class, new Intent().putExtra("deptVo", dept).putExtra("docVo", doc));
        // Row 0 of the schedule is today, which is why the pay screen below treats the booking as
        // a same-day number.
        row(number.getWindow().getDecorView(), R.id.recyclerview, 0).findViewById(R.id.morning_tv).performClick();
        pickFirstFreeNumber();
        AppointConfirmActivity confirm = next(AppointConfirmActivity.class);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        confirm.findViewById(R.id.submit_tv).performClick();
        waitFor(confirm::isFinishing);

        Intent payIntent = nextIntent(AppointPayActivity.class);
        assertTrue(payIntent.getBooleanExtra("isTodayNum", false));
        AppointPayActivity pay = open(AppointPayActivity.class, payIntent);
        // The pay screen shows this toast when loading payment methods fails, yet it still shows
        // the fee and the countdown.
        waitFor(() -> ShadowToast.showedToast("获取支付方式失败"));
        View root = pay.getWindow().getDecorView();
        assertTrue(text(root, R.id.instruction_tv).startsWith("挂号费：8.00元"));
        assertEquals(View.VISIBLE, pay.findViewById(R.id.timer_layout).getVisibility());
        // The countdown shows minutes and seconds. The regex accepts 15 or 14 minutes, so the
        // assertion holds on either side of a minute boundary.
        assertTrue(text(root, R.id.timer_tv).matches("1[45]:\\d\\d"));
        assertEquals(View.GONE, pay.findViewById(R.id.no_pay_tv).getVisibility());
        assertEquals(View.GONE, pay.findViewById(R.id.pay_tv).getVisibility());
        Toolbar toolbar = pay.findViewById(R.id.toolbar);
        // The toolbar's navigation button has no id of its own, so every ImageButton child is
        // tapped. One of them must close the pay screen.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(pay.isFinishing());

        // A controller is used here instead of next so the test can later pause, stop and destroy
        // this screen itself.
        ActivityController<MyAppointActivity> mineScreen = Robolectric.buildActivity(MyAppointActivity.class, nextIntent(MyAppointActivity.class)).setup();
        MyAppointActivity mine = mineScreen.get();
        View appoint = row(mine.getWindow().getDecorView(), R.id.recyclerview, 0);
        assertEquals("未支付", text(appoint, R.id.status_tv));
        assertTrue(text(appoint, R.id.timer_tv).startsWith("剩余支付时间：14分"));
        appoint.findViewById(R.id.pay_tv).performClick();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // Paying from the list opens the pay screen again, flagged as coming from the list, for
        // the same hisOrderNumber as the first visit.
        Intent again = nextIntent(AppointPayActivity.class);
        assertTrue(again.getBooleanExtra("isFromMyAppointActivity", false));
        assertEquals(payIntent.getStringExtra("hisOrderNumber"), again.getStringExtra("hisOrderNumber"));

        // a closed list's payment countdown stops
        String left = text(appoint, R.id.timer_tv);
        // After the list is destroyed, two seconds of main-looper time must leave the countdown
        // text unchanged. This proves its timer no longer ticks.
        mineScreen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertEquals(left, text(appoint, R.id.timer_tv));
    }

    @Test
    public void aLaterDayNumberCanBeLeftUnpaidForMyAppointments() {
        logInWithCard("13700000806", "110101199001071232");
        // Books without the UI. It takes the first slot listed for tomorrow afternoon (timeFlag 2)
        // and confirms it.
        NumberVo free = JSON.parseArray(call("auth/appointment/listNumber", "hospitalCode", UserStore.getHospital().code,
                "departmentCode", "0301", "doctorCode", "D3001", "schedulingDate", DateUtils.format(tomorrow(), "yyyy-MM-dd"), "timeFlag", "2"), NumberVo.class).get(0);
        // The confirm endpoint takes scheduleDate and scheduleDetailId, which is the slot's
        // serialNumber, while listNumber takes schedulingDate. The returned order numbers are what
        // the pay screen needs.
        JSONObject booked = JSON.parseObject(call("auth/appointment/confirmAppointment", "hospitalCode", UserStore.getHospital().code,
                "departmentCode", "0301", "doctorCode", "D3001", "scheduleDate", DateUtils.format(tomorrow(), "yyyy-MM-dd"), "timeFlag", "2",
                "scheduleDetailId", free.serialNumber, "patientName", "李明", "patientIdentityCardType", "1", "patientIdentityCardNumber", "110101199001071232"));
        // The first card listed is the one logInWithCard bound.
        CardVo card = JSON.parseArray(call("auth/ainfo/card/list", "uid", UserStore.getLoginUser().id), CardVo.class).get(0);
        AppointPayActivity pay = open(AppointPayActivity.class, new Intent().putExtra("familyVo", UserStore.getSelfFamily()).putExtra("cardVo", card)
                .putExtra("hisOrderNumber", booked.getString("hisOrderNumber")).putExtra("outOrderNumber", booked.getString("outOrderNumber")));
        waitFor(() -> ShadowToast.showedToast("获取支付方式失败"));
        // For a later-day booking the countdown stays hidden, and the no-pay button closes the
        // screen and leads to the appointment list.
        assertEquals(View.GONE, pay.findViewById(R.id.timer_layout).getVisibility());
        pay.findViewById(R.id.no_pay_tv).performClick();
        assertTrue(pay.isFinishing());

        // a family member without appointments lists none of the previous member's
        MyAppointActivity mine = next(MyAppointActivity.class);
        RecyclerView list = mine.findViewById(R.id.recyclerview);
        // Waiting for row 0 proves the list first showed this user's own booking, so the empty
        // list below really comes from switching patients.
        row(mine.getWindow().getDecorView(), R.id.recyclerview, 0);
        // The contact is created on the server before the event is posted, so the reload finds
        // that patient.
        call("auth/ainfo/contact/add", "uid", UserStore.getLoginUser().id, "name", "李小明", "relation", "3", "sexcode", "1", "idcard", "430102201503052224");
        FamilyVo child = new FamilyVo();
        child.name = "李小明";
        child.cardtype = "1";
        child.idcard = "430102201503052224";
        EventBus.getDefault().post(new PatientChangedEvent(child));
        // The test waits until the refresh layout turns INVISIBLE, then requires an empty adapter.
        waitFor(() -> mine.findViewById(R.id.swipeRefreshLayout).getVisibility() == View.INVISIBLE);
        assertEquals(0, list.getAdapter().getItemCount());
    }

    static java.util.Date tomorrow() {
        // Adds 86,400,000 ms to the current time. The 1000L keeps the product in long arithmetic.
        return new java.util.Date(System.currentTimeMillis() + 24 * 3600 * 1000L);
    }

    @Test
    public void aScrolledNumberWithoutSlotsOrTimeShowsNeitherInAReusedRow() {
        // Builds 80 numbers. Indexes 0 to 39 are free with times 08:10 to 08:49 (for example i = 5
        // gives "08:15"), and indexes 40 to 79 have no time and no slots left.
        List<NumberVo> numbers = new ArrayList<>();
        for (int i = 0; i < 80; i++) {
            NumberVo vo = new NumberVo();
            vo.serialNumber = String.valueOf(i + 1);
            vo.beginTime = i < 40 ? "08:" + (10 + i) : "";
            vo.leftNumber = i < 40 ? 1 : 0;
            numbers.add(vo);
        }
        List<Integer> picked = new ArrayList<>();
        new NumberSelectDialog(Robolectric.buildActivity(Activity.class).setup().get()).addNumbers(numbers).setOnNumberSelectListener(picked::add).show();
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerview);
        // a short grid scrolled to its end: rows that showed free numbers show the taken ones
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 400);
        // Twenty scrolls of 200px move 4000px, far past the end of a 600x400 grid. The last
        // visible child must then be adapter position 79.
        for (int i = 0; i < 20; i++) {
            list.scrollBy(0, 200);
        }
        assertEquals(79, list.getChildAdapterPosition(list.getChildAt(list.getChildCount() - 1)));
        // Every visible row belongs to the taken half but reuses a holder that showed a free
        // number before. It must show no time, and a tap on it must not reach the listener.
        for (int i = 0; i < list.getChildCount(); i++) {
            assertEquals("", text(list.getChildAt(i), R.id.time_tv));
            list.getChildAt(i).findViewById(R.id.time_tv).performClick();
        }
        assertTrue(picked.isEmpty());
    }

    @Test
    public void searchFindsADoctorAndOpensHisNumbers() {
        logIn("13700000802", "110101199001021233");
        SearchActivity search = open(SearchActivity.class, null);
        search.findViewById(R.id.search_tv).performClick();
        // Searching with an empty field only shows a toast and starts no request.
        assertEquals("请输入搜索内容", toast());

        ((EditText) search.findViewById(R.id.search_edt)).setText("张明");
        search.findViewById(R.id.search_tv).performClick();
        View hit = row(search.getWindow().getDecorView(), R.id.recyclerview, 0);
        assertEquals("张明", text(hit, R.id.name_tv));
        hit.performClick();
        // Choosing a hit closes the search screen and hands the whole DocVo, with its type, level
        // and fee, to the number screen.
        assertTrue(search.isFinishing());
        Intent intent = nextIntent(SelectNumberActivity.class);
        DocVo doc = intent.getParcelableExtra("docVo");
        assertEquals(1, doc.doctorType);
        assertEquals("主任医师", doc.doctorLevel);
        assertEquals(20.0, doc.regFee, 0);
        SelectNumberActivity number = open(SelectNumberActivity.class, intent);
        assertEquals("主任医师", text(number.getWindow().getDecorView(), R.id.level_tv));
        // Waits until the schedule list holds at least seven rows.
        row(number.getWindow().getDecorView(), R.id.recyclerview, 6);
    }

    @Test
    public void triageLinkLeadsToTheHospitalDepartmentAndItsDoctors() {
        logIn("13700000803", "110101199001031239");
        PatientInfoActivity info = open(PatientInfoActivity.class, null);
        info.findViewById(R.id.confirm_tv).performClick();
        Intent web = nextIntent(IntelligentActivity.class);
        // Confirming the patient info opens the triage page with the sex and age in months as URL
        // parameters, with gender=1 for the preselected sex.
        assertTrue(web.getStringExtra("url").contains("gender=1&ageMonth="));
        IntelligentActivity page = open(IntelligentActivity.class, web);
        WebView webView = page.findViewById(com.dallavan.baselib.R.id.webView);
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "bgys://dept?ksName=心内科&ksCode=03.01"));

        SelectIntelligentDeptActivity depts = next(SelectIntelligentDeptActivity.class);
        View dept = row(depts.getWindow().getDecorView(), R.id.recyclerview, 0);
        assertEquals("心血管内科", text(dept, R.id.dept_tv));
        dept.performClick();
        SelectDocActivity docs = next(SelectDocActivity.class);
        // The department chosen there opens its doctor list, where the second row must be the
        // expected doctor.
        assertEquals("王芳", text(row(docs.getWindow().getDecorView(), R.id.recyclerview, 1), R.id.name_tv));
    }

    @Test
    public void triageRefusesTodayAsBirthdayAndALinkWithoutLogin() {
        logIn("13700000804", "110101199001041241");
        PatientInfoActivity info = open(PatientInfoActivity.class, null);
        // the picker opens on the sex shown
        assertEquals("女", text(info.getWindow().getDecorView(), R.id.sex_tv));
        info.findViewById(R.id.sex_layout).performClick();
        // With the displayed sex being the second option, the picker opens with index 1 checked.
        assertEquals(1, ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getCheckedItemPosition());
        String birthday = text(info.getWindow().getDecorView(), R.id.birthday_tv);
        info.findViewById(R.id.birthday_layout).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar today = Calendar.getInstance();
        // Picking today is rejected with a toast, and the birthday shown before the pick stays
        // unchanged.
        picker.updateDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("无法选择今天及以后的日期", toast());
        assertEquals(birthday, text(info.getWindow().getDecorView(), R.id.birthday_tv));

        UserStore.clearSession();
        // about:blank gives the WebView a page that needs no server. Only the link interception is
        // under test.
        Intent web = new Intent().putExtra("url", "about:blank").putExtra("title", "智能导诊");
        IntelligentActivity page = open(IntelligentActivity.class, web);
        WebView webView = page.findViewById(com.dallavan.baselib.R.id.webView);
        // Without a session the same link shows a toast and starts the login screen instead of the
        // department list, and it does not log the user in.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "bgys://dept?ksName=心内科&ksCode=03.01");
        assertEquals("请先登录", toast());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertFalse(UserStore.isLogin());
    }
}

/*
 * Tests the monitor screens: the blood-pressure and blood-sugar curves in CommonActivity, record
 * entry, the month list and its detail list, and goal editing. It also checks a goal event posted
 * while a curve is still loading, the sugar gauge's first drawing, and how MeasureDetailVo orders
 * records. Each test logs in with its own phone number, so the records one test saves don't show
 * in another. page idles the looper and returns a fragment's view. action returns the toolbar view
 * that serves as both add icon and save button. arrow reads the resource id of a row's state icon.
 * addBloodPressure saves one record through the form.
 */
package com.dallavan.health_tool;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Looper;
import android.util.Log;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.dallavan.health_tool.activity.AddRecordsActivity;
import com.dallavan.health_tool.activity.CommonActivity;
import com.dallavan.health_tool.activity.HealthToolHomeActivity;
import com.dallavan.health_tool.activity.MeasureDetailActivity;
import com.dallavan.health_tool.activity.SetGoalActivity;
import com.dallavan.health_tool.event.TargetHolder;
import com.dallavan.health_tool.fragment.BloodPressureFragment;
import com.dallavan.health_tool.fragment.BloodSugarFragment;
import com.dallavan.health_tool.fragment.CommonFragment;
import com.dallavan.health_tool.model.MeasureDetailVo;
import com.dallavan.health_tool.model.TargetVo;
import com.dallavan.health_tool.model.YearVo;
import com.dallavan.testing.AppTestBase;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MonitorTest extends AppTestBase {

    /**
     * Every login here uses this one id number; only the phone number changes from test to test.
     */
    private static final String IDCARD = "430102198501012216";

    private static View page(AppCompatActivity a, Class<? extends Fragment> cls) {
        // Idling runs pending fragment transactions, so the fragments are in the manager before
        // the scan.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return f.getView();
            }
        }
        // The message names the fragment class that was missing.
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /** the toolbar's action view (add icon or 保存) */
    private static View action(Activity a) {
        // Idling first lets any pending menu creation run, so findItem finds item_common.
        shadowOf(Looper.getMainLooper()).idle();
        return ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().findItem(R.id.item_common).getActionView();
    }

    private static int arrow(View row) {
        ImageView iv = row.findViewById(R.id.iv_state);
        // 0 stands for no arrow: a row whose icon has no drawable yields 0 rather than a resource
        // id.
        return iv.getDrawable() == null ? 0 : shadowOf(iv.getDrawable()).getCreatedFromResId();
    }

    private static void addBloodPressure(String sbp, String dbp, String bpm) {
        // monitorType 1 opens the blood-pressure form, the same value the detail screen is given
        // in the arrows test.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddRecordsActivity.class).putExtra("monitorType", 1);
        AddRecordsActivity add = open(AddRecordsActivity.class, intent);
        type(add, R.id.ssy_edt, sbp);
        type(add, R.id.szy_edt, dbp);
        type(add, R.id.xl_edt, bpm);
        action(add).performClick();
        // Saving finishes the form, and waiting for that makes each record save before the next
        // one is added.
        waitFor(add::isFinishing);
    }

    @Test
    public void aBloodPressureRecordShowsInTheCurveAndInItsMonth() {
        logIn("13911000001", IDCARD);
        HealthToolHomeActivity home = open(HealthToolHomeActivity.class, null);
        home.findViewById(R.id.layout_xy).performClick();
        CommonActivity curve = open(CommonActivity.class, nextIntent(CommonActivity.class));
        View bp = page(curve, BloodPressureFragment.class);
        LineChart chart = bp.findViewById(R.id.line_chart);
        waitFor(() -> text(bp, R.id.ssy_tv).length() > 0);
        // The summary shows the goal before any record exists, while the chart has no data yet.
        assertEquals("收缩压  140 mmHg", text(bp, R.id.ssy_tv));
        assertNull(chart.getData());

        action(curve).performClick();
        AddRecordsActivity add = open(AddRecordsActivity.class, nextIntent(AddRecordsActivity.class));
        assertEquals("新增血压记录", text(add.getWindow().getDecorView(), R.id.title_tv));
        type(add, R.id.ssy_edt, "150");
        type(add, R.id.szy_edt, "95");
        action(add).performClick();
        // With the heart rate empty, saving is refused with a toast and the form stays open.
        assertEquals("请输入心率", toast());
        type(add, R.id.xl_edt, "72");
        action(add).performClick();
        waitFor(add::isFinishing);
        assertEquals("保存成功", toast());

        waitFor(() -> chart.getData() != null);
        LineData drawn = chart.getData();
        // Three data sets are drawn; index 0 holds the systolic values and index 1 the diastolic
        // values.
        assertEquals(3, drawn.getDataSetCount());
        assertEquals(150f, drawn.getDataSetByIndex(0).getYVals().get(0).getVal(), 0f);
        assertEquals(95f, drawn.getDataSetByIndex(1).getYVals().get(0).getVal(), 0f);
        // startsWith leaves room for whatever follows today's yyyy-MM-dd date in date_tv.
        assertTrue(text(bp, R.id.date_tv).startsWith(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date())));

        View list = page(curve, CommonFragment.class);
        RecyclerView months = list.findViewById(R.id.recyclerview);
        // The new account has one record, so the month list has exactly one row.
        waitFor(() -> months.getChildCount() == 1);
        View row = months.getChildAt(0);
        assertEquals(String.format("%02d月", Calendar.getInstance().get(Calendar.MONTH) + 1), text(row, R.id.month_tv));
        assertEquals("1次", text(row, R.id.times_tv));
        // The left arrow finds nothing earlier for this account and only shows a toast.
        list.findViewById(R.id.left_iv).performClick();
        assertEquals("没有数据了", toast());

        row.findViewById(R.id.item_layout).performClick();
        MeasureDetailActivity detail = open(MeasureDetailActivity.class, nextIntent(MeasureDetailActivity.class));
        RecyclerView records = detail.findViewById(R.id.recyclerview);
        waitFor(() -> records.getChildCount() == 1);
        assertEquals("150/95 mmHg", text(records.getChildAt(0), R.id.tv_mid));
        assertEquals("72 bpm", text(records.getChildAt(0), R.id.detail_tv));
        // 150/95 lies above the 140 mmHg systolic goal shown earlier, so the row shows the up
        // arrow.
        assertEquals(R.drawable.ic_m_up, arrow(records.getChildAt(0)));
    }

    @Test
    public void bloodPressureArrowsPointTheWayTheValueLeftTheGoal() {
        logIn("13911000002", IDCARD);
        // With the goal below of 140/90 upper and 90/60 lower: 150 and 95 each pass an upper limit
        // (up), 85/55 falls under both lower limits (down), and 120/80 lies within range (no
        // arrow).
        addBloodPressure("150", "80", "70");
        addBloodPressure("130", "95", "70");
        addBloodPressure("85", "55", "70");
        addBloodPressure("120", "80", "70");

        // The month and the goal are passed straight to the detail screen, so the arrows depend
        // only on this goal and not on the account's stored one.
        YearVo month = new YearVo();
        month.monthday = new SimpleDateFormat("yyyy-MM", Locale.getDefault()).format(new Date());
        month.month = Calendar.getInstance().get(Calendar.MONTH) + 1;
        TargetVo goal = new TargetVo();
        goal.sbp = 140;
        goal.dbp = 90;
        goal.minsdp = 90;
        goal.mindbp = 60;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MeasureDetailActivity.class)
                .putExtra("monitorType", 1).putExtra("yearVo", month).putExtra("targetVo", goal);
        MeasureDetailActivity detail = open(MeasureDetailActivity.class, intent);
        RecyclerView records = detail.findViewById(R.id.recyclerview);
        waitFor(() -> records.getChildCount() == 4);
        // Rows are keyed by their reading, so the check does not depend on the order in which the
        // list sorts them.
        Map<String, Integer> arrows = new HashMap<>();
        for (int i = 0; i < 4; i++) {
            arrows.put(text(records.getChildAt(i), R.id.tv_mid), arrow(records.getChildAt(i)));
        }
        assertEquals(R.drawable.ic_m_up, (int) arrows.get("150/80 mmHg"));
        assertEquals(R.drawable.ic_m_up, (int) arrows.get("130/95 mmHg"));
        assertEquals(R.drawable.ic_m_down, (int) arrows.get("85/55 mmHg"));
        assertEquals(0, (int) arrows.get("120/80 mmHg"));
    }

    @Test
    public void aSugarRecordOfAChosenTypeThenGoalsWithADecimalLimitSavedTwice() {
        logIn("13911000003", IDCARD);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonActivity.class)
                .putExtra("source", 3).putExtra("title", "血糖监测");
        CommonActivity curve = open(CommonActivity.class, intent);
        View sugar = page(curve, BloodSugarFragment.class);
        waitFor(() -> text(sugar, R.id.cq_tv).length() > 0);
        // Before any change, the pre-meal range is the 4.4-7 goal.
        assertEquals("餐前 4.4-7 mmol/L", text(sugar, R.id.cq_tv));

        action(curve).performClick();
        AddRecordsActivity add = open(AddRecordsActivity.class, nextIntent(AddRecordsActivity.class));
        add.findViewById(R.id.type_tv).performClick();
        Dialog types = ShadowDialog.getLatestDialog();
        RecyclerView list = types.findViewById(R.id.recyclerview);
        // The dialog's list gets its children only after the looper runs. Position 4 is the type
        // the next assertion expects, 午餐后.
        shadowOf(Looper.getMainLooper()).idle();
        list.getChildAt(4).performClick();
        assertEquals("午餐后", text(add.getWindow().getDecorView(), R.id.type_tv));
        type(add, R.id.xt_edt, "9.5");
        action(add).performClick();
        waitFor(add::isFinishing);
        LineChart chart = sugar.findViewById(R.id.line_chart);
        waitFor(() -> chart.getData() != null);
        // The single 9.5 reading is the first point of data set 0.
        assertEquals(9.5f, chart.getData().getDataSetByIndex(0).getYVals().get(0).getVal(), 0f);

        sugar.findViewById(R.id.set_goal_iv).performClick();
        SetGoalActivity goals = open(SetGoalActivity.class, nextIntent(SetGoalActivity.class));
        // The goal form opens filled with the current lower limit, 4.4.
        assertEquals("4.4", ((EditText) goals.findViewById(R.id.et_xtd)).getText().toString());
        // An empty et_bs is refused with 输入有误 and the form stays open.
        type(goals, R.id.et_bs, "");
        action(goals).performClick();
        assertEquals("输入有误", toast());
        type(goals, R.id.et_bs, "10000");
        type(goals, R.id.et_xtd, "3.9");
        type(goals, R.id.et_kfxt, "6");
        type(goals, R.id.et_chxt, "8");
        action(goals).performClick();
        waitFor(goals::isFinishing);
        assertEquals("保存成功", toast());
        // The curve already on screen shows the new limits as soon as the save succeeds, with 3.9
        // as the lower bound of both ranges.
        assertEquals("餐前 3.9-6 mmol/L", text(sugar, R.id.cq_tv));
        assertEquals("餐后 3.9-8 mmol/L", text(sugar, R.id.ch_tv));
        // the same screen's goal saved again
        sugar.findViewById(R.id.set_goal_iv).performClick();
        SetGoalActivity goals2 = open(SetGoalActivity.class, nextIntent(SetGoalActivity.class));
        // A second save from the same curve must also succeed and show its toast.
        type(goals2, R.id.et_bs, "12000");
        action(goals2).performClick();
        waitFor(goals2::isFinishing);
        assertEquals("保存成功", toast());

        // A newly opened curve loads the goal again, so the wait is for the exact text saved
        // above.
        CommonActivity again = open(CommonActivity.class, intent);
        View sugarAgain = page(again, BloodSugarFragment.class);
        waitFor(() -> text(sugarAgain, R.id.cq_tv).equals("餐前 3.9-6 mmol/L"));
    }

    @Test
    public void aGoalSavedWhileACurveIsStillLoadingThrowsNothing() throws Exception {
        logIn("13911000004", IDCARD);
        // the summary text each curve (source 1 to 4) fills from its load
        int[] summary = {0, R.id.goal_tv, R.id.ssy_tv, R.id.cq_tv, R.id.goal_tv};
        for (int source = 1; source <= 4; source++) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonActivity.class).putExtra("source", source);
            // The curve is opened and the goal event posted inside whileHoldingAnswers, while the
            // curve's load has not yet answered, as the test's name sets out.
            CommonActivity curve = backend.whileHoldingAnswers(() -> {
                CommonActivity opened = open(CommonActivity.class, intent);
                shadowOf(Looper.getMainLooper()).idle();
                // as SetGoalActivity tells every open curve once a goal is saved
                EventBus.getDefault().post(new TargetHolder(new TargetVo()));
                return opened;
            });
            int id = summary[source];
            // The load still completes afterwards and fills the summary, showing that the early
            // event left the screen working.
            waitFor(() -> text(curve, id).length() > 0);
        }
        // a subscriber that throws is logged by EventBus as an error
        assertTrue(ShadowLog.getLogsForTag("EventBus").stream().noneMatch(log -> log.type == Log.ERROR));
    }

    @Test
    public void theSugarGaugePointsAtItsStartUntilItHasAValue() throws Exception {
        logIn("13911000005", IDCARD);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonActivity.class).putExtra("source", 3);
        // This list collects the bounds of every path the gauge draws.
        List<RectF> pointers = new ArrayList<>();
        CommonActivity curve = backend.whileHoldingAnswers(() -> {
            CommonActivity opened = open(CommonActivity.class, intent);
            View gauge = opened.findViewById(R.id.sugar_view);
            // An exact 300x300 measure and layout gives the gauge a known size, which the centre
            // checked below depends on.
            gauge.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
            gauge.layout(0, 0, 300, 300);
            // The Canvas subclass records each path's bounds in place of drawing it. Other calls
            // still draw into the bitmap and are not recorded.
            gauge.draw(new Canvas(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)) {
                @Override
                public void drawPath(Path path, Paint paint) {
                    RectF bounds = new RectF();
                    path.computeBounds(bounds, true);
                    pointers.add(bounds);
                }
            });
            return opened;
        });
        // the ring (centre 150,153) starts at 120°: below and left of its centre
        assertEquals(1, pointers.size());
        // Screen y grows downward, so a centre y greater than 153 is below the ring's centre, and
        // x below 150 is left of it.
        assertTrue(pointers.get(0).centerX() < 150 && pointers.get(0).centerY() > 153);
        // The held load still answers later, and the test waits for the summary text before it
        // ends.
        waitFor(() -> text(curve, R.id.cq_tv).length() > 0);
    }

    @Test
    public void recordsOfTheSameTimeSortAsEqual() {
        MeasureDetailVo first = new MeasureDetailVo();
        MeasureDetailVo second = new MeasureDetailVo();
        first.adddate = second.adddate = 1500000000000L;
        // Equal adddate values compare as 0. One millisecond more gives -1 one way and 1 the
        // other, so records sort by ascending time.
        assertEquals(0, first.compareTo(second));
        second.adddate++;
        assertEquals(-1, first.compareTo(second));
        assertEquals(1, second.compareTo(first));
    }
}

/*
 * Lets the user enter one health measurement by hand and posts it to the server. monitorType,
 * injected from the route's Intent, selects which input section is shown, which fields
 * validateInput requires and which MeasureDataVo fields buildJsonData fills. The date and time
 * start at the current moment and can be changed with picker dialogs that are built on first use;
 * picking a time also sets a matching sugar type. Tapping the menu's save text runs validateInput
 * and then submitRecord, whose success posts a RecordSavedEvent on EventBus and closes the screen.
 */
package com.dallavan.health_tool.activity;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.UserStore;
import com.dallavan.baselib.activity.base.BaseActivity;
import com.dallavan.baselib.network.HttpRequest;
import com.dallavan.baselib.util.KeyboardUtil;
import com.dallavan.baselib.util.RequestUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.util.ViewUtil;
import com.dallavan.baselib.view.round.RoundLinearLayout;
import com.dallavan.baselib.view.round.RoundTextView;
import com.dallavan.health_tool.R;
import com.dallavan.health_tool.event.RecordSavedEvent;
import com.dallavan.health_tool.model.MeasureDataVo;
import com.dallavan.health_tool.view.SugarTypeDialog;

import org.greenrobot.eventbus.EventBus;

import java.util.Calendar;
import java.util.Locale;

@Route(path = "/health_tool/AddRecordsActivity")
public class AddRecordsActivity extends BaseActivity {

    /**
     * The switches in initViews, validateInput and buildJsonData treat 1 as blood pressure, 2 as
     * blood sugar, 3 as weight and 4 as steps; any other value shows no input section, passes
     * validation and submits measureData with nothing set.
     */
    @Autowired
    public int monitorType;                         //测量类型

    private RoundTextView dateView;
    private RoundTextView timeView;
    private EditText systolicEdit;                  //收缩压
    private EditText diastolicEdit;                 //舒张压
    private EditText heartRateEdit;                 //心率
    private RoundTextView typeView;
    private EditText sugarEdit;                     //血糖
    private EditText weightEdit;                    //体重
    private EditText stepEdit;                      //步数
    /**
     * Hold yyyy-MM-dd and HH:mm strings that submitRecord joins into the adddate parameter; both
     * start as the current date and time.
     */
    private String selectedDate;
    private String selectedTime;

    private HttpRequest request;
    private DatePickerDialog datePickerDialog;
    private TimePickerDialog timePickerDialog;
    /**
     * Captured when the activity is created and only read afterwards; it seeds the initial date
     * and time texts and each picker's starting value when that dialog is first built.
     */
    Calendar calendar = Calendar.getInstance();
    /**
     * buildJsonData sets only the fields for the current monitorType, so fields of other types are
     * never written here.
     */
    private MeasureDataVo measureData = new MeasureDataVo();
    /**
     * Starts at 2 without typeView's label being set; the dialog listener and updateSugarType each
     * overwrite it and update the label together.
     */
    private int sugarType = 2;  //血糖类型，即 MeasureDataVo.sugarList 的下标

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.health_tool_activity_add_records);
        ViewUtil.applyInsets(findViewById(android.R.id.content));
        // Injection must run before initViews, which reads monitorType to pick the toolbar title
        // and the visible section.
        ARouter.getInstance().inject(this);

        initViews();
        initListeners();
    }

    /**
     * 设置基础信息项的监听器
     */
    private void initListeners() {
        // Both the label and the index come from the dialog, so typeView's text and sugarType stay
        // in step.
        SugarTypeDialog.OnTypeSelectedListener listener = (type, index) -> {
            typeView.setText(type);
            sugarType = index;
        };

        typeView.setOnClickListener(v -> new SugarTypeDialog(context, listener).show());
        dateView.setOnClickListener(v -> {
            // The dialog is built on the first tap only and then reused, so later taps reopen it
            // at the last chosen date.
            if (datePickerDialog == null) {
                KeyboardUtil.hideSoftInput(this);
                datePickerDialog = new DatePickerDialog(context, R.style.MyDatePickerDialogTheme, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        selectedDate = formatDate(year, month, day);
                        dateView.setText(selectedDate);
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                // Future dates cannot be picked; the limit is the current time at the moment the
                // dialog is built.
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            }
            datePickerDialog.show();
        });
        timeView.setOnClickListener(v -> {
            if (timePickerDialog == null) {
                KeyboardUtil.hideSoftInput(this);
                timePickerDialog = new TimePickerDialog(context, R.style.MyDatePickerDialogTheme, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        selectedTime = formatTime(hourOfDay, minute);
                        timeView.setText(selectedTime);
                        // Picking a time replaces any sugar type chosen earlier in the dialog.
                        updateSugarType(hourOfDay, minute);
                    }
                }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE),
                        true);
            }
            timePickerDialog.show();
        });
    }

    /**
     * Maps the time of day to a sugarList index by minutes since midnight: 0–299 gives 0, 300–479
     * gives 1, 480–599 gives 2, 600–749 gives 3, 750–959 gives 4, 960–1139 gives 5, 1140–1259
     * gives 6 and 1260–1439 gives 7. For example, 07:30 is 450 minutes and gives index 1. An hour
     * of 0–23 and a minute of 0–59 always fall in one of these ranges.
     */
    private void updateSugarType(int hourOfDay, int minute) {
        int totalMinutes = hourOfDay * 60 + minute;
        if (totalMinutes >= 0 && totalMinutes < 300) {
            sugarType = 0;
        } else if (totalMinutes >= 300 && totalMinutes < 480) {
            sugarType = 1;
        } else if (totalMinutes >= 480 && totalMinutes < 600) {
            sugarType = 2;
        } else if (totalMinutes >= 600 && totalMinutes < 750) {
            sugarType = 3;
        } else if (totalMinutes >= 750 && totalMinutes < 960) {
            sugarType = 4;
        } else if (totalMinutes >= 960 && totalMinutes < 1140) {
            sugarType = 5;
        } else if (totalMinutes >= 1140 && totalMinutes < 1260) {
            sugarType = 6;
        } else if (totalMinutes >= 1260 && totalMinutes < 1440) {
            sugarType = 7;
        }

        typeView.setText(MeasureDataVo.sugarList.get(sugarType));
    }

    private void initViews() {
        dateView = findViewById(R.id.date_tv);
        timeView = findViewById(R.id.time_tv);

        stepEdit = findViewById(R.id.bs_edt);
        systolicEdit = findViewById(R.id.ssy_edt);
        diastolicEdit = findViewById(R.id.szy_edt);
        heartRateEdit = findViewById(R.id.xl_edt);

        typeView = findViewById(R.id.type_tv);
        sugarEdit = findViewById(R.id.xt_edt);
        weightEdit = findViewById(R.id.tz_edt);

        TextView subtitleTv = findViewById(R.id.subtitle_tv);
        RoundLinearLayout sportLayout = findViewById(R.id.sport_layout);
        LinearLayout pressureLayout = findViewById(R.id.pressure_layout);
        LinearLayout sugarLayout = findViewById(R.id.sugar_layout);
        RoundLinearLayout weightLayout = findViewById(R.id.weight_layout);

        // Calendar months are zero-based; formatDate adds one.
        selectedDate = formatDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        selectedTime = formatTime(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
        dateView.setText(selectedDate);
        timeView.setText(selectedTime);

        // Each case sets the toolbar title and subtitle and makes one input section visible; the
        // default case calls neither initToolbar nor setVisibility.
        switch (monitorType) {
            case 1:
                initToolbar("新增血压记录");

                subtitleTv.setText("手动录入血压测量结果");
                pressureLayout.setVisibility(View.VISIBLE);
                break;
            case 2:
                initToolbar("新增血糖记录");

                subtitleTv.setText("手动录入血糖测量结果");
                sugarLayout.setVisibility(View.VISIBLE);
                break;
            case 3:
                initToolbar("新增体重记录");

                subtitleTv.setText("手动录入体重结果");
                weightLayout.setVisibility(View.VISIBLE);
                break;
            case 4:
                initToolbar("新增运动记录");

                subtitleTv.setText("手动录入运动结果");
                sportLayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * 时间格式化
     */
    public String formatTime(int hour, int minute) {
        // Both parts are zero-padded to two digits, so hour 9 and minute 5 give "09:05".
        String hourStr = String.format(Locale.getDefault(), "%02d", hour);
        String minuteStr = String.format(Locale.getDefault(), "%02d", minute);
        return hourStr + ":" + minuteStr;
    }

    /**
     * 日期格式化
     */
    public String formatDate(int year, int month, int day) {
        // DatePicker and Calendar months are zero-based, so one is added; month 0 and day 7 become
        // "01" and "07".
        String monthStr = String.format(Locale.getDefault(), "%02d", month + 1);
        String dayStr = String.format(Locale.getDefault(), "%02d", day);
        return year + "-" + monthStr + "-" + dayStr;
    }

    /**
     * 验证用户输入数据的合法性
     */
    private void validateInput() {
        // The keyboard is hidden first; when a check fails it is reopened on the empty field that
        // needs filling.
        KeyboardUtil.hideSoftInput(this);
        switch (monitorType) {
            case 1:
                // Checks run in order and stop at the first empty field, so only one message shows
                // at a time. Only emptiness is checked here; the text is parsed later in
                // buildJsonData.
                if (TextUtils.isEmpty(systolicEdit.getText().toString())) {
                    ToastUtil.show("请输入收缩压");
                    KeyboardUtil.showSoftInput(context, systolicEdit);
                    return;
                }

                if (TextUtils.isEmpty(diastolicEdit.getText().toString())) {
                    ToastUtil.show("请输入舒张压");
                    KeyboardUtil.showSoftInput(context, diastolicEdit);
                    return;
                }

                if (TextUtils.isEmpty(heartRateEdit.getText().toString())) {
                    ToastUtil.show("请输入心率");
                    KeyboardUtil.showSoftInput(context, heartRateEdit);
                    return;
                }
                break;
            case 2:
                if (TextUtils.isEmpty(sugarEdit.getText().toString())) {
                    ToastUtil.show("请输入血糖");
                    KeyboardUtil.showSoftInput(context, sugarEdit);
                    return;
                }
                break;
            case 3:
                if (TextUtils.isEmpty(weightEdit.getText().toString())) {
                    ToastUtil.show("请输入体重");
                    KeyboardUtil.showSoftInput(context, weightEdit);
                    return;
                }
                break;
            case 4:
                if (TextUtils.isEmpty(stepEdit.getText().toString())) {
                    ToastUtil.show("请输入步数");
                    KeyboardUtil.showSoftInput(context, stepEdit);
                    return;
                }
                break;
        }
        // Reached only when every required field for monitorType is non-empty, or when the type
        // matches no case.
        submitRecord();
    }

    /**
     * 保存用户记录
     */
    private void submitRecord() {
        showLoadingMessage("保存中...");
        // One HttpRequest is created on the first save and reused, and onDestroy hands that same
        // instance to RequestUtil.cancel.
        if (request == null) {
            request = new HttpRequest();
        }

        // Seconds are fixed at 00, giving the form yyyy-MM-dd HH:mm:ss.
        String date = selectedDate + " " + selectedTime + ":00";

        // buildJsonData runs while the parameters are assembled, before execute; hideLoading is
        // registered as the finish listener to clear the message shown at the start.
        request.setUrl("auth/healthmonitor/add")
                .addParam("monitortype", String.valueOf(monitorType))
                .addParam("adddate", date)
                .addParam("jsondata", buildJsonData())
                .addParam("uid", UserStore.getLoginUser().id)
                .setSuccessListener((msg, data, extra) -> {
                    ToastUtil.show("保存成功");
                    // Subscribers on EventBus receive RecordSavedEvent before this screen closes.
                    EventBus.getDefault().post(new RecordSavedEvent());
                    finish();
                })
                .setErrorListener((code, message) -> ToastUtil.show(message))
                .setFinishListener(this::hideLoading).execute();
    }

    /**
     * Parses the current type's fields into measureData and serializes the whole object with
     * fastjson. Blood pressure and steps are parsed as int, sugar and weight as double, and a
     * sugar record also stores sugarType. Fields of other types keep their defaults in the JSON.
     */
    private String buildJsonData() {
        switch (monitorType) {
            case 1:
                measureData.dbp = Integer.parseInt(diastolicEdit.getText().toString());
                measureData.sbp = Integer.parseInt(systolicEdit.getText().toString());
                measureData.bpm = Integer.parseInt(heartRateEdit.getText().toString());
                break;
            case 2:
                measureData.sugar = Double.parseDouble(sugarEdit.getText().toString());
                measureData.sugartype = sugarType;
                break;
            case 3:
                measureData.weight = Double.parseDouble(weightEdit.getText().toString());
                break;
            case 4:
                measureData.step = Integer.parseInt(stepEdit.getText().toString());
                break;
        }
        return JSON.toJSONString(measureData);
    }

    /**
     * The save action is a TextView set as the menu item's action view, so its click listener, not
     * onOptionsItemSelected, starts validation.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.base_menu_common_tv, menu);
        MenuItem menuItem = menu.findItem(R.id.item_common);
        TextView titleTv = (TextView) menuItem.getActionView();
        titleTv.setText("保存");
        titleTv.setOnClickListener(v -> validateInput());
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passes the shared request, which is still null if nothing was saved, to
        // RequestUtil.cancel as the screen is torn down.
        RequestUtil.cancel(request);
    }
}

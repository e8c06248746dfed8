/*
 * Shows one doctor's profile and schedule, and lets the user pick a half-day and then a number
 * before moving on to appointment confirmation. onCreate injects department and doc from the
 * Intent, builds the header and the schedule list, wires the resume tap, and requests
 * listSchedule. Each schedule row shows morning and afternoon badges according to its timeFlag.
 * Tapping an available badge stores selectedSchedule and requests listNumber for that half-day. A
 * non-empty result opens NumberSelectDialog, and the chosen number is passed to
 * AppointConfirmActivity together with the department, doctor and schedule. An AppointSuccessEvent
 * closes this activity.
 */
package com.dallavan.appoint.activity.appoint;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.dallavan.appoint.R;
import com.dallavan.appoint.dialog.NumberSelectDialog;
import com.dallavan.appoint.event.AppointSuccessEvent;
import com.dallavan.appoint.model.ChildDeptVo;
import com.dallavan.appoint.model.DocVo;
import com.dallavan.appoint.model.NumberVo;
import com.dallavan.appoint.model.ScheduleVo;
import com.dallavan.baselib.UserStore;
import com.dallavan.baselib.activity.base.BaseActivity;
import com.dallavan.baselib.adapter.AdapterViewHolder;
import com.dallavan.baselib.adapter.SimpleAdapter;
import com.dallavan.baselib.network.HttpRequest;
import com.dallavan.baselib.util.DateUtils;
import com.dallavan.baselib.util.RequestUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.MaxRecyclerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/appoint/SelectNumberActivity")
public class SelectNumberActivity extends BaseActivity {
    /**
     * Backing list for scheduleAdapter. loadSchedules appends to it without clearing, and it runs
     * once per activity, from onCreate.
     */
    private List<ScheduleVo> schedules = new ArrayList<>();
    private SimpleAdapter<ScheduleVo> scheduleAdapter;
    private HttpRequest scheduleRequest;

    /**
     * Set by a badge click just before loadNumbers runs. loadNumbers sends its scheduleDate, and
     * the number listener forwards the schedule to the confirm screen.
     */
    private ScheduleVo selectedSchedule;
    /**
     * One request object is reused for every badge tap.
     */
    private HttpRequest numberRequest;

    /**
     * The key names match the extras that SelectDocActivity puts on its navigation.
     */
    @Autowired(name = "deptVo")
    public ChildDeptVo department;

    @Autowired(name = "docVo")
    public DocVo doc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.appoint_activity_select_number);

        // Must precede initDoctorView and loadSchedules, which both dereference doc and
        // department.
        ARouter.getInstance().inject(this);
        initDoctorView();
        setResumeClick();
        loadSchedules();
    }

    private void initDoctorView() {
        initToolbar("医生主页");

        TextView nameTv = findViewById(R.id.doc_name_tv);
        TextView deptTv = findViewById(R.id.dept_tv);
        TextView levelTv = findViewById(R.id.level_tv);
        TextView hospitalTv = findViewById(R.id.hosp_tv);
        TextView resumeTv = findViewById(R.id.resume_tv);
        ImageView headIv = findViewById(R.id.header_iv);
        ImageView typeIv = findViewById(R.id.type_iv);

        nameTv.setText(doc.doctorName);
        deptTv.setText(department.departmentName);
        levelTv.setText(doc.doctorLevel);
        hospitalTv.setText(UserStore.getHospital().title);
        resumeTv.setText(doc.getDocResume());
        // The type icon is made visible only when doctorType is 1; in every other case it keeps
        // its layout visibility.
        if (doc.doctorType == 1) {
            typeIv.setVisibility(View.VISIBLE);
        }

        Glide.with(context).load(doc.getDocHeadUrl())
                .apply(new RequestOptions()
                        .circleCrop()
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .placeholder(R.drawable.appoint_avatar_doc)
                        .error(R.drawable.appoint_avatar_doc))
                .into(headIv);

        // The adapter is created here, inside the header setup, so it exists before loadSchedules
        // can notify it.
        initScheduleList();
    }

    private void setResumeClick() {
        findViewById(R.id.resume_tv).setOnClickListener(v -> {
            // A null or empty resume shows a toast instead of opening DocInfoActivity.
            if (TextUtils.isEmpty(doc.doctorResume)) {
                ToastUtil.show("该医生暂无简介");
            } else {
                ARouter.getInstance()
                    .build("/appoint/DocInfoActivity")
                    .withParcelable("docVo", doc)
                    .navigation();
            }
        });
    }

    private void initScheduleList() {
        scheduleAdapter = new SimpleAdapter<ScheduleVo>(context, R.layout.appoint_ite_schedule, schedules) {
            @Override
            protected void convert(AdapterViewHolder holder, ScheduleVo item, int position) {
                // scheduleDate is parsed with the "yyyy-MM-dd" pattern, and the resulting Date
                // supplies both the weekday label and the displayed date.
                Date date = DateUtils.parse("yyyy-MM-dd", item.scheduleDate);
                holder.setText(R.id.week_tv, DateUtils.getWeekDay(date));
                holder.setText(R.id.date_tv, DateUtils.formatDate(date));

                TextView morningTv = holder.findView(R.id.morning_tv);
                TextView afternoonTv = holder.findView(R.id.afternoon_tv);
                // Rows are recycled, so every branch sets the visibility of both badges.
                // showMorning and showAfternoon set VISIBLE first, and an unknown timeFlag hides
                // both badges.
                switch (item.timeFlag) {
                    case ScheduleVo.MORNING_AND_AFTERNOON:
                        showMorning(morningTv, item);
                        showAfternoon(afternoonTv, item);
                        break;

                    case ScheduleVo.MORNING:
                        showMorning(morningTv, item);
                        holder.setVisible(R.id.afternoon_tv, false);
                        break;

                    case ScheduleVo.AFTERNOON:
                        showAfternoon(afternoonTv, item);
                        holder.setVisible(R.id.morning_tv, false);
                        break;

                    default:
                        holder.setVisible(R.id.morning_tv, false);
                        holder.setVisible(R.id.afternoon_tv, false);
                        break;
                }
            }
        };

        MaxRecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(scheduleAdapter);
    }

    private void showMorning(TextView view, ScheduleVo vo) {
        view.setVisibility(View.VISIBLE);
        // The checks run in order: suspended, then full, then available. So a half-day that is
        // both suspended and full shows the suspended text, and one matching none of the cases is
        // hidden.
        if (vo.isMorningStop()) {
            setStatusView(view, "停诊", R.drawable.appoint_gray_bg);
        } else if (vo.isMorningFull()) {
            setStatusView(view, "约满", R.drawable.appoint_gray_bg);
        } else if (vo.scheduleCount > 0) {
            bindAvailable(view, vo, String.valueOf(ScheduleVo.MORNING));
        } else {
            view.setVisibility(View.GONE);
        }
    }

    private void showAfternoon(TextView view, ScheduleVo vo) {
        view.setVisibility(View.VISIBLE);
        if (vo.isAfternoonStop()) {
            setStatusView(view, "停诊", R.drawable.appoint_gray_bg);
        } else if (vo.isAfternoonFull()) {
            setStatusView(view, "约满", R.drawable.appoint_gray_bg);
        } else if (vo.hasNum()) {
            bindAvailable(view, vo, String.valueOf(ScheduleVo.AFTERNOON));
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Gray background and not clickable; used for the suspended and full states.
     */
    private void setStatusView(TextView view, String text, int resId) {
        view.setText(text);
        view.setBackground(ContextCompat.getDrawable(context, resId));
        view.setClickable(false);
    }

    /**
     * timeFlag is the ScheduleVo half-day constant turned into a string, and loadNumbers sends it
     * unchanged as the listNumber timeFlag parameter.
     */
    private void bindAvailable(TextView textView, ScheduleVo vo, String timeFlag) {
        textView.setText("有号");
        textView.setBackground(ContextCompat.getDrawable(context, R.drawable.appoint_schedule_bg));
        textView.setOnClickListener(v -> {
            // The assignment must come before loadNumbers, because the request reads
            // selectedSchedule.scheduleDate.
            selectedSchedule = vo;
            loadNumbers(timeFlag);
        });
    }

    private void loadSchedules() {
        // The loading indicator stays up until the finish listener hides it.
        showLoading();
        if (scheduleRequest == null) {
            scheduleRequest = new HttpRequest();
        }
        scheduleRequest
                .setUrl("auth/appointment/listSchedule")
                .addParam("hospitalCode", UserStore.getHospital().code)
                .addParam("departmentCode", department.departmentCode)
                .addParam("doctorCode", doc.doctorCode)
                .addParam("doctorType", doc.doctorType + "")
                .setSuccessListener((msg, body, extra) -> {
                    List<ScheduleVo> list = JSON.parseArray(body, ScheduleVo.class);
                    // A non-empty result is appended and the adapter refreshed. A null or empty
                    // result only shows a toast and leaves the list empty.
                    if (list != null && list.size() > 0) {
                        schedules.addAll(list);
                        scheduleAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtil.show("未查询到相关数据");
                    }
                })
                .setErrorListener((code, message) -> ToastUtil.show(message))
                .setFinishListener(this::hideLoading)
                .execute();
    }

    /**
     * Sends the selected schedule's date plus doctorType turned into a string by concatenation, so
     * 1 becomes "1".
     */
    private void loadNumbers(String timeFlag) {
        showLoading();
        if (numberRequest == null) {
            numberRequest = new HttpRequest();
        }
        numberRequest
                .setUrl("auth/appointment/listNumber")
                .addParam("hospitalCode", UserStore.getHospital().code)
                .addParam("departmentCode", department.departmentCode)
                .addParam("doctorCode", doc.doctorCode)
                .addParam("schedulingDate", selectedSchedule.scheduleDate)
                .addParam("doctorType", doc.doctorType + "")
                .addParam("timeFlag", timeFlag)
                .setSuccessListener((msg, body, extra) -> {
                    List<NumberVo> list = JSON.parseArray(body, NumberVo.class);
                    // The dialog reports a position in this same list, so list.get(position) is
                    // the NumberVo the user picked.
                    if (list != null && list.size() > 0) {
                        NumberSelectDialog dialog = new NumberSelectDialog(context);
                        dialog
                                .addNumbers(list)
                                .setOnNumberSelectListener(position ->
                                ARouter.getInstance()
                                .build("/appoint/AppointConfirmActivity")
                                .withParcelable("deptVo", department)
                                .withParcelable("docVo", doc)
                                .withParcelable("scheduleVo", selectedSchedule)
                                .withParcelable("numberVo", list.get(position))
                                .navigation())
                                .show();
                    } else {
                        // An empty or null number list shows a toast and opens no dialog.
                        ToastUtil.show("无号源");
                    }
                })
                .setErrorListener((code, message) -> ToastUtil.show(message))
                .setFinishListener(this::hideLoading)
                .execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels both requests so that neither delivers callbacks after the screen is destroyed.
        RequestUtil.cancel(scheduleRequest);
        RequestUtil.cancel(numberRequest);
    }

    /**
     * Closes this screen once an appointment succeeds, on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppointSuccessEvent(AppointSuccessEvent event) {
        finish();
    }
}

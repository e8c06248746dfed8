/*
 * Shows the confirmation screen for a department, doctor, schedule and slot passed in by route,
 * loads the current family member's cards and submits the booking. onCreate injects the route
 * arguments before initViews reads them, then wires clicks and starts loadCards. loadCards stores
 * the first returned card in the inherited card field, which both the submit click and the submit
 * response consult. A successful submission goes either to the appointment list or to the pay
 * page, and each path posts AppointSuccessEvent and finishes.
 */
package com.dallavan.appoint.activity.appoint;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.dallavan.appoint.R;
import com.dallavan.appoint.event.AppointSuccessEvent;
import com.dallavan.appoint.model.AppointConfirmVo;
import com.dallavan.appoint.model.ChildDeptVo;
import com.dallavan.appoint.model.DocVo;
import com.dallavan.appoint.model.NumberVo;
import com.dallavan.appoint.model.ScheduleVo;
import com.dallavan.baselib.UserStore;
import com.dallavan.baselib.activity.BaseChangeFamilyActivity;
import com.dallavan.baselib.util.FormatUtil;
import com.dallavan.baselib.util.IdCardUtil;
import com.dallavan.baselib.util.RequestUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.model.CardVo;
import com.dallavan.baselib.network.HttpRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * <p>AppointConfirmActivity</p>
 * <p>Description: 预约确认页.</p>
 */
@Route(path = "/appoint/AppointConfirmActivity")
public class AppointConfirmActivity extends BaseChangeFamilyActivity {

    /**
     * 科室
     */
    @Autowired
    public ChildDeptVo dept;

    /**
     * 医生
     */
    @Autowired
    public DocVo doc;

    /**
     * 排班信息
     */
    @Autowired
    public ScheduleVo schedule;

    /**
     * 号表信息
     */
    @Autowired
    public NumberVo number;

    /**
     * Kept as a field so that onFamilyChanged can update the name after initViews has run.
     */
    private TextView familyNameView;

    /**
     * Created on the first submit and reused for later submits. It is still null if the user never
     * submitted.
     */
    private HttpRequest request;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.appoint_activity_confirm);
        // Must run before initViews, which dereferences dept, doc, schedule and number.
        ARouter.getInstance().inject(this);
        initViews();
        bindClickListeners();
        loadCards();
    }

    /**
     * Fetches the current family member's cards and keeps only the first one. card becomes null
     * when the list is empty, does not parse, or the call fails, so card tells whether the member
     * has any card. The loading indicator stays up until the finish listener runs.
     */
    private void loadCards() {
        showLoading();
        httpRequest.setUrl("auth/ainfo/card/list")
                .addParam("fid", family.id)
                .addParam("uid", UserStore.getLoginUser().id)
                .setSuccessListener((msg, body, extra) -> {
                    List<CardVo> cards = JSON.parseArray(body, CardVo.class);
                    // With three cards returned, card is set to cards.get(0) and the other two are
                    // ignored.
                    if (cards != null && cards.size() > 0) {
                        card = cards.get(0);
                    } else {
                        card = null;
                    }
                })
                .setErrorListener((code, msg) -> {
                    card = null;
                    ToastUtil.show(msg);
                })
                .setFinishListener(() -> {
                    hideLoading();
                    // nameView is a base-class view; the null check skips hiding it when it is
                    // absent.
                    if (nameView != null)
                        nameView.setVisibility(View.GONE);
                })
                .execute();
    }

    private void bindClickListeners() {
        findViewById(R.id.change_family_layout).setOnClickListener(v -> openChangeFamily());
        findViewById(R.id.submit_tv).setOnClickListener(v -> {
            // Same-day slots need a card: without one, the user is asked to bind a card instead of
            // submitting. Slots on later days submit with or without a card.
            if (number.isTodayNum()) {
                if (card != null)
                    submitAppointment();
                else
                    showBindCardDialog();
            } else {
                submitAppointment();
            }
        });
    }

    /**
     * 提交预约
     */
    private void submitAppointment() {
        showLoadingMessage("提交中...");
        if (request == null)
            request = new HttpRequest();
        // Combines route data (department, doctor, schedule and slot) with the current family
        // member's identity fields. The birth date is derived from the ID number by IdCardUtil.
        request.setUrl("auth/appointment/confirmAppointment")
                .addParam("hospitalCode", UserStore.getHospital().code)
                .addParam("departmentCode", dept.departmentCode)
                .addParam("doctorCode", doc.doctorCode)
                .addParam("appointmentType", String.valueOf(doc.doctorType))
                .addParam("scheduleDate", schedule.scheduleDate)
                .addParam("timeFlag", String.valueOf(number.timeFlag))
                .addParam("beginTime", number.beginTime)
                .addParam("endTime", number.endTime)
                .addParam("scheduleDetailId", number.serialNumber)
                .addParam("regFee", String.valueOf(number.regFee))
                .addParam("patientCode", "")
                .addParam("patientType", "")
                .addParam("patientMedicalCardType", "")
                .addParam("patientMedicalCardNumber", "")
                .addParam("patientName", family.name)
                .addParam("patientMobile", family.mobile)
                .addParam("outOrderNumber", "")
                .addParam("patientIdentityCardType", family.cardtype)
                .addParam("patientIdentityCardNumber", family.idcard)
                .addParam("deptName", dept.departmentName)
                .addParam("doctorLevel", doc.doctorLevel)
                .addParam("doctorName", doc.doctorName)
                .addParam("birthdate", IdCardUtil.getBirthday(family.idcard))
                .addParam("sex", family.sexcode)
                .setSuccessListener((msg, body, extra) -> {
                    AppointConfirmVo vo = JSON.parseObject(body, AppointConfirmVo.class);
                    // A later-day booking made without a card is finished at once, and the user
                    // goes to the appointment list. Same-day bookings, and later-day bookings with
                    // a card, go to the pay page with the family, card, both order numbers and the
                    // same-day flag. This happens only when the body parsed to an
                    // AppointConfirmVo.
                    if (!number.isTodayNum() && card == null) {
                        ToastUtil.show("预约成功");
                        ARouter.getInstance().build("/appoint/MyAppointActivity").navigation();
                        EventBus.getDefault().post(new AppointSuccessEvent());
                        finish();
                    } else {
                        if (vo != null) {
                            // 跳转支付页面
                            ARouter.getInstance().build("/appoint/AppointPayActivity")
                                    .withParcelable("familyVo", family)
                                    .withParcelable("cardVo", card)
                                    .withString("hisOrderNumber", vo.hisOrderNumber)
                                    .withString("outOrderNumber", vo.outOrderNumber)
                                    .withBoolean("isTodayNum", number.isTodayNum())
                                    .navigation();
                            EventBus.getDefault().post(new AppointSuccessEvent());
                            finish();
                        } else {
                            // When the body did not parse, the server message is shown, or a
                            // generic failure text when that message is empty.
                            if (TextUtils.isEmpty(msg))
                                ToastUtil.show("请求失败");
                            else
                                ToastUtil.show(msg);
                        }
                    }
                })
                .setErrorListener((code, msg) -> ToastUtil.show(msg))
                .setFinishListener(this::hideLoading)
                .execute();
    }

    /**
     * 初始化控件.
     */
    private void initViews() {
        initToolbar("预约确认");

        TextView docNameTV = findViewById(R.id.doc_name_tv);
        TextView deptTV = findViewById(R.id.dept_tv);
        TextView levelTV = findViewById(R.id.level_tv);
        TextView hospTV = findViewById(R.id.hosp_tv);
        ImageView imgIV = findViewById(R.id.header_iv);
        ImageView specialIV = findViewById(R.id.type_iv);
        TextView dateTV = findViewById(R.id.date_tv);
        TextView timeTV = findViewById(R.id.time_tv);
        TextView totalFeeTV = findViewById(R.id.price_tv);
        TextView addressTV = findViewById(R.id.address_tv);
        familyNameView = findViewById(R.id.family_tv);

        docNameTV.setText(doc.doctorName);
        deptTV.setText(dept.departmentName);
        levelTV.setText(doc.doctorLevel);
        hospTV.setText(UserStore.getHospital().title);

        dateTV.setText(schedule.scheduleDate);
        timeTV.setText(number.getTime());
        totalFeeTV.setText(FormatUtil.formatMoney(number.regFee));
        addressTV.setText(dept.deptAddress);

        // Starts with the current family member's name. onFamilyChanged replaces it with the
        // newly selected member's name.
        familyNameView.setText(family.name);

        // doctorType 1 reveals the badge. Other types leave it at its layout-defined visibility.
        if (doc.doctorType == 1) {
            specialIV.setVisibility(View.VISIBLE);
        }
        // The avatar is circle-cropped and not stored in the disk cache. The default doctor avatar
        // shows while loading and on error.
        Glide.with(context)
                .load(doc.getDocHeadUrl())
                .apply(new RequestOptions().circleCrop()
                        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
                        .placeholder(R.drawable.appoint_avatar_doc)
                        .error(R.drawable.appoint_avatar_doc))
                .into(imgIV);
    }

    @Override
    protected void onFamilyChanged() {
        // Refreshes the label from family and reloads cards, so card belongs to the newly selected
        // member before the next submit.
        familyNameView.setText(family.name);
        loadCards();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels only the submit request; the card list request is not cancelled here.
        RequestUtil.cancel(request);
    }
}

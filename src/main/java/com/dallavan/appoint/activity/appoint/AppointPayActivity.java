/*
 * Runs the payment page for a booked appointment. After injection and view setup, loadOrder
 * requests a budget for the order and card. On success it may restart a countdown from the
 * budget's time limit, then chains into loadPayTypes, which turns signed server data into the list
 * of channels to show. submitPay sends the order with the budget amount and hands the signed reply
 * to payHelper; failures reload the budget. budget, set by loadOrder, is read by submitPay,
 * buildPayBody and both WeChat handlers, so a budget must have loaded first.
 */
package com.dallavan.appoint.activity.appoint;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.dallavan.appoint.R;
import com.dallavan.baselib.UserStore;
import com.dallavan.baselib.activity.BasePayActivity;
import com.dallavan.baselib.arouter.IAppService;
import com.dallavan.baselib.event.PaySuccessEvent;
import com.dallavan.baselib.event.WechatPayFailedEvent;
import com.dallavan.baselib.event.WechatPaySuccessEvent;
import com.dallavan.baselib.util.FormatUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.model.BudgetVo;
import com.dallavan.baselib.model.CardVo;
import com.dallavan.baselib.model.FamilyVo;
import com.dallavan.baselib.model.PayBodyVo;
import com.dallavan.baselib.model.PayOrderVo;
import com.dallavan.baselib.model.PayTypeVo;
import com.pay.core.listener.ChannelListener;
import com.pay.core.listener.PayListener;
import com.pay.core.model.ChannelInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * <p>AppointPayActivity</p>
 * <p>Description: 确认支付页.</p>
 */
@Route(path = "/appoint/AppointPayActivity")
public class AppointPayActivity extends BasePayActivity {

    /**
     * Shown only for same-day numbers, and only once a budget with a time limit has loaded.
     */
    private LinearLayout timerLayout;
    private TextView timerTv;
    private TextView noPayTv;
    /**
     * loadOrder cancels any running timer before starting a new one, so only one counts down.
     * onDestroy cancels it and clears the field.
     */
    private CountDownTimer countDownTimer;

    @Autowired
    public FamilyVo family;
    @Autowired
    public CardVo card;
    @Autowired
    public String hisOrderNumber;
    @Autowired
    public String outOrderNumber;
    @Autowired
    public boolean isTodayNum;
    @Autowired
    public boolean isFromMyAppointActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.appoint_activity_pay);

        // Must precede initViews, which reads isTodayNum to decide whether the "don't pay now"
        // link shows.
        ARouter.getInstance().inject(this);

        initViews();
        initControls();
        loadOrder();
    }

    private void initViews() {
        initToolbar("在线支付");
        bindViews();
        timerLayout = findViewById(R.id.timer_layout);
        timerTv = findViewById(R.id.timer_tv);
        noPayTv = findViewById(R.id.no_pay_tv);

        // The no-pay link is offered only for later-day numbers. updateTimerVisibility hides it
        // again once a budget with a time limit arrives.
        if (!isTodayNum) {
            noPayTv.setVisibility(View.VISIBLE);
        } else {
            noPayTv.setVisibility(View.GONE);
        }
    }

    private void initControls() {
        setClickListeners();
        // The no-pay link and the toolbar close icon both exit through leavePage, the same path as
        // the back key and the timeout.
        noPayTv.setOnClickListener(v -> leavePage());
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.base_icon_close);
        toolbar.setNavigationOnClickListener(v -> leavePage());
    }

    private void leavePage() {
        // Unless the page came from MyAppointActivity, the appointment list is opened before
        // finishing, so the user lands there.
        if (!isFromMyAppointActivity)
            ARouter.getInstance().build("/appoint/MyAppointActivity").navigation();
        finish();
    }

    private void updateTimerVisibility() {
        // Both branches hide the no-pay link. Same-day numbers show the countdown; later-day
        // numbers show neither.
        if (isTodayNum) {
            timerLayout.setVisibility(View.VISIBLE);
            noPayTv.setVisibility(View.GONE);
        } else {
            timerLayout.setVisibility(View.GONE);
            noPayTv.setVisibility(View.GONE);
        }
    }

    private void startCountdown(long millisInFuture) {
        countDownTimer = new CountDownTimer(millisInFuture, 1000) {

            @SuppressLint("SetTextI18n")
            @Override
            public void onTick(long millisUntilFinished) {
                // Ticks that arrive after finish() has been called leave the label unchanged.
                if (!isFinishing()) {
                    long second = millisUntilFinished / 1000;
                    // With millisUntilFinished at 125400, second is 125, min is "02" and sec is
                    // "05", so the label shows 02:05.
                    String min = second / 60 < 10 ? "0" + second / 60 : String.valueOf(second / 60);
                    String sec = second % 60 < 10 ? "0" + second % 60 : String.valueOf(second % 60);
                    timerTv.setText(min + ":" + sec);
                }
            }

            @Override
            public void onFinish() {
                cancel();
                ToastUtil.show("支付超时");
                // A timeout shows a toast, then exits the same way as a manual exit.
                leavePage();
            }
        };
        countDownTimer.start();
    }

    @Override
    protected void loadOrder() {
        showLoading();
        budgetRequest.setUrl("auth/takenumber/paymentBudget")
                .addParam("fid", family.id)
                .addParam("hospitalCode", UserStore.getHospital().code)
                .addParam("hisOrderNumber", hisOrderNumber)
                .addParam("patientMedicalCardType", card.cardtype)
                .addParam("patientMedicalCardNumber", card.cardnum)
                .setSuccessListener((msg, body, extra) -> {
                    budget = JSON.parseObject(body, BudgetVo.class);
                    if (budget != null) {
                        // definiteTime holds seconds as a string. For example, "900" becomes
                        // 900000 ms and a 15:00 countdown. An empty value leaves any running
                        // countdown and the timer views as they were.
                        if (!TextUtils.isEmpty(budget.definiteTime)) {
                            updateTimerVisibility();
                            long finalTime = Long.valueOf(budget.definiteTime) * 1000;
                            if (countDownTimer != null) {
                                countDownTimer.cancel();
                            }
                            startCountdown(finalTime);
                        }
                        // Each '|' in the instructions becomes CRLF, so "a|b" shows on two lines.
                        instructionView.setText(FormatUtil.replaceAll(budget.settlementInstructions, "|", "\r\n"));
                        // The loading indicator stays up into loadPayTypes, which hides it once
                        // channels resolve or fail.
                        loadPayTypes();
                    } else {
                        ToastUtil.show("预结算失败");
                        hideLoading();
                        payButton.setVisibility(View.GONE);
                    }
                })
                .setErrorListener((code, msg) -> {
                    ToastUtil.show(msg);
                    hideLoading();
                    payButton.setVisibility(View.GONE);
                })
                .execute();
    }

    @Override
    protected void loadPayTypes() {
        // The server returns sign and encryptData, which payHelper exchanges for the available
        // channels. Each channel id is parsed into an integer pay type; for example, ids "1" and
        // "3" give [1, 3] for setPayTypesVisible.
        channelRequest.setUrl("auth/hos/getPayChannelStr")
                .addParam("orgId", "" + UserStore.getLoginUser().orgid)
                .addParam("uid", UserStore.getLoginUser().id)
                .setSuccessListener((msg, body, extra) -> {
                    PayTypeVo vo = JSON.parseObject(body, PayTypeVo.class);
                    if (vo != null) {
                        payHelper.requestChannels(context, vo.sign, vo.encryptData, new ChannelListener() {
                            @Override
                            public void onChannelResult(String msg, List<ChannelInfo> channels) {
                                hideLoading();
                                payTypeLayout.setVisibility(View.VISIBLE);
                                List<Integer> payTypes = new ArrayList<>();
                                for (ChannelInfo channel : channels) {
                                    payTypes.add(Integer.parseInt(channel.getChannelId()));
                                }
                                setPayTypesVisible(payTypes);
                                payButton.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onResult(String msg, String failedChannel) {
                                hideLoading();
                                ToastUtil.show("获取支付方式失败");
                                payButton.setVisibility(View.GONE);
                            }
                        });
                    } else {
                        hideLoading();
                        ToastUtil.show("获取支付方式失败");
                        payButton.setVisibility(View.GONE);
                    }
                })
                .setErrorListener((code, msg) -> {
                    hideLoading();
                    ToastUtil.show(msg);
                    payButton.setVisibility(View.GONE);
                })
                .execute();
    }

    @Override
    protected void submitPay() {
        showLoading();
        // When the app service reports debug mode, 0.01 is sent in place of budget.amount.
        boolean isTestMode = ARouter.getInstance().navigation(IAppService.class).isDebug();
        submitRequest.setUrl("auth/hos/getAggregatePayStr")
                .addParam("order_no", outOrderNumber)
                .addParam("Amt", isTestMode ? "0.01" : String.valueOf(budget.amount))
                .addParam("paytype", "" + selectedPayType)
                .addParam("Password", "")
                .addParam("OrderSubject", "预约挂号")
                .addParam("OrderDetail", "预约挂号")
                .addParam("orgId", "" + UserStore.getLoginUser().orgid)
                .addParam("uid", UserStore.getLoginUser().id)
                .addParam("busType", "1")
                .addParam("hisOrderNumber", hisOrderNumber)
                .addParam("body", buildPayBody())
                .addParam("invoiceNumber", budget.invoiceNumber)
                .setSuccessListener((msg, body, extra) -> {
                    // A zero-amount budget counts as paid once the server accepts the request, and
                    // payHelper is not called.
                    if (budget.amount == 0) {
                        hideLoading();
                        onPaySuccess();
                    } else {
                        PayOrderVo vo = JSON.parseObject(body, PayOrderVo.class);
                        if (vo != null) {
                            payHelper.pay(context, vo.sign, vo.encryptData, new PayListener() {
                                @Override
                                public void onResult(String resultCode, String msg) {
                                    hideLoading();
                                    // Only result code 1001 leads to a delayed result query on the
                                    // invoice number. Any other code shows a failure toast and
                                    // reloads the budget, which refreshes the pay types and the
                                    // countdown.
                                    if (resultCode.equals("1001")) {
                                        allowQueryAfterDelay();
                                        queryPayResult(budget.invoiceNumber);
                                    } else {
                                        ToastUtil.show("支付失败");
                                        loadOrder();
                                    }
                                }
                            });
                        } else {
                            hideLoading();
                            ToastUtil.show("获取支付信息失败");
                        }
                    }
                })
                .setErrorListener((code, msg) -> {
                    ToastUtil.show(msg);
                    hideLoading();
                })
                .execute();
    }

    /**
     * Serializes the invoice, user, family, card, hospital and order identifiers into the JSON
     * string sent as the body parameter of submitPay.
     */
    private String buildPayBody() {
        PayBodyVo vo = new PayBodyVo();
        vo.invoiceNumber = budget.invoiceNumber;
        vo.uid = UserStore.getLoginUser().id;
        vo.fid = family.id;
        vo.patientmedicalcardtype = card.cardtype;
        vo.patientmedicalcardnumber = card.cardnum;
        vo.hospitalCode = "" + UserStore.getHospital().id;
        vo.hisOrderNumber = hisOrderNumber;
        // Matches the busType "1" that submitPay sends alongside this body.
        vo.bustype = 1;
        return vo.toJson().toString();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(com.dallavan.baselib.R.menu.base_menu_common_tv, menu);
        MenuItem item = menu.findItem(com.dallavan.baselib.R.id.item_common);
        TextView tv = (TextView) item.getActionView();
        // The 刷新 action reruns loadOrder, which refetches the budget and pay types and restarts
        // the countdown when a time limit is present.
        tv.setText("刷新");

        tv.setOnClickListener(v -> loadOrder());
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back exits through leavePage, and the key event still reaches super.onKeyDown.
            leavePage();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks and onFinish, so a destroyed page never reaches the
        // timeout's leavePage call.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    protected void onPaySuccess() {
        ToastUtil.show("支付成功");
        onQueryAbandoned();
    }

    @Override
    protected void onQueryAbandoned() {
        // When opened from MyAppointActivity, no new instance is launched; a PaySuccessEvent is
        // passed to the default EventBus instead.
        if (!isFromMyAppointActivity) {
            ARouter.getInstance().build("/appoint/MyAppointActivity").navigation();
        } else {
            EventBus.getDefault().post(new PaySuccessEvent());
        }
        finish();
    }

    /**
     * Reads budget, so a budget must have loaded. It starts the same delayed result query that a
     * 1001 result from payHelper starts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWechatPaySuccessEvent(WechatPaySuccessEvent event) {
        hideLoading();
        allowQueryAfterDelay();
        queryPayResult(budget.invoiceNumber);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWechatPayFailedEvent(WechatPayFailedEvent event) {
        hideLoading();
        ToastUtil.show("支付失败");
        loadOrder();
    }
}

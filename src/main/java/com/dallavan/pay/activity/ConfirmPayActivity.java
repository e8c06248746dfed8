/*
 * Confirms and pays a set of pending hospital charges. onCreate injects the card and family
 * member, reads the toPayList extra, and starts a chain of requests. loadOrder asks the server for
 * a pre-settlement budget built from the charges' identification numbers and stores it in budget.
 * On success it loads the payment channels, which decide which pay types are shown. submitPay then
 * sends the order, using budget and the selected pay type, and hands the signed result to
 * payHelper. A successful payment, or a WeChat success event, leads to a result query. Any failure
 * shows a message and reloads the budget.
 */
package com.dallavan.pay.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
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
import com.dallavan.pay.R;
import com.dallavan.pay.model.ToPayVo;
import com.pay.core.listener.ChannelListener;
import com.pay.core.listener.PayListener;
import com.pay.core.model.ChannelInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/pay/ConfirmPayActivity")
public class ConfirmPayActivity extends BasePayActivity {
    @Autowired
    public CardVo cardVo;
    @Autowired
    public FamilyVo familyVo;
    /**
     * Read straight from the intent in onCreate rather than injected; buildIdentificationNumbers
     * turns it into the request parameter.
     */
    public ArrayList<ToPayVo> toPayList;
    private TextView amountTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_activity_pay);
        // Injection has to come before loadOrder, because buildPayBody later reads cardVo and
        // familyVo.
        ARouter.getInstance().inject(this);
        toPayList = getIntent().getParcelableArrayListExtra("toPayList");
        initViews();
        initControls();
        loadOrder();
    }

    private void initViews() {
        initToolbar("确认支付");
        bindViews();
        amountTv = findViewById(R.id.amount_tv);
    }

    private void initControls() {
        setClickListeners();
    }

    /**
     * Joins each charge's identification number with "^". For entries "A" and "B" the loop gives
     * "A^B^", and deleting the last character leaves "A^B". A null or empty list returns "" before
     * the loop.
     */
    private String buildIdentificationNumbers() {
        StringBuilder builder = new StringBuilder();
        // This guard also stops deleteCharAt from running on an empty builder, which would throw.
        if (toPayList == null || toPayList.size() <= 0) return "";
        for (ToPayVo payVO : toPayList) {
            builder.append(payVO.identificationNumber).append("^");
        }
        builder.deleteCharAt(builder.length() - 1);
        return builder.toString();
    }

    @Override
    protected void loadOrder() {
        showLoading();
        // The loading indicator shown here stays up through loadPayTypes; only the failure paths
        // here and the channel callbacks hide it.
        budgetRequest.setUrl("auth/diagnosispayment/paymentBudget")
                .addParam("hospitalCode", UserStore.getHospital().code)
                .addParam("identificationNumbers", buildIdentificationNumbers())
                .setSuccessListener((msg, body, extra) -> {
                    // budget is shared state: submitPay and buildPayBody read its amount, invoice
                    // number and identification numbers, so paying only works after this call has
                    // succeeded.
                    budget = JSON.parseObject(body, BudgetVo.class);
                    if (budget == null) {
                        ToastUtil.show("预结算失败");
                        hideLoading();
                        return;
                    }
                    // The settlement instructions are passed through FormatUtil.replaceAll with
                    // "|" and "\r\n" before display.
                    instructionView.setText(FormatUtil.replaceAll(budget.settlementInstructions, "|", "\r\n"));
                    amountTv.setText(FormatUtil.formatMoney(budget.amount));
                    // Pay channels are loaded only after a valid budget, so the pay type choices
                    // never appear without an amount.
                    loadPayTypes();
                })
                .setErrorListener((errorCode, message) -> {
                    ToastUtil.show("预结算失败");
                    hideLoading();
                }).execute();
    }

    @Override
    protected void loadPayTypes() {
        channelRequest.setUrl("auth/hos/getPayChannelStr")
                .addParam("orgId", "" + UserStore.getLoginUser().orgid)
                .addParam("uid", UserStore.getLoginUser().id)
                .setSuccessListener((msg, body, extra) -> {
                    PayTypeVo payTypeVO = JSON.parseObject(body, PayTypeVo.class);
                    if (payTypeVO != null) {
                        // The server's sign and encryptData go to payHelper, which reports the
                        // available channels through this listener.
                        payHelper.requestChannels(context, payTypeVO.sign, payTypeVO.encryptData, new ChannelListener() {
                            @Override
                            public void onChannelResult(String status, List<ChannelInfo> channels) {
                                hideLoading();
                                payTypeLayout.setVisibility(View.VISIBLE);
                                List<Integer> idList = new ArrayList<>();
                                for (ChannelInfo channelInfo : channels) {
                                    // Channel ids must be numeric strings; parseInt throws on any
                                    // other value. The parsed ids decide which pay types
                                    // setPayTypesVisible shows.
                                    idList.add(Integer.parseInt(channelInfo.getChannelId()));
                                }
                                setPayTypesVisible(idList);

                            }

                            @Override
                            public void onResult(String errorCode, String errorMsg) {
                                hideLoading();
                                ToastUtil.show("获取支付方式失败");
                                payTypeLayout.setVisibility(View.GONE);
                            }
                        });
                    } else {
                        hideLoading();
                        ToastUtil.show("获取支付方式失败");
                        payTypeLayout.setVisibility(View.GONE);
                    }
                })
                .setErrorListener((errorCode, message) -> {
                    hideLoading();
                    ToastUtil.show(message);
                    payTypeLayout.setVisibility(View.GONE);
                }).execute();
    }

    @Override
    protected void submitPay() {
        showLoading();
        // In debug builds the amount sent is fixed at "0.01" whatever the budget says.
        boolean testMode = ARouter.getInstance().navigation(IAppService.class).isDebug();
        submitRequest.setUrl("auth/hos/getAggregatePayStr")
                .addParam("order_no", "")
                .addParam("Amt", testMode ? "0.01" : String.valueOf(budget.amount))
                .addParam("paytype", selectedPayType + "")
                .addParam("Password", "")
                .addParam("OrderSubject", "掌上支付")
                .addParam("OrderDetail", "掌上支付")
                .addParam("orgId", "" + UserStore.getLoginUser().orgid)
                .addParam("uid", UserStore.getLoginUser().id)
                .addParam("busType", "4")
                .addParam("body", buildPayBody())
                .addParam("invoiceNumber", budget.invoiceNumber)
                .setSuccessListener((msg, body, extra) -> {
                    // A zero-amount budget needs no payment step: once the server accepts the
                    // order, the screen goes straight to onPaySuccess.
                    if (budget.amount == 0) {
                        hideLoading();
                        onPaySuccess();
                        return;
                    }
                    PayOrderVo payOrderVO = JSON.parseObject(body, PayOrderVo.class);
                    if (payOrderVO != null) {
                        payHelper.pay(context, payOrderVO.sign, payOrderVO.encryptData, new PayListener() {
                            @Override
                            public void onResult(String status, String errorMsg) {
                                hideLoading();
                                // Status "1001" leads to querying the invoice's payment result
                                // after allowQueryAfterDelay. Any other status reloads the budget
                                // so the screen shows fresh numbers.
                                if (status.equals("1001")) {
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

                })
                .setErrorListener((errorCode, message) -> {
                    hideLoading();
                    ToastUtil.show(message);
                }).execute();
    }

    /**
     * Builds the JSON body from the budget's invoice and identification numbers, the logged-in
     * user, the injected family member and card, and the hospital id. Business type 4 matches the
     * busType parameter in submitPay.
     */
    private String buildPayBody() {
        PayBodyVo body = new PayBodyVo();
        body.invoiceNumber = budget.invoiceNumber;
        body.uid = UserStore.getLoginUser().id;
        body.fid = familyVo.id;
        body.patientmedicalcardtype = cardVo.cardtype;
        body.patientmedicalcardnumber = cardVo.cardnum;
        // hospitalCode here carries the hospital's id, while loadOrder sends the hospital's code
        // under the same name.
        body.hospitalCode = UserStore.getHospital().id + "";
        body.bustype = 4;
        body.identificationNumbers = budget.identificationNumbers;
        return body.toJson().toString();
    }

    @Override
    protected void onPaySuccess() {
        ToastUtil.show("支付成功");
        // Success ends the same way as an abandoned query: both post PaySuccessEvent and close the
        // screen.
        onQueryAbandoned();
    }

    @Override
    protected void onQueryAbandoned() {
        EventBus.getDefault().post(new PaySuccessEvent());
        finish();
    }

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

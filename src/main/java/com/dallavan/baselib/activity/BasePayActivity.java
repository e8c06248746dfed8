/*
 * Base activity for a payment screen whose subclasses supply loadOrder, loadPayTypes and
 * submitPay. bindViews must run before setClickListeners and setPayTypesVisible, which use the
 * bound rows. Tapping a row sets selectedPayType, and the pay button calls submitPay only once a
 * type is chosen. After paying, allowQueryAfterDelay opens a 6 second window, and queryPayResult
 * polls every 2 seconds while the status stays unpaid. Polling ends in onPaySuccess, a toast, or a
 * dialog that calls onQueryAbandoned, and the four requests and the polling handler are torn down
 * in onDestroy.
 */
package com.dallavan.baselib.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.R;
import com.dallavan.baselib.UserStore;
import com.dallavan.baselib.activity.base.BaseActivity;
import com.dallavan.baselib.arouter.IAppService;
import com.dallavan.baselib.util.LogUtil;
import com.dallavan.baselib.util.RequestUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.model.BudgetVo;
import com.dallavan.baselib.model.PayResultVo;
import com.dallavan.baselib.network.HttpRequest;
import com.dallavan.baselib.view.CustomDialog;
import com.pay.core.PaymentFactory;
import com.pay.core.PaymentService;

import java.util.List;

public abstract class BasePayActivity extends BaseActivity {
    protected TextView instructionView;
    protected LinearLayout payTypeLayout;
    protected LinearLayout alipayLayout;
    protected LinearLayout wechatLayout;
    protected ImageView alipayIcon;
    protected ImageView wechatIcon;
    protected TextView payButton;
    protected PaymentService payHelper;
    protected HttpRequest channelRequest;
    protected HttpRequest budgetRequest;
    protected HttpRequest submitRequest;
    protected HttpRequest queryRequest;
    protected BudgetVo budget;

    /**
     * 0 means no pay type chosen; the alipay row sets 2 and the wechat row 3, the same codes
     * setPayTypesVisible looks for.
     */
    protected int selectedPayType = 0;
    /**
     * Starts false, and while it stays false an unpaid status keeps polling; only
     * allowQueryAfterDelay's timer sets it true.
     */
    protected boolean queryAllowed;
    /** runs the unpaid status's next query; its callbacks are removed in onDestroy */
    private final Handler queryHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        budgetRequest = new HttpRequest();
        channelRequest = new HttpRequest();
        submitRequest = new HttpRequest();
        queryRequest = new HttpRequest();
        // Both the pay config and the options come from the IAppService provider found through
        // ARouter.
        payHelper = PaymentFactory.create(ARouter.getInstance().navigation(IAppService.class).getPayConfig(), ARouter.getInstance().navigation(IAppService.class).getPayOptions());
    }

    protected void bindViews(){
        instructionView = findViewById(R.id.instruction_tv);
        payTypeLayout = findViewById(R.id.pay_type_layout);
        alipayLayout = findViewById(R.id.alipay_layout);
        wechatLayout = findViewById(R.id.wechat_layout);
        alipayIcon = findViewById(R.id.alipay_select_iv);
        wechatIcon = findViewById(R.id.wechat_select_iv);
        payButton = findViewById(R.id.pay_tv);
    }

    protected void setClickListeners(){
        alipayLayout.setOnClickListener(view -> {
            selectedPayType = 2;
            // Clearing both icons first leaves exactly one row marked as selected.
            resetPayIcons();
            alipayIcon.setImageResource(R.drawable.base_selected);
        });
        wechatLayout.setOnClickListener(view -> {
            selectedPayType = 3;
            resetPayIcons();
            wechatIcon.setImageResource(R.drawable.base_selected);
        });
        payButton.setOnClickListener(view -> {
            // No row has been tapped yet, so submitPay is not called.
            if (selectedPayType == 0) {
                ToastUtil.show("请选择支付方式");
                return;
            }
            submitPay();
        });
    }

    private void resetPayIcons(){
        alipayIcon.setImageResource(R.drawable.base_unselected);
        wechatIcon.setImageResource(R.drawable.base_unselected);
    }

    protected void setPayTypesVisible(List<Integer> types) {
        // contains(2) boxes the literal to Integer, so it matches Integer codes in the list; a row
        // whose code is absent is removed from layout with GONE.
        alipayLayout.setVisibility(types.contains(2) ? View.VISIBLE : View.GONE);
        wechatLayout.setVisibility(types.contains(3) ? View.VISIBLE : View.GONE);
    }

    protected void allowQueryAfterDelay(){
        // Resets the flag and sets it again after 6000 ms. Calling this just before queryPayResult
        // makes polling give up on the first unpaid answer received after 6 seconds.
        queryAllowed = false;
        new Handler().postDelayed(() -> queryAllowed = true, 6000);
    }

    protected void queryPayResult(String payCode) {
        // The loading message stays up across repeated polls and is hidden when a branch below
        // ends the query.
        showLoadingMessage("支付结果查询中...");
        queryRequest.setUrl("auth/hos/queryPayResult")
                .addParam("invoiceNumber", payCode)
                .addParam("orgId", UserStore.getLoginUser().orgid + "")
                .setSuccessListener((msg, data, extra) -> {
                    PayResultVo result = JSON.parseObject(data, PayResultVo.class);
                    if (result != null) {
                        // Status codes are compared as strings: 1 ends in onPaySuccess, 2, 3 and
                        // -1 end with a toast, and 0 either polls again or gives up.
                        switch (result.payStatus) {
                            case "1":
                                hideLoading();
                                onPaySuccess();
                                break;
                            case "0":
                                // Example: the window opens at 0 s and replies are fast. Answers
                                // of 0 near 0, 2 and 4 s each schedule another call, and the first
                                // 0 arriving after 6 s shows the failure dialog.
                                if (queryAllowed) {
                                    hideLoading();
                                    showQueryFailedDialog();
                                } else {
                                    LogUtil.log("TAG", "未支付，继续查...");
                                    // Posted on queryHandler so onDestroy can remove a pending
                                    // poll; the same payCode is reused for each call.
                                    queryHandler.postDelayed(() -> queryPayResult(payCode), 2000);
                                }
                                break;
                            case "2":
                                hideLoading();
                                ToastUtil.show("支付失败");
                                break;
                            case "3":
                                hideLoading();
                                ToastUtil.show("订单已关闭");
                                break;
                            case "-1":
                                hideLoading();
                                ToastUtil.show("订单不存在");
                                break;
                            default:
                                break;
                        }
                    } else {
                        // A reply that parses to null is treated like a failed query.
                        hideLoading();
                        showQueryFailedDialog();
                    }
                })
                .setErrorListener((code, msg) -> {
                    hideLoading();
                    // Network or server errors show the message and then the same dialog, without
                    // retrying.
                    ToastUtil.show(msg);
                    showQueryFailedDialog();
                }).execute();
    }

    protected abstract void loadOrder();

    protected abstract void loadPayTypes();

    protected abstract void submitPay();

    protected abstract void onPaySuccess();

    protected abstract void onQueryAbandoned();

    protected void showQueryFailedDialog() {
        // Only a confirm button is set and the dialog is not cancelable, so the user leaves it
        // only through onQueryAbandoned.
        CustomDialog.DialogBuilder dialog = new CustomDialog.DialogBuilder(context)
                .setMessage("支付结果查询失败，在支付结果未确认前，请不要重复支付。")
                .setCancelable(false)
                .setPositiveButton("确定", (dialog1, which) -> {
                    dialog1.dismiss();
                    onQueryAbandoned();
                });
        dialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // All four requests and a pending query are cancelled so no callback reaches the destroyed
        // activity.
        queryHandler.removeCallbacksAndMessages(null);
        RequestUtil.cancel(budgetRequest);
        RequestUtil.cancel(channelRequest);
        RequestUtil.cancel(submitRequest);
        RequestUtil.cancel(queryRequest);
    }
}

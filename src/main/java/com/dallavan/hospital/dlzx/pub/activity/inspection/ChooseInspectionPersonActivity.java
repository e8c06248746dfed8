/*
 * Lets the user pick either themselves or a family member for an inspection appointment. On create
 * it fetches the user's own card list and caches the first card number in selectedIcCard. Tapping
 * "self" then requests the appointment page with that number, or offers to open the bind-card page
 * when no card is cached. Tapping "family" opens ChooseInspectionFamilyActivity. A CardAddedEvent
 * reloads the card list on the main thread, so a newly bound card is picked up.
 */
package com.dallavan.hospital.dlzx.pub.activity.inspection;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.UserStore;
import com.dallavan.baselib.activity.base.BaseActivity;
import com.dallavan.baselib.arouter.IAppService;
import com.dallavan.baselib.event.CardAddedEvent;
import com.dallavan.baselib.util.RequestUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.model.CardVo;
import com.dallavan.baselib.network.HttpRequest;
import com.dallavan.baselib.view.CustomDialog.DialogBuilder;
import com.dallavan.hospital.dlzx.pub.R;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 描述：选择检查就诊人
 * <p>
 * 传输参数：nothing
 * 返回参数：nothing
 */
@Route(path = "/app/ChooseInspectionPersonActivity")
public class ChooseInspectionPersonActivity extends BaseActivity {
    /**
     * Both layouts are bound by ButterKnife, which routes their clicks to onViewClicked.
     */
    @BindView(R.id.layout_self)
    LinearLayout layoutSelf;
    @BindView(R.id.layout_family)
    LinearLayout layoutFamily;
    private HttpRequest cardRequest;
    private HttpRequest checkRequest;
    /**
     * Stays null until a card-list response with at least one entry is parsed; null means "no
     * card" and triggers the bind prompt.
     */
    private String selectedIcCard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_inspection_person);
        // Binding must happen before anything touches the layout fields or expects clicks.
        ButterKnife.bind(this);

        initViews();
        loadCards();
    }

    private void initViews() {
        initToolbar("选择就诊人");
        // Both requests are built here, before loadCards in onCreate uses cardRequest, and are
        // reused for every later call.
        cardRequest = new HttpRequest();
        checkRequest = new HttpRequest();
    }

    @OnClick({R.id.layout_self, R.id.layout_family})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.layout_self:

                //检查自己是否已绑定就诊卡，然后根据情况跳到检查预约页面或者绑卡界面
                if (selectedIcCard == null) {
                    // A null selectedIcCard means no card is known, so the add-card route is
                    // resolved for the prompt below.
                    final String addCardPath = ARouter.getInstance().navigation(IAppService.class).getAddCardPath();

                    // The user's own entry is a FamilyVo from UserStore.getSelfFamily and is
                    // passed as "familyVo" exactly as a family member would be.
                    new DialogBuilder(context).setMessage("就诊人" + UserStore.getSelfFamily().name + "尚未绑定就诊卡，请先绑定就诊卡").setCancelable(false)//家人与自己都是familyVo
                            .setPositiveButton("确定", (dialog, which) -> {
                                dialog.dismiss();
                                ARouter.getInstance()
                                        .build(addCardPath)
                                        .withParcelable("familyVo", UserStore.getSelfFamily())
                                        .navigation();
                            })
                            .setNegativeButton("取消", (dialog, i) -> onBindCardCancelled(dialog, i))
                            .create().show();
                } else {
                    // Uses the card number cached by the last successful card load.
                    checkAppointment();
                }
                break;
            case R.id.layout_family:
                openFamilyPage();
                break;
        }
    }

    private static void onBindCardCancelled(DialogInterface dialog, int i) {
        dialog.dismiss();
    }

    /**
     * 打开选择家人界面
     */
    private void openFamilyPage() {
        ARouter.getInstance()
                .build("/app/ChooseInspectionFamilyActivity")
                .navigation();
    }

    /**
     * 检查预约
     */
    private void checkAppointment() {
        // 加载动画
        showLoadingDialog("加载中...", () -> dismissCheckLoading());

        // The same request object is reused; its URL and icCard are set again on each call.
        checkRequest
                .setUrl("auth/checkAppoint/index")
                .addParam("icCard", selectedIcCard)
                .setSuccessListener((success, url, msg) -> openCheckAppointPage(success, url, msg))
                .setErrorListener((code, msg) -> showCheckError(code, msg))
                .setFinishListener(() -> onCheckRequestEnd())
                .execute();
    }

    private void dismissCheckLoading() {
        RequestUtil.cancel(checkRequest);
    }

    private static void openCheckAppointPage(String success, String url, String msg) {
        ARouter.getInstance()
                .build("/baselib/WebActivity")
                .withString("url", url)
                .withString("title", "检查预约")
                .navigation();
    }

    private static void showCheckError(int code, String msg) {
        ToastUtil.show(msg);
    }

    private void onCheckRequestEnd() {
        hideLoading();
    }

    ///////////////////////////////////卡的信息////////////////////////////////////////


    /**
     * 绑定就诊卡成功事件
     *
     * @param event 事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddCardSuccessEvent(CardAddedEvent event) {
        // Refreshing after a card is bound lets the next "self" tap go to the appointment page
        // instead of the prompt.
        loadCards();
    }


    private void loadCards() {
        // 加载动画
        showLoadingDialog("加载中...", () -> dismissCardLoading());

        // fid is the user's own family-entry id, so this fetches the user's own cards.
        cardRequest
                .setUrl("auth/ainfo/card/list")
                .addParam("fid", UserStore.getSelfFamily().id)//就诊人id
                .addParam("uid", UserStore.getLoginUser().id)
                .setSuccessListener((success, json, msg) -> onCardsLoaded(success, json, msg))
                .setErrorListener(((code, msg) -> showCardError(code, msg)))
                .setFinishListener(() -> onCardRequestEnd())
                .execute();
    }

    private void dismissCardLoading() {
        RequestUtil.cancel(cardRequest);

    }

    /**
     * Only the first card is kept; a null or empty result resets the cache to null so the bind
     * prompt shows again.
     */
    private void onCardsLoaded(String success, String json, String msg) {
        List<CardVo> list = JSON.parseArray(json, CardVo.class);
        if (list != null && list.size() > 0) {
            selectedIcCard = list.get(0).cardnum;
        } else {
            selectedIcCard = null;
        }
    }

    private static void showCardError(int code, String msg) {
        ToastUtil.show(msg);
    }

    /**
     * Finish listener; it closes the loading dialog whether the request succeeded or failed.
     */
    private void onCardRequestEnd() {
        hideLoading();
    }
}

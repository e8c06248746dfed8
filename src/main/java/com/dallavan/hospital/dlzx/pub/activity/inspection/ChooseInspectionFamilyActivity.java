/*
 * Lists the logged-in user's family contacts and, when one is tapped, looks up that person's
 * medical cards. It then either opens the inspection-appointment web page or asks the user to bind
 * a card first. onCreate builds the list and calls loadContacts, which fills familyList from the
 * contact-list response and refreshes the adapter. A row tap runs loadCards, then onCardsLoaded,
 * which calls checkAppointment with the first card number or shows a bind-card dialog. Each
 * HttpRequest field is created on first use and reused afterwards. The card and appointment steps
 * show a loading dialog whose dismissal cancels the matching request, and their finish listeners
 * hide it again.
 */
package com.dallavan.hospital.dlzx.pub.activity.inspection;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.adapter.SimpleAdapter;
import com.dallavan.baselib.adapter.AdapterViewHolder;
import com.dallavan.baselib.UserStore;
import com.dallavan.baselib.activity.base.BaseActivity;
import com.dallavan.baselib.arouter.IAppService;
import com.dallavan.baselib.util.RequestUtil;
import com.dallavan.baselib.util.StringUtils;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.model.CardVo;
import com.dallavan.baselib.model.FamilyVo;
import com.dallavan.baselib.network.HttpRequest;
import com.dallavan.baselib.view.CustomDialog.DialogBuilder;
import com.dallavan.baselib.view.loading.LoadingView;
import com.dallavan.hospital.dlzx.pub.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：选择检查家人
 * <p>
 * 传输参数：nothing
 * 返回参数：nothing
 */
@Route(path = "/app/ChooseInspectionFamilyActivity")
public class ChooseInspectionFamilyActivity extends BaseActivity {
    /**
     * Adapter over familyList; because it holds that same list instance, new data must be written
     * into it in place (clear plus addAll) and followed by notifyDataSetChanged.
     */
    private SimpleAdapter<FamilyVo> familyAdapter;
    /**
     * Backing list shared with the adapter, created here so it is never null even before the first
     * response.
     */
    private List<FamilyVo> familyList = new ArrayList<>();
    private HttpRequest contactRequest;
    private HttpRequest checkAppointRequest;
    private HttpRequest cardListRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_inspection_family);


        initViews();
        loadContacts();
    }

    private void initViews() {
        initToolbar("选择家人");
        // Full-screen state holder for the contact list; loadContacts and its callbacks switch it
        // between loading, content, empty and error.
        loader = new LoadingView(findViewById(R.id.load_layout));
        // Retry simply repeats loadContacts, reusing the same contactRequest.
        loader.setRetryListener(v -> onRetryClicked(v));


        // Binds one FamilyVo per row; the ID card and mobile numbers are shown only after
        // StringUtils.mask.
        familyAdapter = new SimpleAdapter<FamilyVo>(context, R.layout.app_item_choose_family, familyList) {

            @Override
            protected void convert(AdapterViewHolder holder, FamilyVo info, final int pos) {
                holder.setText(R.id.name_tv, info.name);
                holder.setText(R.id.relation_tv, info.relationtitle);

                holder.setImageResource(R.id.sex_iv, info.getSexIcon());

                holder.setText(R.id.age_tv, info.getAge());
                holder.setText(R.id.idcard_num_tv, StringUtils.mask(info.idcard));
                holder.setText(R.id.mobile_tv, StringUtils.mask(info.mobile));
                // The lambda captures this row's info, so a tap hands exactly that FamilyVo to
                // onItemClick and on to loadCards.
                holder.getConvertView().setOnClickListener(v -> onItemClick(info, v));
            }


        };

        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(familyAdapter);
        registerForContextMenu(recyclerView);
    }
    private void onRetryClicked(View v) {
        loadContacts();
    }

    private void onItemClick(final FamilyVo vo, View v) {

        //检查是否已绑定就诊卡，然后根据情况跳到检查预约页面或者绑卡界面
        loadCards(vo);


    }


    /**
     * 根据家人id获取就诊卡信息
     */
    private void loadCards(final FamilyVo vo) {
        // 加载动画
        showLoadingDialog("加载中...", () -> dismissCardLoading());

        // 就诊卡数据
        if (cardListRequest == null) {
            // Created on the first tap only; later taps reuse the instance and set the URL and
            // params again before each execute.
            cardListRequest = new HttpRequest();
        }
        // fid is the family member's id, or an empty string when vo is null. The success listener
        // forwards the same vo so the follow-up step knows whose cards were returned.
        cardListRequest.setUrl("auth/ainfo/card/list")
                .addParam("fid", vo == null ? "" : vo.id)
                .addParam("uid", UserStore.getLoginUser().id)
                .setSuccessListener((success, json, msg) -> onCardsLoaded(vo, success, json, msg))
                .setErrorListener((code, msg) -> showCardError(code, msg))
                .setFinishListener(() -> onCardRequestEnd())
                .execute();
    }

    /**
     * Runs when the user dismisses the loading dialog, cancelling the card lookup still in flight.
     */
    private void dismissCardLoading() {
        RequestUtil.cancel(cardListRequest);
    }

    private void onCardsLoaded(FamilyVo vo, String success, String json, String msg) {
        // A null or empty parse result sends the flow to the bind-card dialog instead of the
        // appointment check.
        List<CardVo> list = JSON.parseArray(json, CardVo.class);
        // Only the first card is used; with two cards returned, the first card's cardnum becomes
        // the icCard parameter.
        if (list != null && list.size() > 0) {
            //检查预约
            checkAppointment(list.get(0).cardnum);

        } else {//未绑卡则先绑卡
            // The add-card route comes from IAppService through ARouter and is resolved before the
            // dialog opens, so the confirm callback only has to navigate.
            final String addCardPath = ARouter.getInstance().navigation(IAppService.class).getAddCardPath();

            // Not cancelable, so the dialog closes only through its confirm or cancel button.
            new DialogBuilder(context).setMessage("就诊人" + vo.name + "尚未绑定就诊卡，请先绑定就诊卡").setCancelable(false)
                    .setPositiveButton("确定", (dialog, which) -> onBindCardConfirmed(addCardPath, vo, dialog, which))
                    .setNegativeButton("取消", (dialog, i) -> onBindCardCancelled(dialog, i))
                    .create().show();
        }
    }

    /**
     * Dismisses the dialog, then opens the add-card page with the chosen member passed as the
     * parcelable extra "familyVo".
     */
    private static void onBindCardConfirmed(String path, FamilyVo vo, DialogInterface dialog, int which) {
        dialog.dismiss();
        ARouter.getInstance()
                .build(path)
                .withParcelable("familyVo", vo)
                .navigation();
    }

    private static void onBindCardCancelled(DialogInterface dialog, int i) {
        dialog.dismiss();
    }


    private static void showCardError(int code, String msg) {
        ToastUtil.show(msg);
    }

    /**
     * Finish listener; it hides the loading dialog after either success or error.
     */
    private void onCardRequestEnd() {
        hideLoading();
    }

    /**
     * 检查预约
     */
    private void checkAppointment(String icCard) {

        // 加载动画
        showLoadingDialog("加载中...", () -> dismissCheckLoading());

        if (checkAppointRequest == null) {
            checkAppointRequest = new HttpRequest();
        }
        // Here the success payload is a page URL, not JSON; it is passed straight to the web page.
        checkAppointRequest
                .setUrl("auth/checkAppoint/index")
                .addParam("icCard", icCard)
                .setSuccessListener((success, url, msg) -> openCheckAppointPage(success, url, msg))
                .setErrorListener((code, msg) -> showCheckError(code, msg))
                .setFinishListener(() -> onCheckRequestEnd())
                .execute();
    }

    private void dismissCheckLoading() {
        RequestUtil.cancel(checkAppointRequest);
    }

    /**
     * Opens the generic WebActivity on the returned URL under a fixed appointment title.
     */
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


    /**
     * No finish listener is set here; the loader's state changes only in onContactsLoaded or
     * showContactsError.
     */
    private void loadContacts() {
        loader.showLoading();
        if (contactRequest == null) {
            contactRequest = new HttpRequest();
        }
        contactRequest.setUrl("auth/ainfo/contact/list")
                .addParam("uid", UserStore.getLoginUser().id)
                .setSuccessListener((success, json, msg) -> onContactsLoaded(success, json, msg))
                .setErrorListener((code, msg) -> showContactsError(code, msg))
                .execute();
    }

    private void showContactsError(int code, String msg) {
        ToastUtil.show(msg);
        // Switching to the error state exposes the retry action wired in initViews.
        loader.showError();
    }

    private void onContactsLoaded(String success, String json, String msg) {
        List<FamilyVo> list = JSON.parseArray(json, FamilyVo.class);
        // A non-empty result replaces the whole list. An empty one shows the empty view and leaves
        // any earlier familyList contents untouched.
        if (list != null && list.size() > 0) {
            loader.showContent();
            familyList.clear();
            familyList.addAll(list);
            familyAdapter.notifyDataSetChanged();
        } else {
            loader.showEmpty();
        }
    }


}

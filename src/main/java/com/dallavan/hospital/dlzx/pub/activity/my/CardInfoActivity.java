/*
 * Shows one saved card's type and number and lets the user save changes to it or delete it.
 * onCreate relies on the base class having filled cardVo, then sets the toolbar and header and
 * wires the delete button to a confirmation dialog. Both save and delete send the card id and user
 * id to the server. On success each one shows a toast, posts an EventBus event and closes the
 * activity, and on error it only shows a toast.
 */
package com.dallavan.hospital.dlzx.pub.activity.my;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dallavan.baselib.UserStore;
import com.dallavan.baselib.event.CardAddedEvent;
import com.dallavan.baselib.util.RequestUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.network.HttpRequest;
import com.dallavan.baselib.view.CustomDialog.DialogBuilder;
import com.dallavan.hospital.dlzx.pub.event.DeleteCardEvent;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/app/CardInfoActivity")
public class CardInfoActivity extends BaseCardInfoActivity {

    private HttpRequest deleteRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This has to follow super.onCreate, which must already have set cardVo and the views used
        // here.
        bindHeader();
        bindListeners();
    }

    private void bindHeader() {
        initToolbar("卡信息");
        mCardTypeTv.setText(cardVo.getCardType());
        mCardNumTv.setText(cardVo.cardnum);
    }

    private void bindListeners() {
        mDeleteTv.setOnClickListener(view -> {
            // Nothing is sent until the positive button is pressed; the cancel button only
            // dismisses the dialog.
            new DialogBuilder(context).setMessage("您确定删除卡号为NO." + cardVo.cardnum + "的" + cardVo.getCardType() + "吗？")
                    .setCancelable(true)
                    .setNegativeButton("取消", (dialog, which) -> {
                        dialog.dismiss();
                    })
                    .setPositiveButton("确定", ((dialog, which) -> {
                        dialog.dismiss();
                        deleteCard();
                    }))
                    .create()
                    .show();
        });
    }

    @Override
    protected void save() {
        showLoadingMessage("保存中...");
        if (saveRequest == null) {
            saveRequest = new HttpRequest();
        }
        saveRequest.setUrl("auth/ainfo/card/update")
                .addParam("cid", cardVo.id + "")
                .addParam("cardtype", selectedCardInfo == null ? cardVo.cardtype : selectedCardInfo.patientMedicalCardType)
                .addParam("cardnum", mCardNumTv.getText().toString())
                .addParam("belong", UserStore.getHospital().id + "")
                .addParam("belongname", UserStore.getHospital().title)
                .addParam("uid", UserStore.getLoginUser().id)
                .setSuccessListener((what, json, res) -> {
                    ToastUtil.show("保存成功");
                    EventBus.getDefault().post(new CardAddedEvent());
                    finish();
                })
                .setErrorListener((what, error) -> ToastUtil.show(error))
                .setFinishListener(this::hideLoading)
                .execute();
    }

    //删除卡信息
    private void deleteCard() {
        showLoadingMessage("删除中...");
        // The request is created on the first delete and reused after that; onDestroy cancels it.
        if (deleteRequest == null) {
            deleteRequest = new HttpRequest();
        }
        deleteRequest.setUrl("auth/ainfo/card/del")
                .addParam("cid", cardVo.id + "")
                .addParam("uid", UserStore.getLoginUser().id)
                .setSuccessListener((what, json, res) -> {
                    ToastUtil.show("删除成功");
                    // A delete posts DeleteCardEvent, not the CardAddedEvent that save posts, and
                    // then finishes.
                    EventBus.getDefault().post(new DeleteCardEvent());
                    finish();
                })
                .setErrorListener((what, error) -> ToastUtil.show(error))
                .setFinishListener(this::hideLoading)
                .execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the delete request is cancelled here, after super.onDestroy has run.
        RequestUtil.cancel(deleteRequest);
    }

}

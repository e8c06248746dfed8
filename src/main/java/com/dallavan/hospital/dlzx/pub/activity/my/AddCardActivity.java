/*
 * Adds a medical card to a family member, reusing the card form from BaseCardInfoActivity with the
 * delete action hidden. When the base save button passes its checks, save posts the family id, the
 * picked card's type and number, the current hospital and the user id. On success it posts
 * CardAddedEvent and closes the screen.
 */
package com.dallavan.hospital.dlzx.pub.activity.my;

import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dallavan.baselib.UserStore;
import com.dallavan.baselib.event.CardAddedEvent;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.network.HttpRequest;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/app/AddCardActivity")
public class AddCardActivity extends BaseCardInfoActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initToolbar("新增卡");
        mDeleteTv.setVisibility(View.GONE);
    }

    @Override
    protected void save() {
        // selectedCardInfo is read without a null check. The base save button calls save with it
        // null only when a cardVo extra was passed.
        showLoadingMessage("保存中...");
        if (saveRequest == null) saveRequest = new HttpRequest();
        saveRequest.setUrl("auth/ainfo/card/add")
                .addParam("fid", familyVo.id)
                .addParam("cardtype", selectedCardInfo.patientMedicalCardType)
                .addParam("cardnum", selectedCardInfo.patientMedicalCardNumber)
                .addParam("belong", UserStore.getHospital().id + "")
                .addParam("belongname", UserStore.getHospital().title)
                .addParam("uid", UserStore.getLoginUser().id)
                .setSuccessListener((c, d, m) -> {
                    ToastUtil.show("保存成功");
                    // The event is posted before finish, so subscribers hear of the new card while
                    // this screen is still closing.
                    EventBus.getDefault().post(new CardAddedEvent());
                    finish();
                })
                .setErrorListener((c, m) -> ToastUtil.show(m))
                .setFinishListener(this::hideLoading)
                .execute();
    }
}

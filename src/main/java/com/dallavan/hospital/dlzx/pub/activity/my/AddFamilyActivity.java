/*
 * Adds a family member, using the form fields and submit trigger of BaseFamilyInfoActivity with
 * the delete action hidden. submit rejects an empty relation label and otherwise posts name,
 * mobile, relation, sex, birth date, credential type and number, and the user id. A successful
 * response shows a toast, posts AddFamilyEvent and finishes. The add request is kept in a field so
 * onDestroy can cancel it.
 */
package com.dallavan.hospital.dlzx.pub.activity.my;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dallavan.baselib.UserStore;
import com.dallavan.baselib.util.RequestUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.network.HttpRequest;
import com.dallavan.hospital.dlzx.pub.event.AddFamilyEvent;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/app/AddFamilyActivity")
public class AddFamilyActivity extends BaseFamilyInfoActivity {
    /**
     * Created on the first submit and reused by later submits.
     */
    private HttpRequest addRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        setupFields();
    }

    private void initViews() {
        initToolbar("新增成员");
        mDeleteTv.setVisibility(View.GONE);
    }

    @Override
    protected void submit() {
        // The relation label is the only field checked here; when it is empty, no request is sent
        // and a toast asks for a relation.
        if (TextUtils.isEmpty(mRelationTv.getText().toString())) {
            ToastUtil.show("请选择家庭关系");
            return;
        }

        showLoading();
        if (addRequest == null) addRequest = new HttpRequest();
        // The relation, sex and credential ids are turned into strings by concatenating them with
        // an empty string. The credential number is trimmed; the name is sent as typed.
        addRequest.setUrl("auth/ainfo/contact/add")
                .addParam("name", mNameEdt.getText().toString())
                .addParam("mobile", mobile)
                .addParam("relation", relationVo.iid + "")
                .addParam("sexcode", sexVo.iid + "")
                .addParam("birthdate", birthday)
                .addParam("cardtype", credentialsVo.iid + "")
                .addParam("idcard", mCredentialsNumEdt.getText().toString().trim())
                .addParam("uid", UserStore.getLoginUser().id)
                .setSuccessListener((c, d, m) -> {
                    ToastUtil.show("保存成功");
                    // AddFamilyEvent is posted before finish so that subscribers refresh the
                    // member list.
                    EventBus.getDefault().post(new AddFamilyEvent());
                    finish();
                })
                .setErrorListener((c, m) -> ToastUtil.show(m))
                .setFinishListener(this::hideLoading)
                .execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the add request if it is still pending when the screen closes.
        RequestUtil.cancel(addRequest);
    }
}

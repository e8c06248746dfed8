/*
 * Shows one family member's details in the shared form and lets the user save edits or delete the
 * member. onCreate injects familyVo, fills the form from it, and sets up the fields and the delete
 * button. submit and deleteFamily each send one request. On success, each posts UpdateFamilyEvent
 * or DeleteFamilyEvent and closes the screen. MyFamilyActivity reloads its list on the delete
 * event.
 */
package com.dallavan.hospital.dlzx.pub.activity.my;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.baselib.DictionaryCache;
import com.dallavan.baselib.UserStore;
import com.dallavan.baselib.util.DateUtils;
import com.dallavan.baselib.util.RequestUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.model.DictionaryVo;
import com.dallavan.baselib.model.FamilyVo;
import com.dallavan.baselib.network.HttpRequest;
import com.dallavan.baselib.view.CustomDialog;
import com.dallavan.hospital.dlzx.pub.event.DeleteFamilyEvent;
import com.dallavan.hospital.dlzx.pub.event.UpdateFamilyEvent;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/app/FamilyDetailActivity")
public class FamilyDetailActivity extends BaseFamilyInfoActivity {
    /**
     * Filled from the "familyVo" intent extra. fillForm dereferences it, so this screen needs
     * the extra.
     */
    @Autowired
    public FamilyVo familyVo;
    /**
     * Each request is created on first use and cancelled in onDestroy.
     */
    private HttpRequest updateRequest;
    private HttpRequest deleteRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before fillForm, which reads familyVo.
        ARouter.getInstance().inject(this);
        fillForm();
        bindListeners();
    }

    /**
     * Builds the selection objects that submit reads back: relationVo from the member's relation
     * code and title, and sexVo from its sex code. credentialsVo comes from cardtype, or from the
     * first cached certificate type when cardtype is empty.
     */
    private void fillForm() {
        initToolbar(familyVo.name);
        relationVo = new DictionaryVo();
        // parseInt throws NumberFormatException when relation or sexcode is null or not a number,
        // so the member needs numeric codes.
        relationVo.iid = Integer.parseInt(familyVo.relation);
        relationVo.title = familyVo.relationtitle;

        sexVo = new DictionaryVo();
        sexVo.iid = Integer.parseInt(familyVo.sexcode);

        if (TextUtils.isEmpty(familyVo.cardtype)) {
            credentialsVo = DictionaryCache.getInstance().getCertTypes().get(0);
        } else {
            credentialsVo = new DictionaryVo();
            // The title comes from the dictionary cache, not from familyVo.
            credentialsVo.iid = Integer.valueOf(familyVo.cardtype);
            credentialsVo.title = DictionaryCache.getInstance().getCertTypeTitle(credentialsVo.iid);
        }


        // birthday holds the display form of the date, and submit sends it unchanged.
        birthday = DateUtils.toDisplayDate(familyVo.birthdate);
        mobile = familyVo.mobile;

        mNameEdt.setText(familyVo.name);
        mRelationTv.setText(relationVo.title);
        mSexTv.setText(familyVo.getSex());
        mCredentialsTypeTv.setText(credentialsVo.title);
        mCredentialsNumEdt.setText(familyVo.idcard);
        mBirthdayTv.setText(birthday);
        mMobileTv.setText(mobile);
    }

    /**
     * setupFields comes from the base class and wires the form; the delete button then asks for
     * confirmation before deleteFamily runs.
     */
    private void bindListeners() {
        setupFields();
        mDeleteTv.setOnClickListener(view -> {
            CustomDialog.DialogBuilder builder = new CustomDialog.DialogBuilder(context);
            builder.setMessage("您确定删除" + familyVo.name + "吗？")
                    .setCancelable(true)
                    .setNegativeButton("取消", (dialog, which) -> dialog.dismiss())
                    .setPositiveButton("确定", (dialog, which) -> {
                        dialog.dismiss();
                        deleteFamily(familyVo);
                    })
                    .create().show();
        });
    }

    /**
     * Deletes by the member's cid for the logged-in uid; success goes to onDeleted.
     */
    private void deleteFamily(FamilyVo family) {
        showLoading();
        if (deleteRequest == null) deleteRequest = new HttpRequest();
        deleteRequest.setUrl("auth/ainfo/contact/del")
                .addParam("uid", UserStore.getLoginUser().id)
                .addParam("cid", family.id)
                .setSuccessListener((msg, json, ext) -> onDeleted())
                .setErrorListener((errNo, msg) -> ToastUtil.show(msg))
                .setFinishListener(this::hideLoading)
                .execute();
    }

    private void onDeleted() {
        ToastUtil.show("删除成功");
        // MyFamilyActivity subscribes to DeleteFamilyEvent and reloads its list.
        EventBus.getDefault().post(new DeleteFamilyEvent());
        finish();
    }

    @Override
    protected void submit() {
        // Relation is the only field checked before sending; an empty relation text stops the save
        // with a toast.
        if (TextUtils.isEmpty(mRelationTv.getText().toString())) {
            ToastUtil.show("请选择家庭关系");
            return;
        }
        showLoading();
        if (updateRequest == null) updateRequest = new HttpRequest();
        // Sends the full record keyed by cid. Name and idcard come from the edit boxes, and the
        // other values come from the fields that fillForm set.
        updateRequest.setUrl("auth/ainfo/contact/update")
                .addParam("cid", familyVo.id)
                .addParam("name", mNameEdt.getText().toString())
                .addParam("mobile", mobile)
                .addParam("relation", "" + relationVo.iid)
                .addParam("sexcode", "" + sexVo.iid)
                .addParam("birthdate", birthday)
                .addParam("cardtype", "" + credentialsVo.iid)
                .addParam("idcard", mCredentialsNumEdt.getText().toString().trim())
                .addParam("uid", UserStore.getLoginUser().id)
                .setSuccessListener((msg, json, ext) -> {
                    ToastUtil.show("保存成功");
                    // Posted before the screen closes so subscribers can refresh.
                    EventBus.getDefault().post(new UpdateFamilyEvent());
                    finish();
                })
                .setErrorListener((errNo, msg) -> ToastUtil.show(msg))
                .setFinishListener(this::hideLoading)
                .execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RequestUtil.cancel(updateRequest);
        RequestUtil.cancel(deleteRequest);
    }
}

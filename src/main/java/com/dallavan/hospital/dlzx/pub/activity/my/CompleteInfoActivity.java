/*
 * Lets the logged-in user edit their own profile in the form inherited from
 * BaseFamilyInfoActivity. onCreate sets completeInfo, hides the relation and delete controls,
 * wires the fields, and then loads the user's detail to fill the form. submit sends the edited
 * values. On success, the cached login user is updated, a CompleteInfoSuccessEvent is posted and
 * the screen closes.
 */
package com.dallavan.hospital.dlzx.pub.activity.my;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.DictionaryCache;
import com.dallavan.baselib.UserStore;
import com.dallavan.baselib.util.DateUtils;
import com.dallavan.baselib.util.RequestUtil;
import com.dallavan.baselib.util.StringUtils;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.model.DictionaryVo;
import com.dallavan.baselib.model.LoginUserVo;
import com.dallavan.baselib.network.HttpRequest;
import com.dallavan.hospital.dlzx.pub.event.CompleteInfoSuccessEvent;
import com.dallavan.hospital.dlzx.pub.model.UserDetailVo;

import org.greenrobot.eventbus.EventBus;

/**
 * 完善信息
 */
@Route(path = "/app/CompleteInfoActivity")
public class CompleteInfoActivity extends BaseFamilyInfoActivity {
    /**
     * One request each for loading and saving, both created on first use and cancelled in
     * onDestroy.
     */
    private HttpRequest loadRequest;
    private HttpRequest saveRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The id-card gates open this screen by route only; like MyFragment, the form is editable
        // while the idcard is missing.
        completeInfo = getIntent().getBooleanExtra("isCompleteInfo", TextUtils.isEmpty(UserStore.getLoginUser().idcard));
        // Views and field handlers are set up before the detail request starts, so fillForm writes
        // into a ready form.
        initViews();
        setupFields();
        loadUserDetail();
    }

    private void initViews() {
        initToolbar("完善信息");
        // Only the shared personal fields stay visible here.
        mRelationLayout.setVisibility(View.GONE);
        mDeleteTv.setVisibility(View.GONE);
    }

    /**
     * Sets the selection objects that submit reads later: sexVo carries only the sex code, and
     * credentialsVo falls back to the first cached certificate type when cardtype is empty. mobile
     * is kept in its field because submit sends that field rather than a view's text.
     */
    private void fillForm(UserDetailVo userDetailVo) {
        sexVo = new DictionaryVo();
        sexVo.iid = userDetailVo.sexcode;
        if (StringUtils.isEmpty(userDetailVo.cardtype))
            credentialsVo = DictionaryCache.getInstance().getCertTypes().get(0);
        else {
            credentialsVo = new DictionaryVo();
            // A non-numeric cardtype makes parseInt throw NumberFormatException.
            credentialsVo.iid = Integer.parseInt(userDetailVo.cardtype);
            credentialsVo.title = DictionaryCache.getInstance().getCertTypeTitle(credentialsVo.iid);
        }
        // birthday holds the display form of the server date; onSaveSuccess converts it back with
        // toServerDate.
        birthday = DateUtils.toDisplayDate(userDetailVo.birthdate);
        mNameEdt.setText(userDetailVo.realname);
        mSexTv.setText(DictionaryCache.getInstance().getGenderTitle(sexVo.iid));
        mCredentialsTypeTv.setText(credentialsVo.title);
        mCredentialsNumEdt.setText(userDetailVo.idcard);
        mBirthdayTv.setText(birthday);
        mMobileTv.setText(userDetailVo.mobile);
        mobile = userDetailVo.mobile;
    }

    private void loadUserDetail() {
        showLoading();
        if (loadRequest == null) loadRequest = new HttpRequest();
        loadRequest.setUrl("auth/ainfo/detail")
                .addParam("uid", UserStore.getLoginUser().id)
                .setSuccessListener((msg, json, ext) -> {
                    UserDetailVo userDetailVo = JSON.parseObject(json, UserDetailVo.class);
                    // A null parse result leaves the form unchanged and shows a failure toast.
                    if (userDetailVo != null) fillForm(userDetailVo);
                    else ToastUtil.show("获取用户信息失败");
                })
                .setErrorListener((errNo, msg) -> ToastUtil.show(msg))
                .setFinishListener(this::hideLoading)
                .execute();
    }

    /**
     * Sends the form as shown, with no checks made here; name and idcard are trimmed from their
     * edit boxes.
     */
    @Override
    protected void submit() {
        showLoading();
        if (saveRequest == null) saveRequest = new HttpRequest();
        saveRequest.setUrl("auth/ainfo/modify")
                .addParam("mobile", mobile)
                .addParam("realname", mNameEdt.getText().toString().trim())
                .addParam("sexcode", "" + sexVo.iid)
                .addParam("birthdate", birthday)
                .addParam("cardtype", "" + credentialsVo.iid)
                .addParam("idcard", mCredentialsNumEdt.getText().toString().trim())
                .addParam("uid", UserStore.getLoginUser().id)
                .setSuccessListener((msg, json, ext) -> onSaveSuccess())
                .setErrorListener((errNo, msg) -> ToastUtil.show(msg))
                .setFinishListener(this::hideLoading)
                .execute();
    }

    /**
     * Copies the saved values into the cached login user and stores it back, so the idcard test in
     * onCreate sees the new value next time; only the fields listed here change.
     */
    private void onSaveSuccess() {
        ToastUtil.show("保存成功");
        LoginUserVo loginUserVo = UserStore.getLoginUser();
        loginUserVo.realname = mNameEdt.getText().toString().trim();
        loginUserVo.sexcode = sexVo.iid;
        loginUserVo.birthdate = DateUtils.toServerDate(birthday);
        loginUserVo.cardtype = "" + credentialsVo.iid;
        loginUserVo.idcard = mCredentialsNumEdt.getText().toString().trim();
        UserStore.setLoginUser(loginUserVo);
        // Posted before finish so subscribers can refresh their views.
        EventBus.getDefault().post(new CompleteInfoSuccessEvent());
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RequestUtil.cancel(loadRequest);
        RequestUtil.cancel(saveRequest);
    }
}

/*
 * Screen that changes the logged-in user's password. Three text fields feed cached strings through
 * text watchers. A submit button checks those strings in a fixed order, and a valid set is posted
 * to the server through one reused HttpRequest. Each watcher copies its field's text into oldPwd,
 * newPwd or confirmPwd and shows the matching clear icon only while that text is non-empty, and
 * validateAndSubmit reads these cached strings rather than the views. On success the screen
 * closes; on error the server's message is toasted.
 */
package com.dallavan.hospital.dlzx.pub.activity.my.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dallavan.baselib.UserStore;
import com.dallavan.baselib.activity.base.BaseActivity;
import com.dallavan.baselib.util.KeyboardUtil;
import com.dallavan.baselib.util.RequestUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.network.HttpRequest;
import com.dallavan.baselib.view.TextWatcherAdapter;
import com.dallavan.hospital.dlzx.pub.R;

/** 修改密码 */
@Route(path = "/app/PwdSettingActivity")
public class PwdSettingActivity extends BaseActivity {
    private EditText oldPwdEdt, newPwdEdt, confirmPwdEdt;
    private ImageView oldClearIv, newClearIv, confirmClearIv;
    private TextView submitTv;
    /**
     * Written only by the text watchers; each stays null until its field is first edited, which
     * the checks treat like empty through TextUtils.isEmpty.
     */
    private String oldPwd, newPwd, confirmPwd;
    /**
     * Created on the first submit and reused by later ones, so it stays null if the user never
     * submits.
     */
    private HttpRequest request;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_pwd_setting);
        // Views must be looked up first because bindListeners dereferences every view field.
        initViews();
        bindListeners();
    }

    private void initViews() {
        initToolbar("密码设置");
        oldPwdEdt = findViewById(R.id.old_pwd_edt);
        newPwdEdt = findViewById(R.id.new_pwd_edt);
        confirmPwdEdt = findViewById(R.id.confirm_pwd_edt);
        oldClearIv = findViewById(R.id.old_clear_iv);
        newClearIv = findViewById(R.id.new_clear_iv);
        confirmClearIv = findViewById(R.id.confirm_clear_iv);
        submitTv = findViewById(R.id.submit_tv);
    }

    private void bindListeners() {
        // Each watcher refreshes its string on every edit, including the one made by tapping a
        // clear icon, so clearing a field also empties its string and hides its icon.
        oldPwdEdt.addTextChangedListener(new TextWatcherAdapter(s -> {
            oldPwd = oldPwdEdt.getText().toString();
            if (TextUtils.isEmpty(oldPwd)) oldClearIv.setVisibility(View.GONE);
            else oldClearIv.setVisibility(View.VISIBLE);
        }));
        newPwdEdt.addTextChangedListener(new TextWatcherAdapter(s -> {
            newPwd = newPwdEdt.getText().toString();
            if (TextUtils.isEmpty(newPwd)) newClearIv.setVisibility(View.GONE);
            else newClearIv.setVisibility(View.VISIBLE);
        }));
        confirmPwdEdt.addTextChangedListener(new TextWatcherAdapter(s -> {
            confirmPwd = confirmPwdEdt.getText().toString();
            if (TextUtils.isEmpty(confirmPwd)) confirmClearIv.setVisibility(View.GONE);
            else confirmClearIv.setVisibility(View.VISIBLE);
        }));
        oldClearIv.setOnClickListener(v -> oldPwdEdt.setText(""));
        newClearIv.setOnClickListener(v -> newPwdEdt.setText(""));
        confirmClearIv.setOnClickListener(v -> confirmPwdEdt.setText(""));
        submitTv.setOnClickListener(v -> validateAndSubmit());
    }

    /**
     * Checks stop at the first failure, which shows a toast and moves focus and the soft keyboard
     * to the field to fix. Example: old "abc123", new "abc12", confirm "abc12" passes the three
     * empty checks, then fails the length rule because 5 is below 6, so focus goes to the new
     * field and the mismatch check is never reached.
     */
    private void validateAndSubmit() {
        if (TextUtils.isEmpty(oldPwd)) {
            ToastUtil.show("请输入原密码");
            oldPwdEdt.requestFocus();
            KeyboardUtil.showSoftInput(context, oldPwdEdt);
        } else if (TextUtils.isEmpty(newPwd)) {
            ToastUtil.show("请输入新密码");
            newPwdEdt.requestFocus();
            KeyboardUtil.showSoftInput(context, newPwdEdt);
        } else if (TextUtils.isEmpty(confirmPwd)) {
            ToastUtil.show("请输入确认密码");
            confirmPwdEdt.requestFocus();
            KeyboardUtil.showSoftInput(context, confirmPwdEdt);
        } else if (newPwd.length() < 6 || newPwd.length() > 20) {
            ToastUtil.show("新密码不符合规则，请重新输入");
            newPwdEdt.requestFocus();
            KeyboardUtil.showSoftInput(context, newPwdEdt);
        } else if (oldPwd.equals(newPwd)) {
            ToastUtil.show("新密码不能与原密码相同，请重新输入");
            newPwdEdt.requestFocus();
            KeyboardUtil.showSoftInput(context, newPwdEdt);
        } else if (!newPwd.equals(confirmPwd)) {
            ToastUtil.show("确认密码和新密码不一致，请重新输入");
            confirmPwdEdt.requestFocus();
            KeyboardUtil.showSoftInput(context, confirmPwdEdt);
        } else {
            submitNewPassword();
        }
    }

    /**
     * The loading view shown here is hidden by the finish listener whether the call succeeds or
     * fails.
     */
    private void submitNewPassword() {
        showLoading();
        // Reusing one object means onDestroy always gets the most recently sent call.
        if (request == null) request = new HttpRequest();
        request.setUrl("auth/ainfo/modifypassword")
                .addParam("oldpwd", oldPwd)
                .addParam("newpwd", newPwd)
                .addParam("uid", UserStore.getLoginUser().id)
                .setSuccessListener((response, code, message) -> {
                    ToastUtil.show("修改成功");
                    finish();
                })
                .setErrorListener((code, message) -> ToastUtil.show(message))
                .setFinishListener(this::hideLoading)
                .execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passes the last submitted request, or null if none was sent, to RequestUtil.cancel.
        RequestUtil.cancel(request);
    }
}

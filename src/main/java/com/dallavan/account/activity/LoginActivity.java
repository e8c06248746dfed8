/*
 * Runs the login screen: it collects a phone number and password, checks that neither is empty,
 * and posts them with device details to the "login" endpoint. The text watchers keep the username
 * and password fields and the clear icons in step with the inputs, and a tag on the toggle icon
 * records whether the password is shown. A successful reply is parsed into a LoginUserVo and
 * stored in UserStore, a LoginSuccessEvent is posted, and the screen closes. A
 * RegisterSuccessEvent from the registration screen also closes it.
 */
package com.dallavan.account.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.dallavan.account.R;
import com.dallavan.account.event.LoginSuccessEvent;
import com.dallavan.account.event.RegisterSuccessEvent;
import com.dallavan.baselib.UserStore;
import com.dallavan.baselib.activity.base.BaseActivity;
import com.dallavan.baselib.util.AppUtils;
import com.dallavan.baselib.util.KeyboardUtil;
import com.dallavan.baselib.util.Preferences;
import com.dallavan.baselib.util.RequestUtil;
import com.dallavan.baselib.util.RouterUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.model.LoginUserVo;
import com.dallavan.baselib.network.HttpRequest;
import com.dallavan.baselib.view.TextWatcherAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/account/LoginActivity")
public class LoginActivity extends BaseActivity {
    private EditText phoneEdit;
    private ImageView phoneClearIcon;
    private EditText passwordEdit;
    private ImageView passwordToggle, passwordClearIcon;
    private TextView forgetPwdText;
    private TextView loginText;

    /**
     * Copies of the inputs, refreshed by the text watchers; attemptLogin also reads username
     * straight from its field.
     */
    private String username;
    private String password;

    /**
     * Created on the first login attempt and reused after that, so onDestroy can cancel whichever
     * call is still running.
     */
    private HttpRequest loginRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_activity_login);
        // initViews must run before initListeners, because the toggle tag has to be set before any
        // click can read it.
        initViews();
        initListeners();
    }

    private void initViews() {
        initToolbar("登录");
        phoneEdit = findViewById(R.id.phone_edt);
        phoneClearIcon = findViewById(R.id.phone_clear_iv);
        passwordEdit = findViewById(R.id.pwd_edt);
        passwordToggle = findViewById(R.id.pwd_show_iv);
        passwordClearIcon = findViewById(R.id.pwd_clear_iv);
        forgetPwdText = findViewById(R.id.forget_pwd_tv);
        loginText = findViewById(R.id.login_tv);

        // The tag holds a Boolean (false means hidden), and the toggle's click handler unboxes it.
        // If the tag were left null, the first click would throw.
        passwordToggle.setTag(false);

        // The saved mobile is filled in before the watchers are attached, so no watcher fires. The
        // clear icon is shown here by hand, and username stays unset until attemptLogin reads the
        // field.
        if (!TextUtils.isEmpty(UserStore.getMobile())) {
            phoneEdit.setText(UserStore.getMobile());
            phoneClearIcon.setVisibility(View.VISIBLE);
            phoneEdit.requestFocus();

        }
    }

    private void initListeners() {
        phoneEdit.addTextChangedListener(new TextWatcherAdapter(editable -> {
            username = phoneEdit.getText().toString();
            if (TextUtils.isEmpty(username)) {
                phoneClearIcon.setVisibility(View.GONE);
            } else {
                phoneClearIcon.setVisibility(View.VISIBLE);
            }
        }));
        phoneClearIcon.setOnClickListener(view -> {
            phoneEdit.setText("");
        });

        passwordEdit.addTextChangedListener(new TextWatcherAdapter(editable -> {
            password = passwordEdit.getText().toString();
            if (TextUtils.isEmpty(password)) {
                passwordClearIcon.setVisibility(View.GONE);
            } else {
                passwordClearIcon.setVisibility(View.VISIBLE);
            }
        }));
        passwordClearIcon.setOnClickListener(view -> {
            passwordEdit.setText("");
        });
        passwordToggle.setOnClickListener(view -> {
            // The current shown state picks the opposite input type and icon: true switches to a
            // masked password, false switches to visible text.
            Boolean isShow = (Boolean) passwordToggle.getTag();
            if (isShow) {
                passwordToggle.setImageResource(R.drawable.account_pwd_hide);
                passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            } else {
                passwordToggle.setImageResource(R.drawable.account_pwd_show);
                passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            }
            // Changing the input type resets the cursor, so it is moved back to the end of the
            // text.
            Editable editable = passwordEdit.getText();
            Selection.setSelection(editable, editable.length());
            passwordToggle.setTag(!isShow);
        });

        forgetPwdText.setOnClickListener(view -> {
            RouterUtil.navigate("/account/ForgetPwdActivity");
        });
        loginText.setOnClickListener(view -> {
            attemptLogin();
        });
    }

    private void attemptLogin() {
        // Read from the field, not from the watcher's copy, so a prefilled number still counts
        // even if it was never edited.
        username = phoneEdit.getText().toString();
        if (TextUtils.isEmpty(username)) {
            ToastUtil.show("请输入用户名");
            phoneEdit.requestFocus();
            return;
        }

        // password is set only by the watcher, so it is null until the user types.
        // TextUtils.isEmpty treats null and "" alike, and both stop the login here.
        if (TextUtils.isEmpty(password)) {
            ToastUtil.show("请输入密码");
            passwordEdit.requestFocus();
            return;
        }

        KeyboardUtil.hideSoftInput(this);

        performLogin();
    }

    private void performLogin() {
        showLoadingDialog("正在登录...", false);
        if (loginRequest == null) {
            loginRequest = new HttpRequest();
        }
        // The same HttpRequest is reconfigured on each call. The Preferences values and the device
        // name and version go with the credentials, and type is always "2".
        loginRequest.setUrl("login").addParam("username", username).addParam("password", password).addParam("userId", Preferences.getInstance().getString("userId")).addParam("channelId", Preferences.getInstance().getString("channelId")).addParam("deviceId", Preferences.getInstance().getString("device_id")).addParam("devicename", AppUtils.getDeviceName()).addParam("devicesysversion", String.valueOf(AppUtils.getSystemVersion())).addParam("type", "2").setSuccessListener((msg, data, extra) -> {

                    // The user record is parsed from the extra part of the reply. A null result
                    // (for example an empty extra) counts as bad input rather than an error, shows
                    // a message and keeps the screen open.
                    LoginUserVo loginUserVo = JSON.parseObject(extra, LoginUserVo.class);
                    if (loginUserVo != null) {
                        UserStore.setLoginUser(loginUserVo);
                        UserStore.setToken(loginUserVo.token);
                        UserStore.setSn(loginUserVo.sn);
                        UserStore.setLogin(true);
                        UserStore.setMobile(loginUserVo.mobile);

                        ToastUtil.show("登录成功");
                        // Posted before finish so other screens can react to the new login while
                        // this one closes.
                        EventBus.getDefault().post(new LoginSuccessEvent());
                        finish();
                    } else {
                        ToastUtil.show("请检查你输入的值是否正确");
                    }
                })
                .setErrorListener((errorNo, strMsg) -> {
                    // The server message is shown as it stands, with no fallback when it is null.
                    ToastUtil.show(strMsg);
                })
                .setFinishListener(this::hideLoading)
                .execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.base_menu_common_tv, menu);
        // The menu item's action view is a TextView reused as a text button that opens the
        // registration screen.
        TextView textView = (TextView) menu.findItem(R.id.item_common).getActionView();
        textView.setText("注册");
        textView.setOnClickListener(v -> {
            RouterUtil.navigate("/account/RegisterActivity");
        });
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Registration logs the user in, so the login screen closes itself once a RegisterSuccessEvent
     * is delivered on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRegisterSuccesEvent(RegisterSuccessEvent event) {
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any login still in flight so its listeners do not touch the finished activity;
        // loginRequest is still null if no login was tried.
        RequestUtil.cancel(loginRequest);
    }
}

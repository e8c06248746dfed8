/*
 * Runs the registration screen: it collects phone, SMS code, password and confirmation, requests a
 * code from "util/phonecode", and submits everything with device details to "register". Text
 * watchers keep phone, password and confirmPassword in step with their fields and toggle the clear
 * icons; smsCode is read only when the user submits. On success the returned LoginUserVo is stored
 * in UserStore, a RegisterSuccessEvent is posted so the login screen closes too, and this screen
 * finishes. onDestroy cancels both requests and the SMS countdown.
 */
package com.dallavan.account.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.dallavan.account.R;
import com.dallavan.account.event.RegisterSuccessEvent;
import com.dallavan.account.verifycode.VerifyCodeTimer;
import com.dallavan.baselib.UserStore;
import com.dallavan.baselib.activity.base.BaseActivity;
import com.dallavan.baselib.arouter.IAppService;
import com.dallavan.baselib.util.AppUtils;
import com.dallavan.baselib.util.Preferences;
import com.dallavan.baselib.util.RequestUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.util.ValidateUtil;
import com.dallavan.baselib.model.LoginUserVo;
import com.dallavan.baselib.network.HttpRequest;
import com.dallavan.baselib.view.TextWatcherAdapter;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/account/RegisterActivity")
public class RegisterActivity extends BaseActivity {
    /**
     * phone, password and confirmPassword are filled in by the text watchers and stay null until
     * their field is edited; smsCode is read from its field on submit.
     */
    private String phone;
    private String smsCode;
    private String password;
    private String confirmPassword;

    /**
     * Each request is created on first use and reused on later taps, so onDestroy can cancel
     * whichever is still running.
     */
    private HttpRequest registerRequest, smsRequest;

    private EditText phoneEdit;
    private ImageView phoneClearIcon;
    private EditText smsCodeEdit;
    private TextView smsCodeText;
    private EditText passwordEdit;
    private ImageView passwordToggle, passwordClearIcon;
    private EditText confirmPasswordEdit;
    private ImageView confirmPasswordToggle, confirmPasswordClearIcon;
    private TextView registerText, protocolText;

    /**
     * Drives the countdown shown on the get-code text after a code has been sent.
     */
    private VerifyCodeTimer smsCountDown;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_activity_register);
        initViews();
        initListeners();
        // Built after initViews because it takes smsCodeText, which must already be found;
        // onDestroy relies on this field being set.
        smsCountDown = new VerifyCodeTimer(context, smsCodeText, 60, 1);
    }

    private void initViews() {
        initToolbar("注册");
        phoneEdit = findViewById(R.id.phone_edt);
        phoneClearIcon = findViewById(R.id.phone_clear_iv);
        smsCodeEdit = findViewById(R.id.sms_verify_edt);
        smsCodeText = findViewById(R.id.sms_verify_tv);
        passwordEdit = findViewById(R.id.pwd_edt);
        passwordToggle = findViewById(R.id.pwd_show_iv);
        passwordClearIcon = findViewById(R.id.pwd_clear_iv);
        confirmPasswordEdit = findViewById(R.id.confirmm_pwd_edt);
        confirmPasswordToggle = findViewById(R.id.confirmm_pwd_show_iv);
        confirmPasswordClearIcon = findViewById(R.id.confirmm_pwd_clear_iv);
        registerText = findViewById(R.id.register_tv);
        protocolText = findViewById(R.id.protocol_tv);

        // Each toggle's tag holds a Boolean (false means hidden), and its click handler unboxes
        // it. Both are set before initListeners runs.
        passwordToggle.setTag(false);
        confirmPasswordToggle.setTag(false);
    }

    private void initListeners() {
        phoneEdit.addTextChangedListener(new TextWatcherAdapter(editable -> {
            phone = phoneEdit.getText().toString();
            if (TextUtils.isEmpty(phone)) {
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
        confirmPasswordEdit.addTextChangedListener(new TextWatcherAdapter(editable -> {
            confirmPassword = confirmPasswordEdit.getText().toString();
            if (TextUtils.isEmpty(confirmPassword)) {
                confirmPasswordClearIcon.setVisibility(View.GONE);
            } else {
                confirmPasswordClearIcon.setVisibility(View.VISIBLE);
            }
        }));
        confirmPasswordClearIcon.setOnClickListener(view -> {
            confirmPasswordEdit.setText("");
        });
        confirmPasswordToggle.setOnClickListener(view -> {
            Boolean isShow = (Boolean) confirmPasswordToggle.getTag();
            if (isShow) {
                confirmPasswordToggle.setImageResource(R.drawable.account_pwd_hide);
                confirmPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            } else {
                confirmPasswordToggle.setImageResource(R.drawable.account_pwd_show);
                confirmPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            }
            Editable editable = confirmPasswordEdit.getText();
            Selection.setSelection(editable, editable.length());
            confirmPasswordToggle.setTag(!isShow);
        });
        // The phone number must be present and pass ValidateUtil.isPhone before a code is
        // requested; otherwise a message is shown and focus moves to the phone field.
        smsCodeText.setOnClickListener(view -> {
            if (TextUtils.isEmpty(phone)) {
                ToastUtil.show("请输入手机号");
                phoneEdit.requestFocus();
                return;
            }

            if (!ValidateUtil.isPhone(phone)) {
                ToastUtil.show("请输入正确的手机号");
                phoneEdit.requestFocus();
                return;
            }
            requestSmsCode();
        });
        protocolText.setOnClickListener(view -> {
            // The agreement page URL is the app service's base URL followed by the fixed static
            // path, opened in the shared web screen with its own title.
            String url = ((IAppService) ARouter.getInstance().build("/app/AppService").navigation()).getBaseUrl()
                    + "/static/protocol.html";
            ARouter.getInstance().build("/baselib/WebActivity").withString("url", url).withString("title", "注册协议").navigation();
        });
        // Checks run in screen order and stop at the first failure, which shows a message and
        // focuses the faulty field. The last check, a password mismatch, leaves focus where it is.
        registerText.setOnClickListener(view -> {
            if (TextUtils.isEmpty(phone)) {
                ToastUtil.show("请输入手机号");
                phoneEdit.requestFocus();
                return;
            }

            if (!ValidateUtil.isPhone(phone)) {
                ToastUtil.show("请输入正确的手机号");
                phoneEdit.requestFocus();
                return;
            }

            smsCode = smsCodeEdit.getText().toString();
            if (TextUtils.isEmpty(smsCode)) {
                ToastUtil.show("请输入验证码");
                smsCodeEdit.requestFocus();
                return;
            }

            if (TextUtils.isEmpty(password)) {
                ToastUtil.show("请输入密码");
                passwordEdit.requestFocus();
                return;
            }

            if (TextUtils.isEmpty(confirmPassword)) {
                ToastUtil.show("请输入确认密码");
                confirmPasswordEdit.requestFocus();
                return;
            }

            // Length is measured after trimming but the untrimmed password is sent. For example, "
            // abc12  " trims to 5 characters and is rejected, while "abcdef" (6) passes. Any
            // trimmed length from 6 to 20 is accepted.
            if (password.trim().length() < 6 || password.trim().length() > 20) {
                passwordEdit.requestFocus();
                ToastUtil.show("密码不符合规则，请重新输入");
                return;
            }
            // TextUtils.equals compares the raw strings, so a difference only in surrounding
            // spaces still counts as a mismatch.
            if (!TextUtils.equals(password, confirmPassword)) {
                ToastUtil.show("两次密码输入不一样，请重新输入");
                return;
            }

            submitRegister();
        });
    }

    private void submitRegister() {
        showLoading();
        if (registerRequest == null) {
            registerRequest = new HttpRequest();
        }
        // The same request is reconfigured on each submit. The phone goes as "mobile" and the SMS
        // code as "code", along with the same Preferences and device values as login and type "2".
        registerRequest.setUrl("register").addParam("mobile", phone).addParam("password", password).addParam("code", smsCode).addParam("userId", Preferences.getInstance().getString("userId")).addParam("channelId", Preferences.getInstance().getString("channelId")).addParam("deviceId", Preferences.getInstance().getString("device_id")).addParam("devicename", AppUtils.getDeviceName()).addParam("devicesysversion", String.valueOf(AppUtils.getSystemVersion())).addParam("type", "2").setSuccessListener((msg, data, extra) -> {
                    // A null parse result counts as bad input: it shows a message and keeps the
                    // screen open for another try.
                    LoginUserVo loginUserVo = JSON.parseObject(extra, LoginUserVo.class);
                    if (loginUserVo != null) {
                        // Registration leaves the user logged in: the user record, token, sn and
                        // login flag are stored before the event is posted.
                        UserStore.setLoginUser(loginUserVo);
                        UserStore.setToken(loginUserVo.token);
                        UserStore.setSn(loginUserVo.sn);
                        UserStore.setLogin(true);

                        ToastUtil.show("注册成功");
                        // LoginActivity subscribes to this event and finishes, so both screens
                        // close together.
                        EventBus.getDefault().post(new RegisterSuccessEvent());
                        finish();
                    } else {
                        ToastUtil.show("请检查您输入的值是否正确");
                    }

                }).setErrorListener((errorNo, strMsg) -> {
                    // A null server message falls back to the same generic check-your-input
                    // message.
                    if (strMsg == null) {
                        ToastUtil.show("请检查您输入的值是否正确");
                    } else {
                        ToastUtil.show(strMsg);
                    }
                }).setFinishListener(this::hideLoading)
                .execute();
    }

    private void requestSmsCode() {
        // The button is disabled and relabelled before the call so repeated taps cannot send more
        // codes. Only the error path re-enables it here; on success the countdown takes over the
        // same view.
        smsCodeText.setClickable(false);
        smsCodeText.setText("获取中...");

        if (smsRequest == null) {
            smsRequest = new HttpRequest();
        }
        // Sends only the phone number. No loading dialog or finish listener is used, so the button
        // text is the only progress cue.
        smsRequest.setUrl("util/phonecode").addParam("mobile", phone).setSuccessListener((msg, data, extra) -> {
            smsCountDown.startCountdown();
            ToastUtil.show("已成功发送短信");
        }).setErrorListener((errorNo, strMsg) -> {
            if (strMsg != null) {
                ToastUtil.show(strMsg);
            } else {
                ToastUtil.show("请求失败");
            }
            // Restores the button's label and clickability so the user can ask again after a
            // failure.
            smsCodeText.setClickable(true);
            smsCodeText.setText("获取验证码");
        }).execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RequestUtil.cancel(registerRequest);
        RequestUtil.cancel(smsRequest);
        // Stops the countdown so it no longer updates smsCodeText once the activity is gone.
        smsCountDown.cancelCountdown();
    }
}

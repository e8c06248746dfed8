/*
 * Runs a four-step password reset: check that the phone number is registered, verify an SMS code,
 * optionally confirm an ID number, then set a new password. Each "next" tap validates the current
 * input and sends one server request. Only its success callback moves the indicator animation, and
 * only that animation's end callback changes `step` and swaps the visible layout, so `step`,
 * `direction`, `animFrom` and `animTo` are shared state that must be set before
 * `startStepAnimation` runs. The verify response fills `hasCard`, which decides whether step 3 is
 * skipped in both directions.
 */
package com.dallavan.account.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.dallavan.account.R;
import com.dallavan.account.model.CheckCodeVo;
import com.dallavan.account.verifycode.VerifyCodeTimer;
import com.dallavan.baselib.activity.base.BaseActivity;
import com.dallavan.baselib.network.HttpRequest;
import com.dallavan.baselib.util.KeyboardUtil;
import com.dallavan.baselib.util.RequestUtil;
import com.dallavan.baselib.util.ScreenUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.util.ValidateUtil;
import com.dallavan.baselib.view.TextWatcherAdapter;
import com.dallavan.baselib.view.CustomDialog.DialogBuilder;

/**
 * @description 忘记密码
 */
@Route(path = "/account/ForgetPwdActivity")
public class ForgetPwdActivity extends BaseActivity {

    /**
     * Tells the animation callbacks whether the indicator is moving forward (a server step
     * succeeded) or backward (toolbar back), so they know whether to increment or decrement
     * `step`.
     */
    public enum StepDirection {
        ADD_TO_HERE, REDUCE_TO_HERE
    }

    /**
     * Written by the toolbar and next-button handlers just before a step change and read later in
     * the animation callbacks; it holds the direction of the last started transition.
     */
    private StepDirection direction;
    private ImageView processIv;
    private TextView step1Tv, step2Tv, step3Tv, step4Tv;
    private TextView step1Label, step2Label, step3Label, step4Label;
    private TextView nextTv;
    private LinearLayout layout01;
    private EditText phoneEdt;
    private ImageView phoneClearIv;
    private LinearLayout layout02;
    private EditText verifyCodeEdt;
    private TextView getCodeTv;
    private LinearLayout layout03;
    private EditText cardNumEdt;
    private ImageView cardNumClearIv;
    private LinearLayout layout04;
    private EditText pwdEdt;
    private ImageView pwdShowIv;
    private ImageView pwdClearIv;
    private TextView tipsTv;
    /**
     * Horizontal start and end offsets for the step indicator's TranslateAnimation. Every caller
     * assigns both before calling `startStepAnimation`.
     */
    private float animFrom;
    private float animTo;
    /**
     * Current step, 1 to 4; it changes only in `onAnimationEnd`, never when a request succeeds.
     */
    private int step = 1;
    /**
     * Created when step 1 passes validation. The `backTo`/`advanceTo`/`skip` methods call it
     * without a null check, which relies on every path past step 1 going through that creation.
     */
    private VerifyCodeTimer smsCountDown;
    /**
     * Captured at step 1 and reused as the `mobile` parameter of every later request, so later
     * steps keep using it even if the phone field is edited afterwards.
     */
    private String phone;
    /**
     * Set from the verify-code response. When false, step 3 (ID number) is skipped going forward
     * (2→4) and going back (4→2).
     */
    private boolean hasCard;
    /**
     * One client per endpoint, created lazily on first use and reconfigured on each call;
     * `onDestroy` passes all five to `RequestUtil.cancel`, including ones never created.
     */
    private HttpRequest mobileCheckClient, smsClient, verifyClient, idCardClient, passwordClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_activity_forget_pwd);
        initViews();
        bindListeners();
    }

    private void initViews() {
        initToolbar("忘记密码");
        processIv = findViewById(R.id.process_iv);
        step1Tv = findViewById(R.id.tv_step_01);
        step2Tv = findViewById(R.id.tv_step_02);
        step3Tv = findViewById(R.id.tv_step_03);
        step4Tv = findViewById(R.id.tv_step_04);

        step1Label = findViewById(R.id.tv_step_label_01);
        step2Label = findViewById(R.id.tv_step_label_02);
        step3Label = findViewById(R.id.tv_step_label_03);
        step4Label = findViewById(R.id.tv_step_label_04);

        nextTv = findViewById(R.id.next_tv);

        //第一步
        layout01 = findViewById(R.id.layout_01);
        phoneEdt = findViewById(R.id.phone_edt);
        phoneClearIv = findViewById(R.id.phone_clear_iv);
        //第二步
        layout02 = findViewById(R.id.layout_02);
        verifyCodeEdt = findViewById(R.id.verify_code_edt);
        getCodeTv = findViewById(R.id.get_code_tv);
        //第三步
        layout03 = findViewById(R.id.layout_03);
        cardNumEdt = findViewById(R.id.card_num_edt);
        cardNumClearIv = findViewById(R.id.card_num_clear_iv);
        //第四步
        layout04 = findViewById(R.id.layout_04);
        pwdEdt = findViewById(R.id.pwd_edt);
        pwdShowIv = findViewById(R.id.pwd_show_iv);
        pwdClearIv = findViewById(R.id.pwd_clear_iv);
        tipsTv = findViewById(R.id.tips_tv);

        // Seeds the show-password toggle state. The click handler unboxes `getTag()` as a boolean,
        // so a missing tag there would throw a NullPointerException.
        pwdShowIv.setTag(false);
    }

    private void bindListeners() {
        // Toolbar back mirrors the forward path: it sets REDUCE_TO_HERE and animates the indicator
        // from the current step's slot to the previous one; `step` itself is decremented only when
        // the animation ends.
        toolbar.setNavigationOnClickListener(v -> {
            direction = StepDirection.REDUCE_TO_HERE;
            switch (step) {
                case 1://返回上一个页面
                    finish();
                    break;
                case 2://返回第1步
                    // Indicator slots are the centres of four equal columns, at 1/8, 3/8, 5/8 and
                    // 7/8 of the screen width, shifted left by half the indicator width. For
                    // example, width 1080 and indicator 40 give 1080*3/8 - 20 = 385 for step 2 and
                    // 1080/8 - 20 = 115 for step 1.
                    animFrom = ScreenUtil.getScreenWidth() * 3 / 8 - processIv.getWidth() / 2;
                    animTo = ScreenUtil.getScreenWidth() / 8 - processIv.getWidth() / 2;
                    startStepAnimation();
                    break;
                case 3://返回第2步
                    animFrom = ScreenUtil.getScreenWidth() * 5 / 8 - processIv.getWidth() / 2;
                    animTo = ScreenUtil.getScreenWidth() * 3 / 8 - processIv.getWidth() / 2;
                    startStepAnimation();
                    break;
                case 4://返回第3步
                    // Without a card, step 3 was never shown, so the animation jumps from slot 4
                    // straight back to slot 2; `onAnimationEnd` then decrements twice to match.
                    if (!hasCard) {//无N卡
                        animFrom = ScreenUtil.getScreenWidth() * 7 / 8 - processIv.getWidth() / 2;
                        animTo = ScreenUtil.getScreenWidth() * 3 / 8 - processIv.getWidth() / 2;
                        startStepAnimation();
                    } else {//有N卡
                        animFrom = ScreenUtil.getScreenWidth() * 7 / 8 - processIv.getWidth() / 2;
                        animTo = ScreenUtil.getScreenWidth() * 5 / 8 - processIv.getWidth() / 2;
                        startStepAnimation();
                    }
                    break;
            }
        });

        // Each case only validates its field and fires the matching request. Moving forward waits
        // for that request's success callback, so an invalid field or a server error leaves `step`
        // unchanged.
        nextTv.setOnClickListener(v -> {
            direction = StepDirection.ADD_TO_HERE;
            switch (step) {
                case 1://第1步，输入手机号
                    // Stored before validation, so `phone` holds whatever was typed even when
                    // validation fails; the next valid tap overwrites it.
                    phone = phoneEdt.getText().toString();
                    if (TextUtils.isEmpty(phone)) {
                        ToastUtil.show("请输入手机号");
                        phoneEdt.requestFocus();
                        KeyboardUtil.showSoftInput(context, phoneEdt);
                        return;
                    }
                    if (!ValidateUtil.isPhone(phone)) {
                        ToastUtil.show("请输入正确的手机号");
                        phoneEdt.requestFocus();
                        KeyboardUtil.showSoftInput(context, phoneEdt);
                        return;
                    }
                    // A new timer is bound to the get-code button on every valid step-1 tap, so
                    // returning to step 1 and resubmitting replaces the earlier instance.
                    smsCountDown = new VerifyCodeTimer(context, getCodeTv, 60, 1);
                    requestPhoneCode();//手机是否存在
                    break;
                case 2://第2步，输入验证码
                    if (TextUtils.isEmpty(verifyCodeEdt.getText().toString())) {
                        ToastUtil.show("请输入验证码");
                        verifyCodeEdt.requestFocus();
                        KeyboardUtil.showSoftInput(context, verifyCodeEdt);
                        return;
                    }
                    verifyCode();//验证验证码
                    break;
                case 3://第3步，输入证件号
                    if (TextUtils.isEmpty(cardNumEdt.getText().toString())) {
                        ToastUtil.show("请输入证件号码");
                        cardNumEdt.requestFocus();
                        KeyboardUtil.showSoftInput(context, cardNumEdt);
                        return;
                    }
                    checkIdCard();//核实证件号
                    break;
                case 4://第4步，输入密码
                    if (TextUtils.isEmpty(pwdEdt.getText().toString())) {
                        ToastUtil.show("请输入密码");
                        pwdEdt.requestFocus();
                        KeyboardUtil.showSoftInput(context, pwdEdt);
                        return;
                    }
                    modifyPassword();//修改密码
                    break;
            }
        });

        // Sends the SMS for the stored `phone`, which is set only in step 1, so this is meaningful
        // only after the user has passed step 1.
        getCodeTv.setOnClickListener(v -> {
            //发送短信
            sendSmsCode();
        });

        // Same pattern for all three text fields: the clear icon is shown only while the field has
        // text, and tapping it empties the field, which in turn hides the icon through this
        // watcher.
        phoneEdt.addTextChangedListener(new TextWatcherAdapter(s -> {
            if (!TextUtils.isEmpty(phoneEdt.getText().toString())) {
                phoneClearIv.setVisibility(View.VISIBLE);
            } else {
                phoneClearIv.setVisibility(View.GONE);
            }
        }));
        phoneClearIv.setOnClickListener(v -> phoneEdt.setText(""));

        cardNumEdt.addTextChangedListener(new TextWatcherAdapter(s -> {
            if (!TextUtils.isEmpty(cardNumEdt.getText().toString())) {
                cardNumClearIv.setVisibility(View.VISIBLE);
            } else {
                cardNumClearIv.setVisibility(View.GONE);
            }
        }));
        cardNumClearIv.setOnClickListener(v -> cardNumEdt.setText(""));

        pwdEdt.addTextChangedListener(new TextWatcherAdapter(s -> {
            if (!TextUtils.isEmpty(pwdEdt.getText().toString())) {
                pwdClearIv.setVisibility(View.VISIBLE);
            } else {
                pwdClearIv.setVisibility(View.GONE);
            }
        }));
        pwdClearIv.setOnClickListener(v -> pwdEdt.setText(""));
        // The tag holds whether the password is currently shown; each tap swaps the icon and
        // switches the input type between masked and visible text, then stores the flipped state.
        pwdShowIv.setOnClickListener(v -> {
            boolean isShow = (boolean) pwdShowIv.getTag();
            if (isShow) {
                pwdShowIv.setImageResource(R.drawable.account_pwd_hide);
                pwdEdt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            } else {
                pwdShowIv.setImageResource(R.drawable.account_pwd_show);
                pwdEdt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            }
            // Moves the cursor to the end of the text after the input type is switched, so the
            // user keeps typing where they left off.
            Editable pwdEditable = pwdEdt.getText();
            Selection.setSelection(pwdEditable, pwdEditable.length());
            pwdShowIv.setTag(!isShow);
        });
    }

    /**
     * 步骤切换动画，结束后更新当前步骤
     */
    private void startStepAnimation() {
        // Animates only horizontally between `animFrom` and `animTo` over 600 ms; there is no
        // fill-after, so the indicator is hidden in `onAnimationEnd` instead of resting at the
        // target.
        TranslateAnimation animation = new TranslateAnimation(animFrom, animTo, 0, 0);
        animation.setDuration(600);
        processIv.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // At this point `step` still holds the step being left. Going forward, that step's
                // circle is turned into the selected icon while the indicator slides. Going
                // backward, nothing is marked, and the `backTo` methods restore the numbers at the
                // end.
                processIv.setVisibility(View.VISIBLE);
                // Case 1 ignores the direction because back from step 1 finishes the activity
                // instead of animating, so step 1 only ever animates forward.
                switch (step) {
                    case 1:
                        step1Tv.setText("");
                        step1Tv.setBackgroundResource(R.drawable.account_icon_selected_orange);
                        break;
                    case 2:
                        if (direction == StepDirection.ADD_TO_HERE) {
                            step2Tv.setText("");
                            step2Tv.setBackgroundResource(R.drawable.account_icon_selected_orange);
                        }
                        break;
                    case 3:
                        if (direction == StepDirection.ADD_TO_HERE) {
                            step3Tv.setText("");
                            step3Tv.setBackgroundResource(R.drawable.account_icon_selected_orange);
                        }
                        break;
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The step counter and layouts change only here, after the animation, which keeps
                // the visible page in sync with the indicator's final slot.
                processIv.setVisibility(View.GONE);
                if (direction == StepDirection.ADD_TO_HERE) {
                    // Without a card, step 2 goes straight to 4: one extra increment here, then
                    // the common one below. For example, step 2 with hasCard false gives 2→3→4.
                    if (!hasCard && step == 2) {//无N卡时，直接跳到第四步
                        step++;
                    }
                    step++;
                    switch (step) {
                        case 2://第2步：输入验证码
                            advanceToStep2();
                            smsCountDown.startCountdown();//开始倒计时
                            break;
                        case 3://第3步：输入证件号
                            advanceToStep3();
                            break;
                        case 4://第4步：输入密码
                            // `skipToStep4` runs first to hide the step-2 layout, mark steps 2 and
                            // 3 done and reset the SMS controls; `advanceToStep4` then shows
                            // layout 4 and sets the final button text as usual.
                            if (!hasCard) {//跳到第4步
                                skipToStep4();
                            }
                            advanceToStep4();
                            break;
                    }
                } else if (direction == StepDirection.REDUCE_TO_HERE) {
                    // Mirror of the forward skip: from step 4 without a card, two decrements land
                    // on step 2.
                    if (!hasCard && step == 4) {
                        step--;
                    }
                    step--;
                    switch (step) {
                        case 1://返回第1步：输入手机号
                            backToStep1();
                            break;
                        case 2://返回第2步：输入验证码
                            // `skipBackToStep2` hides layouts 3 and 4 and resets circles 3 and 4,
                            // which `backToStep2` alone would not do because it assumes it is
                            // coming from step 3.
                            if (!hasCard) {//无N卡
                                skipBackToStep2();
                            }
                            backToStep2();
                            break;
                        case 3://返回第3步：输入证件号码
                            backToStep3();
                            break;
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * 回到第1步
     */
    private void backToStep1() {
        layout01.setVisibility(View.VISIBLE);
        layout02.setVisibility(View.GONE);

        step1Tv.setText("1");
        step1Tv.setTextColor(ContextCompat.getColor(context, R.color.white));
        step1Tv.setBackgroundResource(R.drawable.account_bg_circle_solide_orange);
        step1Label.setTextColor(ContextCompat.getColor(context, R.color.orange));

        step2Tv.setText("2");
        step2Tv.setTextColor(ContextCompat.getColor(context, R.color.text_tips));
        step2Tv.setBackgroundResource(R.drawable.account_bg_circle_stroke_gray);
        step2Label.setTextColor(ContextCompat.getColor(context, R.color.text_tips));

        // Leaving step 2 backward stops any running countdown and restores the get-code button and
        // code field, so a fresh attempt starts clean. `advanceToStep3` and `skipToStep4` do the
        // same when leaving step 2 forward.
        smsCountDown.cancelCountdown();
        getCodeTv.setBackgroundResource(R.drawable.account_bg_orange_solid);
        getCodeTv.setTextColor(ContextCompat.getColor(context, R.color.white));
        getCodeTv.setText("获取验证码");
        getCodeTv.setClickable(true);

        verifyCodeEdt.setText("");
    }

    /**
     * 回到第2步
     */
    private void backToStep2() {
        layout02.setVisibility(View.VISIBLE);
        layout03.setVisibility(View.GONE);

        step2Tv.setText("2");
        step2Tv.setTextColor(ContextCompat.getColor(context, R.color.white));
        step2Tv.setBackgroundResource(R.drawable.account_bg_circle_solide_orange);
        step2Label.setTextColor(ContextCompat.getColor(context, R.color.orange));

        step3Tv.setText("3");
        step3Tv.setTextColor(ContextCompat.getColor(context, R.color.text_tips));
        step3Tv.setBackgroundResource(R.drawable.account_bg_circle_stroke_gray);
        step3Label.setTextColor(ContextCompat.getColor(context, R.color.text_tips));
    }

    /**
     * 回到第3步
     */
    private void backToStep3() {
        layout03.setVisibility(View.VISIBLE);
        layout04.setVisibility(View.GONE);

        nextTv.setText("下一步");
        tipsTv.setVisibility(View.GONE);

        step3Tv.setText("3");
        step3Tv.setTextColor(ContextCompat.getColor(context, R.color.white));
        step3Tv.setBackgroundResource(R.drawable.account_bg_circle_solide_orange);
        step3Label.setTextColor(ContextCompat.getColor(context, R.color.orange));

        step4Tv.setText("4");
        step4Tv.setTextColor(ContextCompat.getColor(context, R.color.text_tips));
        step4Tv.setBackgroundResource(R.drawable.account_bg_circle_stroke_gray);
        step4Label.setTextColor(ContextCompat.getColor(context, R.color.text_tips));
    }

    /**
     * 前进到第2步
     */
    private void advanceToStep2() {
        layout01.setVisibility(View.GONE);
        layout02.setVisibility(View.VISIBLE);

        step1Tv.setText("");
        step1Tv.setBackgroundResource(R.drawable.base_selected);
        step1Label.setTextColor(ContextCompat.getColor(context, R.color.main));

        step2Tv.setTextColor(ContextCompat.getColor(context, R.color.white));
        step2Tv.setBackgroundResource(R.drawable.account_bg_circle_solide_orange);
        step2Label.setTextColor(ContextCompat.getColor(context, R.color.orange));
    }

    /**
     * 前进到第3步
     */
    private void advanceToStep3() {
        layout02.setVisibility(View.GONE);
        layout03.setVisibility(View.VISIBLE);

        step2Tv.setText("");
        step2Tv.setBackgroundResource(R.drawable.base_selected);
        step2Label.setTextColor(ContextCompat.getColor(context, R.color.main));

        step3Tv.setTextColor(ContextCompat.getColor(context, R.color.white));
        step3Tv.setBackgroundResource(R.drawable.account_bg_circle_solide_orange);
        step3Label.setTextColor(ContextCompat.getColor(context, R.color.orange));

        smsCountDown.cancelCountdown();
        getCodeTv.setBackgroundResource(R.drawable.account_bg_orange_solid);
        getCodeTv.setTextColor(ContextCompat.getColor(context, R.color.white));
        getCodeTv.setText("获取验证码");
        getCodeTv.setClickable(true);

        verifyCodeEdt.setText("");
    }

    /**
     * 前进到第4步
     */
    private void advanceToStep4() {
        layout03.setVisibility(View.GONE);
        layout04.setVisibility(View.VISIBLE);

        nextTv.setText("完成");
        tipsTv.setVisibility(View.VISIBLE);

        step3Tv.setText("");
        step3Tv.setBackgroundResource(R.drawable.base_selected);
        step3Label.setTextColor(ContextCompat.getColor(context, R.color.main));

        step4Tv.setTextColor(ContextCompat.getColor(context, R.color.white));
        step4Tv.setBackgroundResource(R.drawable.account_bg_circle_solide_orange);
        step4Label.setTextColor(ContextCompat.getColor(context, R.color.orange));
    }

    /**
     * 跳到第4步
     */
    private void skipToStep4() {
        // Used only when `hasCard` is false: it jumps from step 2 to step 4 and marks both 2 and 3
        // as completed, because step 3 is skipped.
        nextTv.setText("完成");
        tipsTv.setVisibility(View.VISIBLE);

        layout02.setVisibility(View.GONE);
        layout03.setVisibility(View.GONE);
        layout04.setVisibility(View.VISIBLE);

        step2Tv.setText("");
        step3Tv.setText("");

        step2Tv.setBackgroundResource(R.drawable.base_selected);
        step3Tv.setBackgroundResource(R.drawable.base_selected);

        step2Label.setTextColor(ContextCompat.getColor(context, R.color.main));
        step3Label.setTextColor(ContextCompat.getColor(context, R.color.main));

        step4Tv.setTextColor(ContextCompat.getColor(context, R.color.white));
        step4Tv.setBackgroundResource(R.drawable.account_bg_circle_solide_orange);
        step4Label.setTextColor(ContextCompat.getColor(context, R.color.orange));

        smsCountDown.cancelCountdown();
        getCodeTv.setBackgroundResource(R.drawable.account_bg_orange_solid);
        getCodeTv.setTextColor(ContextCompat.getColor(context, R.color.white));
        getCodeTv.setText("获取验证码");
        getCodeTv.setClickable(true);

        verifyCodeEdt.setText("");
    }

    /**
     * 无N卡时从第4步回到第2步
     */
    private void skipBackToStep2() {
        // Undoes `skipToStep4`: the button returns to the "next" label, the tips hide, only layout
        // 2 is shown, and circles 3 and 4 go back to the gray unvisited style.
        nextTv.setText("下一步");
        tipsTv.setVisibility(View.GONE);

        layout02.setVisibility(View.VISIBLE);
        layout03.setVisibility(View.GONE);
        layout04.setVisibility(View.GONE);

        step2Tv.setText("2");
        step2Tv.setTextColor(ContextCompat.getColor(context, R.color.white));
        step2Tv.setBackgroundResource(R.drawable.account_bg_circle_solide_orange);
        step2Label.setTextColor(ContextCompat.getColor(context, R.color.orange));

        step3Tv.setText("3");
        step3Tv.setTextColor(ContextCompat.getColor(context, R.color.text_tips));
        step3Tv.setBackgroundResource(R.drawable.account_bg_circle_stroke_gray);
        step3Label.setTextColor(ContextCompat.getColor(context, R.color.text_tips));

        step4Tv.setText("4");
        step4Tv.setTextColor(ContextCompat.getColor(context, R.color.text_tips));
        step4Tv.setBackgroundResource(R.drawable.account_bg_circle_stroke_gray);
        step4Label.setTextColor(ContextCompat.getColor(context, R.color.text_tips));
    }

    /**
     * 验证手机号是否存在
     */
    private void requestPhoneCode() {
        showLoading();
        if (mobileCheckClient == null) {
            mobileCheckClient = new HttpRequest();
        }
        // Success means the number exists; it moves the indicator from slot 1 to slot 2, and
        // `onAnimationEnd` then advances to step 2 and starts the countdown. An error only shows
        // its message, so the user stays on step 1.
        mobileCheckClient.setUrl("findpsw/mobileisexists").addParam("mobile", phone).setSuccessListener((msg, json, extra) -> {
            animFrom = ScreenUtil.getScreenWidth() / 8 - processIv.getWidth() / 2;
            animTo = ScreenUtil.getScreenWidth() * 3 / 8 - processIv.getWidth() / 2;
            startStepAnimation();
        }).setErrorListener((errorCode, errorMsg) -> ToastUtil.show(errorMsg)).setFinishListener(this::hideLoading).execute();
    }

    /**
     * 发送短信
     */
    private void sendSmsCode() {
        showLoadingMessage("获取中...");
        if (smsClient == null) {
            smsClient = new HttpRequest();
        }
        smsClient.setUrl("util/phonecode").addParam("mobile", phone)
                .setSuccessListener((msg, json, extra) -> {
                    // The countdown starts only when sending succeeds. On error the button is set
                    // clickable again with its original label so the user can retry.
                    smsCountDown.startCountdown();
                    ToastUtil.show("已成功发送短信");
                })
                .setErrorListener((errorCode, errorMsg) -> {
                    ToastUtil.show(errorMsg);
                    getCodeTv.setClickable(true);
                    getCodeTv.setText("获取验证码");
                })
                .setFinishListener(this::hideLoading)
                .execute();
    }

    /**
     * 验证验证码
     */
    private void verifyCode() {
        showLoading();
        if (verifyClient == null) {
            verifyClient = new HttpRequest();
        }
        verifyClient.setUrl("findpsw/verifycode").addParam("mobile", phone)
                .addParam("code", verifyCodeEdt.getText().toString())
                .setSuccessListener((msg, json, extra) -> {
                    // The response JSON is parsed into `CheckCodeVo`. A null result shows the
                    // server message and leaves the user on step 2, so `hasCard` keeps its
                    // previous value.
                    CheckCodeVo vo = JSON.parseObject(json, CheckCodeVo.class);
                    if (vo != null) {
                        // `hasCard` must be set before the animation starts, because
                        // `onAnimationEnd` reads it to choose between step 3 and step 4.
                        hasCard = vo.hascard;
                        if (hasCard) {//有N卡时，跳到第3步
                            // With a card, the indicator moves from slot 2 to slot 3. Without one,
                            // it moves to slot 4, matching the double increment in
                            // `onAnimationEnd`.
                            animFrom = ScreenUtil.getScreenWidth() * 3 / 8 - processIv.getWidth() / 2;
                            animTo = ScreenUtil.getScreenWidth() * 5 / 8 - processIv.getWidth() / 2;
                            startStepAnimation();
                        } else {//没N卡时，直接第4步
                            animFrom = ScreenUtil.getScreenWidth() * 3 / 8 - processIv.getWidth() / 2;
                            animTo = ScreenUtil.getScreenWidth() * 7 / 8 - processIv.getWidth() / 2;
                            startStepAnimation();
                        }
                    } else {
                        ToastUtil.show(msg);
                    }
                })
                .setErrorListener((errorCode, errorMsg) -> ToastUtil.show(errorMsg))
                .setFinishListener(this::hideLoading).execute();
    }

    /**
     * 核实证件号
     */
    private void checkIdCard() {
        showLoading();
        if (idCardClient == null) {
            idCardClient = new HttpRequest();
        }
        idCardClient.setUrl("findpsw/checkcard").addParam("mobile", phone).addParam("idcard", cardNumEdt.getText().toString()).setSuccessListener((msg, json, extra) -> {
            // A confirmed ID number moves the indicator from slot 3 to slot 4; any error keeps the
            // user on step 3.
            animFrom = ScreenUtil.getScreenWidth() * 5 / 8 - processIv.getWidth() / 2;
            animTo = ScreenUtil.getScreenWidth() * 7 / 8 - processIv.getWidth() / 2;
            startStepAnimation();
        }).setErrorListener((errorCode, errorMsg) -> ToastUtil.show(errorMsg)).setFinishListener(this::hideLoading).execute();
    }


    /**
     * 修改密码
     */
    private void modifyPassword() {
        showLoading();
        if (passwordClient == null) {
            passwordClient = new HttpRequest();
        }
        // On success a non-cancelable dialog is shown, so the only way out is its button, which
        // dismisses the dialog and finishes the activity. No step animation runs because this is
        // the last step.
        passwordClient.setUrl("findpsw/modifypwd").addParam("mobile", phone).addParam("password", pwdEdt.getText().toString()).setSuccessListener((msg, json, extra) -> new DialogBuilder(context).setMessage("密码设置成功，点击返回重新登录").setCancelable(false).setPositiveButton("返回", (dialog, which) -> {
            dialog.dismiss();
            finish();
        }).create().show()).setErrorListener((errorCode, errorMsg) -> ToastUtil.show(errorMsg)).setFinishListener(this::hideLoading).execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels every request client so that no success callback starts an animation or shows a
        // dialog on a destroyed activity.
        RequestUtil.cancel(mobileCheckClient);
        RequestUtil.cancel(smsClient);
        RequestUtil.cancel(verifyClient);
        RequestUtil.cancel(idCardClient);
        RequestUtil.cancel(passwordClient);
        // The timer exists only after step 1 passed validation, hence the null check.
        if (smsCountDown != null) {
            smsCountDown.cancelCountdown();
        }
    }
}

/*
 * Walks the user through a three-step mobile number change with a sliding progress icon. The
 * toolbar back arrow and the next button set direction and start an animation. When it ends,
 * currentStep moves by one and the matching show or reset method runs, so the visible step and
 * currentStep change together. Step two checks either the old number with an SMS code or an
 * identity number, as chosen by verifyType, and step three submits the new number with its code.
 * Four request objects are created lazily, reused across taps and cancelled in onDestroy. A
 * successful change logs the user out and opens the login screen.
 */
package com.dallavan.hospital.dlzx.pub.activity.my.setting;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.account.verifycode.VerifyCodeTimer;
import com.dallavan.baselib.UserStore;
import com.dallavan.baselib.activity.base.BaseActivity;
import com.dallavan.baselib.event.LoginStateEvent;
import com.dallavan.baselib.event.LogoutEvent;
import com.dallavan.baselib.util.KeyboardUtil;
import com.dallavan.baselib.util.RequestUtil;
import com.dallavan.baselib.util.ScreenUtil;
import com.dallavan.baselib.util.ValidateUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.network.HttpRequest;
import com.dallavan.hospital.dlzx.pub.R;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/app/MobileUpdateActivity")
public class MobileUpdateActivity extends BaseActivity {

    /**
     * Tells the animation callbacks which way the current step change goes. The click handlers set
     * it before an animation starts, and onAnimationEnd reads it to move currentStep up or down.
     */
    public enum Direction {
        ADD_TO_HERE,
        REDUCE_TO_HERE
    }

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.process_iv)
    ImageView mProcessIv;
    @BindView(R.id.tv_step_one)
    TextView mTvStepOne;
    @BindView(R.id.tv_step_two)
    TextView mTvStepTwo;
    @BindView(R.id.tv_step_three)
    TextView mTvStepThree;
    @BindView(R.id.tv_step_one_label)
    TextView mTvStepOneLabel;
    @BindView(R.id.tv_step_two_label)
    TextView mTvStepTwoLabel;
    @BindView(R.id.tv_step_three_label)
    TextView mTvStepThreeLabel;
    @BindView(R.id.step_layout_01)
    LinearLayout mStepLayout01;
    @BindView(R.id.select_iv_01)
    ImageView mSelectIv01;
    @BindView(R.id.layout_01)
    LinearLayout mLayout01;
    @BindView(R.id.select_iv_02)
    ImageView mSelectIv02;
    @BindView(R.id.layout_02)
    LinearLayout mLayout02;
    @BindView(R.id.step_layout_02)
    LinearLayout mStepLayout02;
    @BindView(R.id.type_name_tv)
    TextView mTypeNameTv;
    @BindView(R.id.verify_name_tv)
    TextView mVerifyNameTv;
    @BindView(R.id.mobile_edt)
    EditText mMobileEdt;
    @BindView(R.id.verify_code_edt)
    EditText mVerifyCodeEdt;
    @BindView(R.id.get_code_tv)
    TextView mGetCodeTv;
    @BindView(R.id.next_tv)
    TextView mNextTv;

    /**
     * Pixel offsets for the next TranslateAnimation, filled in by the moveProgress methods just
     * before startProgressAnimation reads them.
     */
    private float progressStartX = 0;
    private float progressEndX = 0;
    private Direction direction; // 进度条的动画方向
    /**
     * Stays within 1..3: it changes only in onAnimationEnd, going forward only from 1 or 2 and
     * back only from 2 or 3, because back on step one closes the screen and next on step three
     * submits instead of animating.
     */
    private int currentStep = 1; // 默认是进行第一步
    /**
     * Drives the countdown shown on mGetCodeTv; it is cancelled whenever a step with a fresh code
     * field is shown or restored, and in onDestroy.
     */
    private VerifyCodeTimer countDownTimer;
    /**
     * Set to 2 by mLayout02 to verify with an identity number instead; validateInput,
     * updateStepLabels and the next button read it on step two.
     */
    private int verifyType = 1; // 验证方式，默认是手机验证方式

    /**
     * Each request is created on first use and reused for later taps, so onDestroy has one handle
     * per endpoint; a null handle means that request never ran.
     */
    private HttpRequest sendCodeRequest;
    private HttpRequest verifyMobileRequest;
    private HttpRequest verifyIdentityRequest;
    private HttpRequest modifyMobileRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.app_activity_mobile_update);
        // Binding must follow setContentView so the annotated fields find their views; setupViews
        // and setupListeners use those fields right after.
        ButterKnife.bind(this);

        setupViews();
        setupListeners();
    }

    private void setupViews() {
        initToolbar("手机更变");

        // The timer receives mGetCodeTv to update; it only starts after the server accepts a send
        // request.
        countDownTimer = new VerifyCodeTimer(context, mGetCodeTv, 60, 1);
    }

    /**
     * Splitting the screen width into three equal columns puts the step centres at 1/6, 1/2 and
     * 5/6, and subtracting half the icon width centres the icon on them. Example: width 1080 and
     * icon 60 give 180-30=150 to 540-30=510.
     */
    private void moveProgressToStepTwo() {
        progressStartX = ScreenUtil.getScreenWidth() / 6 - mProcessIv.getWidth() / 2;
        progressEndX = ScreenUtil.getScreenWidth() / 2 - mProcessIv.getWidth() / 2;
        startProgressAnimation();
    }

    /**
     * Forward move from the middle column to the right one. It runs from the success listener of
     * either step-two check, so it relies on direction still being ADD_TO_HERE from the
     * next-button tap.
     */
    private void moveProgressToStepThree() {
        progressStartX = ScreenUtil.getScreenWidth() / 2 - mProcessIv.getWidth() / 2;
        progressEndX = ScreenUtil.getScreenWidth() * 5 / 6 - mProcessIv.getWidth() / 2;
        startProgressAnimation();
    }

    /**
     * Backward move from the middle column to the left one, the mirror of moveProgressToStepTwo.
     */
    private void moveProgressToStepOne() {
        progressStartX = ScreenUtil.getScreenWidth() / 2 - mProcessIv.getWidth() / 2;
        progressEndX = ScreenUtil.getScreenWidth() / 6 - mProcessIv.getWidth() / 2;
        startProgressAnimation();
    }

    /**
     * Backward move from the right column to the middle one, the mirror of
     * moveProgressToStepThree.
     */
    private void moveProgressBackToStepTwo() {
        progressStartX = ScreenUtil.getScreenWidth() * 5 / 6 - mProcessIv.getWidth() / 2;
        progressEndX = ScreenUtil.getScreenWidth() / 2 - mProcessIv.getWidth() / 2;
        startProgressAnimation();
    }

    private void setupListeners() {
        // 返回
        mToolbar.setNavigationOnClickListener(v -> {
            // direction is set before the switch so the animation callbacks, which read it later,
            // treat this as a backward move; on step one no animation runs and the screen just
            // closes.
            direction = Direction.REDUCE_TO_HERE;
            switch (currentStep) {
                case 1:
                    finish();
                    break;
                case 2:
                    moveProgressToStepOne();
                    break;
                case 3:
                    moveProgressBackToStepTwo();
                    break;
            }
        });
        // 下一步、完成
        mNextTv.setOnClickListener(v -> {
            // Step one advances without checks. Steps two and three go through a server call,
            // whose success either starts the animation (step two) or ends the flow (step three).
            direction = Direction.ADD_TO_HERE;
            switch (currentStep) {
                case 1:
                    moveProgressToStepTwo();
                    break;
                case 2:
                    if (validateInput()) {
                        if (verifyType == 1)
                            verifyMobile();
                        else
                            verifyIdentity();
                    }
                    break;
                case 3:
                    if (validateInput()) {
                        submitNewMobile();
                    }
                    break;
            }
        });
        // The code button runs the same mobile checks as validateInput but ignores the second
        // field.
        mGetCodeTv.setOnClickListener(v -> sendVerifyCode());
        // 切换验证方式
        mLayout01.setOnClickListener(v -> {
            // The two options behave like radio buttons: both icons are cleared, then the tapped
            // one is marked. The chosen method's labels are applied later, by updateStepLabels
            // when step two is shown.
            clearSelection();
            mSelectIv01.setImageResource(R.drawable.base_selected);
            verifyType = 1;
        });
        mLayout02.setOnClickListener(v -> {
            clearSelection();
            mSelectIv02.setImageResource(R.drawable.base_selected);
            verifyType = 2;
        });
    }

    /**
     * Restores step one after a backward animation. It clears both inputs, swaps back to the first
     * step layout, and makes circle one the active orange one and circle two grey again. It also
     * stops any running countdown so the code button works at once.
     */
    private void resetToStepOne() {
        mMobileEdt.setText("");
        mVerifyCodeEdt.setText("");

        mStepLayout01.setVisibility(View.VISIBLE);
        mStepLayout02.setVisibility(View.GONE);
        mTvStepOne.setText("1");
        mTvStepOne.setTextColor(ContextCompat.getColor(context, R.color.white));
        mTvStepOne.setBackgroundResource(R.drawable.app_bg_circle_solide_orange);
        mTvStepOneLabel.setTextColor(ContextCompat.getColor(context, R.color.orange));
        mTvStepTwo.setText("2");
        mTvStepTwo.setTextColor(ContextCompat.getColor(context, R.color.text_tips));
        mTvStepTwo.setBackgroundResource(R.drawable.app_bg_circle_stroke_gray);
        mTvStepTwoLabel.setTextColor(ContextCompat.getColor(context, R.color.text_tips));

        countDownTimer.cancelCountdown();
        mGetCodeTv.setBackgroundResource(R.drawable.account_bg_orange_solid);
        mGetCodeTv.setTextColor(ContextCompat.getColor(context, R.color.white));
        mGetCodeTv.setText("获取验证码");
        mGetCodeTv.setClickable(true);
    }

    /**
     * Returns from step three to step two. The next button gets its step-two label back, the
     * inputs are cleared, circle two becomes active and circle three grey. updateStepLabels runs
     * after currentStep is back at 2, so the fields show the labels for the chosen verifyType.
     */
    private void resetToStepTwo() {
        mNextTv.setText("下一步");
        mMobileEdt.setText("");
        mVerifyCodeEdt.setText("");
        mTvStepTwo.setText("2");
        mTvStepTwo.setTextColor(ContextCompat.getColor(context, R.color.white));
        mTvStepTwo.setBackgroundResource(R.drawable.app_bg_circle_solide_orange);
        mTvStepTwoLabel.setTextColor(ContextCompat.getColor(context, R.color.orange));
        mTvStepThree.setText("3");
        mTvStepThree.setTextColor(ContextCompat.getColor(context, R.color.text_tips));
        mTvStepThree.setBackgroundResource(R.drawable.app_bg_circle_stroke_gray);
        mTvStepThreeLabel.setTextColor(ContextCompat.getColor(context, R.color.text_tips));

        updateStepLabels();

        countDownTimer.cancelCountdown();
        mGetCodeTv.setBackgroundResource(R.drawable.account_bg_orange_solid);
        mGetCodeTv.setTextColor(ContextCompat.getColor(context, R.color.white));
        mGetCodeTv.setText("获取验证码");
        mGetCodeTv.setClickable(true);

        mMobileEdt.requestFocus();
    }

    /**
     * Runs after the forward animation from step one. It hides the first layout, turns circle one
     * into a completed mark and makes circle two active; the labels then follow verifyType because
     * currentStep is already 2.
     */
    private void showStepTwo() {
        mStepLayout01.setVisibility(View.GONE);
        mStepLayout02.setVisibility(View.VISIBLE);
        mTvStepOne.setText("");
        mTvStepOne.setBackgroundResource(R.drawable.base_selected);
        mTvStepOneLabel.setTextColor(ContextCompat.getColor(context, R.color.main));
        mTvStepTwo.setTextColor(ContextCompat.getColor(context, R.color.white));
        mTvStepTwo.setBackgroundResource(R.drawable.app_bg_circle_solide_orange);
        mTvStepTwoLabel.setTextColor(ContextCompat.getColor(context, R.color.orange));

        updateStepLabels();
    }

    /**
     * Runs after step two's server check succeeds. The same two inputs are cleared and reused for
     * the new number and its SMS code, and the button now reads as a finish action. The step-two
     * countdown is cancelled so a code can be sent to the new number straight away.
     */
    private void showStepThree() {
        mNextTv.setText("完成");
        mMobileEdt.setText("");
        mVerifyCodeEdt.setText("");

        mTvStepTwo.setText("");
        mTvStepTwo.setBackgroundResource(R.drawable.base_selected);
        mTvStepTwoLabel.setTextColor(ContextCompat.getColor(context, R.color.main));
        mTvStepThree.setTextColor(ContextCompat.getColor(context, R.color.white));
        mTvStepThree.setBackgroundResource(R.drawable.app_bg_circle_solide_orange);
        mTvStepThreeLabel.setTextColor(ContextCompat.getColor(context, R.color.orange));

        updateStepLabels();

        countDownTimer.cancelCountdown();
        mGetCodeTv.setBackgroundResource(R.drawable.account_bg_orange_solid);
        mGetCodeTv.setTextColor(ContextCompat.getColor(context, R.color.white));
        mGetCodeTv.setText("获取验证码");
        mGetCodeTv.setClickable(true);

        mMobileEdt.requestFocus();
    }

    /**
     * Slides mProcessIv along x only, over 600 ms; with this constructor the four values are
     * absolute pixel deltas. The icon is visible only while moving and is hidden again when the
     * slide ends.
     */
    private void startProgressAnimation() {
        TranslateAnimation animation = new TranslateAnimation(progressStartX, progressEndX, 0, 0);
        animation.setDuration(600);
        mProcessIv.startAnimation(animation);
        // Attaching the listener after startAnimation still works, since the animation begins on
        // the next drawn frame and only then calls onAnimationStart.
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mProcessIv.setVisibility(View.VISIBLE);

                // currentStep still holds the step being left here. Leaving step one (always
                // forward) or moving forward from step two marks that circle with the orange check
                // as the slide starts; backward moves change no circle until the end.
                switch (currentStep) {
                    case 1:
                        mTvStepOne.setText("");
                        mTvStepOne.setBackgroundResource(R.drawable.app_icon_selected_orange);
                        break;
                    case 2:
                        if (direction == Direction.ADD_TO_HERE) {
                            mTvStepTwo.setText("");
                            mTvStepTwo.setBackgroundResource(R.drawable.app_icon_selected_orange);
                        }
                        break;
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mProcessIv.setVisibility(View.GONE);

                // Example: next on step one sets ADD_TO_HERE, so currentStep goes from 1 to 2 and
                // showStepTwo runs. Back on step three sets REDUCE_TO_HERE, so currentStep goes
                // from 3 to 2 and resetToStepTwo runs.
                if (direction == Direction.ADD_TO_HERE) { // 往后走
                    currentStep++;
                    switch (currentStep) {
                        case 2:
                            showStepTwo();
                            break;
                        case 3:
                            showStepThree();
                            break;
                    }
                } else if (direction == Direction.REDUCE_TO_HERE) { // 往回走
                    currentStep--;
                    switch (currentStep) {
                        case 1:
                            resetToStepOne();
                            break;
                        case 2:
                            resetToStepTwo();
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
     * Sets the header, field label and hints for the current step, and does nothing on step one,
     * so callers run it only once currentStep is 2 or 3. In identity mode on step two the code
     * button is hidden, since no SMS is needed.
     */
    private void updateStepLabels() {
        if (currentStep == 2) {
            if (verifyType == 1) { // 手机号方式验证
                mTypeNameTv.setText("验证原手机号");
                mVerifyNameTv.setText("验证码");
                mVerifyCodeEdt.setHint("请输入验证码");
                mMobileEdt.setHint("请输入手机号");
                mGetCodeTv.setVisibility(View.VISIBLE);
            } else { // 证件号验证
                mTypeNameTv.setText("验证证件号");
                mVerifyNameTv.setText("证件号码");
                mVerifyCodeEdt.setHint("请输入证件号");
                mMobileEdt.setHint("请输入手机号");
                mGetCodeTv.setVisibility(View.GONE);
            }
        }
        if (currentStep == 3) {
            mTypeNameTv.setText("验证新手机号");
            mVerifyNameTv.setText("验证码");
            mVerifyCodeEdt.setHint("请输入验证码");
            mMobileEdt.setHint("请输入新的手机号");
            mGetCodeTv.setVisibility(View.VISIBLE);
        }
    }

    private void clearSelection() {
        mSelectIv01.setImageResource(R.drawable.base_unselected);
        mSelectIv02.setImageResource(R.drawable.base_unselected);
    }

    /**
     * Returns false at the first failing field, with a toast, focus on that field and the keyboard
     * shown. The emptiness test uses the raw mobile text, while the format check trims it first.
     */
    private boolean validateInput() {
        if (TextUtils.isEmpty(mMobileEdt.getText().toString())) {
            ToastUtil.show("请输入手机号");
            mMobileEdt.requestFocus();
            KeyboardUtil.showSoftInput(context, mMobileEdt);
            return false;
        } else {
            if (!ValidateUtil.isPhone(mMobileEdt.getText().toString().trim())) {
                ToastUtil.show("请输入正确的手机号");
                mMobileEdt.requestFocus();
                KeyboardUtil.showSoftInput(context, mMobileEdt);
                return false;
            }
        }
        // Only emptiness is checked for the second field. On step 2 its message depends on
        // verifyType; step 3 always asks for the SMS code.
        if ((verifyType == 1 || currentStep == 3) && TextUtils.isEmpty(mVerifyCodeEdt.getText().toString())) {
            ToastUtil.show("请输入验证码");
            mVerifyCodeEdt.requestFocus();
            KeyboardUtil.showSoftInput(context, mVerifyCodeEdt);
            return false;
        }
        if (verifyType == 2 && TextUtils.isEmpty(mVerifyCodeEdt.getText().toString())) {
            ToastUtil.show("请输入证件号码");
            mVerifyCodeEdt.requestFocus();
            KeyboardUtil.showSoftInput(context, mVerifyCodeEdt);
            return false;
        }
        return true;
    }

    /**
     * Checks the mobile field the same way validateInput does, then asks the server to send an SMS
     * code to that number; the countdown starts only on success.
     */
    private void sendVerifyCode() {
        if (TextUtils.isEmpty(mMobileEdt.getText().toString())) {
            ToastUtil.show("请输入手机号");
            mMobileEdt.requestFocus();
            KeyboardUtil.showSoftInput(context, mMobileEdt);
            return;
        } else {
            if (!ValidateUtil.isPhone(mMobileEdt.getText().toString().trim())) {
                ToastUtil.show("请输入正确的手机号");
                mMobileEdt.requestFocus();
                KeyboardUtil.showSoftInput(context, mMobileEdt);
                return;
            }
        }

        // showLoading pairs with hideLoading, which is registered as the finish listener below.
        showLoading();
        // 获取短信验证码
        if (sendCodeRequest == null)
            sendCodeRequest = new HttpRequest();

        sendCodeRequest.setUrl("findpsw/mobileisexists")
                .addParam("mobile", mMobileEdt.getText().toString().trim())
                .addParam("sendType", "0")
                .setSuccessListener((msg, data, extra) -> {
                    countDownTimer.startCountdown();
                    ToastUtil.show("已成功发送短信");
                })
                .setErrorListener((code, msg) -> {
                    ToastUtil.show(msg);

                    // On failure the button is made clickable again and its label restored, so the
                    // user can retry.
                    mGetCodeTv.setClickable(true);
                    mGetCodeTv.setText("获取验证码");
                })
                .setFinishListener(this::hideLoading)
                .execute();
    }

    /**
     * Step two in phone mode sends the logged-in user's id with the trimmed number and the code.
     * On success the progress slides to step three; on error the server message is toasted and the
     * step stays.
     */
    private void verifyMobile() {
        showLoading();
        if (verifyMobileRequest == null)
            verifyMobileRequest = new HttpRequest();

        verifyMobileRequest.setUrl("auth/ainfo/verify/mobile")
                .addParam("uid", UserStore.getLoginUser().id)
                .addParam("mobile", mMobileEdt.getText().toString().trim())
                .addParam("code", mVerifyCodeEdt.getText().toString())
                .setSuccessListener((msg, data, extra) -> moveProgressToStepThree())
                .setErrorListener((code, msg) -> ToastUtil.show(msg))
                .setFinishListener(this::hideLoading)
                .execute();
    }

    /**
     * Step two in identity mode sends the trimmed mobile and the identity number with utype "1"
     * and no user id; success also moves on to step three.
     */
    private void verifyIdentity() {
        showLoading();
        if (verifyIdentityRequest == null)
            verifyIdentityRequest = new HttpRequest();

        verifyIdentityRequest.setUrl("auth/ainfo/verify/identity")
                .addParam("mobile", mMobileEdt.getText().toString().trim())
                .addParam("identityNo", mVerifyCodeEdt.getText().toString())
                .addParam("utype", "1")
                .setSuccessListener((msg, data, extra) -> moveProgressToStepThree())
                .setErrorListener((code, msg) -> ToastUtil.show(msg))
                .setFinishListener(this::hideLoading)
                .execute();
    }

    /**
     * Step three submits the new trimmed number and its code for the logged-in user; the screen is
     * left only on success, through onMobileChanged.
     */
    private void submitNewMobile() {
        showLoading();
        if (modifyMobileRequest == null)
            modifyMobileRequest = new HttpRequest();

        modifyMobileRequest.setUrl("auth/ainfo/modify/mobile")
                .addParam("uid", UserStore.getLoginUser().id)
                .addParam("mobile", mMobileEdt.getText().toString().trim())
                .addParam("code", mVerifyCodeEdt.getText().toString())
                .addParam("utype", "1")
                .setSuccessListener((msg, data, extra) -> onMobileChanged())
                .setErrorListener((code, msg) -> ToastUtil.show(msg))
                .setFinishListener(this::hideLoading)
                .execute();
    }

    /**
     * A successful change ends the session: subscribers get a logged-out state and a logout event,
     * the user is told to sign in again, the login screen opens and this screen closes.
     */
    private void onMobileChanged() {
        EventBus.getDefault()
                .post(new LoginStateEvent(false));
        EventBus.getDefault()
                .post(new LogoutEvent());
        ToastUtil.show("手机号更改成功，请重新登录");
        ARouter
                .getInstance()
                .build("/account/LoginActivity")
                .navigation();
        finish();
    }

    /**
     * Cancelling pending requests and the countdown keeps them from touching views of a destroyed
     * screen.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        RequestUtil.cancel(sendCodeRequest);
        RequestUtil.cancel(verifyMobileRequest);
        RequestUtil.cancel(verifyIdentityRequest);
        RequestUtil.cancel(modifyMobileRequest);
        countDownTimer.cancelCountdown();
    }

}

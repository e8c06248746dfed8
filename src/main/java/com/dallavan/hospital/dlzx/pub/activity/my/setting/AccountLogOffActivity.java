/*
 * Moves the user through three step layouts to delete the account: step two requires choosing a
 * reason from a list loaded from the server, and step three requires a verification code before
 * the deletion is submitted. currentStep and direction are shared state. A click sets direction,
 * an animate method sets startX and endX and starts one sliding animation, and that animation's
 * end listener moves currentStep by one and shows the matching step. Each of the three network
 * calls reuses its own HttpRequest, opens a loading dialog with a method that cancels that
 * request, and hides the dialog in its finish listener. A successful submission clears the
 * session, posts a LogoutEvent and opens the login route.
 */
package com.dallavan.hospital.dlzx.pub.activity.my.setting;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.dallavan.account.verifycode.VerifyCodeTimer;
import com.dallavan.baselib.activity.base.BaseActivity;
import com.dallavan.baselib.event.LogoutEvent;
import com.dallavan.baselib.util.LogUtil;
import com.dallavan.baselib.util.Preferences;
import com.dallavan.baselib.util.RequestUtil;
import com.dallavan.baselib.util.ScreenUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.network.HttpRequest;
import com.dallavan.baselib.UserStore;
import com.dallavan.hospital.dlzx.pub.R;
import com.dallavan.hospital.dlzx.pub.model.LogoutReasonVo;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * 注销账号页面
 */
@Route(path = "/app/AccountLogOffActivity")
public class AccountLogOffActivity extends BaseActivity {
    /**
     * Step indicator views. Each number TextView switches between a digit, an empty completed mark
     * and outline or filled circles, and its label changes colour along with it.
     */
    @BindView(R.id.tv_step_one)
    TextView mTvStepOne;
    @BindView(R.id.tv_step_one_label)
    TextView mTvStepOneLabel;
    @BindView(R.id.tv_step_two)
    TextView mTvStepTwo;
    @BindView(R.id.tv_step_two_label)
    TextView mTvStepTwoLabel;
    @BindView(R.id.tv_step_three)
    TextView mTvStepThree;
    @BindView(R.id.tv_step_three_label)
    TextView mTvStepThreeLabel;
    /**
     * Indicator that startProcessAnimation slides between step positions; it is visible only while
     * an animation runs.
     */
    @BindView(R.id.process_iv)
    ImageView mProcessIv;
    /**
     * Only one of the three step layouts is visible at a time; every show*State method sets all
     * three together.
     */
    @BindView(R.id.step_layout_01)
    LinearLayout mStepLayout01;
    @BindView(R.id.step_layout_02)
    LinearLayout mStepLayout02;
    @BindView(R.id.step_layout_03)
    LinearLayout mStepLayout03;
    /**
     * Filled at runtime with one RadioButton per reason returned by the server.
     */
    @BindView(R.id.logoff_reason_rg)
    RadioGroup logoffReasonRg;
    @BindView(R.id.mobile_text)
    TextView mobileText;
    @BindView(R.id.verify_name_tv)
    TextView verifyNameTv;
    @BindView(R.id.get_code_tv)
    TextView getCodeTv;
    @BindView(R.id.verify_code_edt)
    EditText verifyCodeEdt;
    @BindView(R.id.next_tv)
    TextView nextTv;

    /**
     * X offsets for the next TranslateAnimation. An animate method sets both before calling
     * startProcessAnimation, which reads them.
     */
    private float startX = 0;
    private float endX = 0;
    /**
     * Ranges from 1 to 3 and changes only in onAnimationEnd, so it still holds the old step while
     * an animation is running.
     */
    private int currentStep = 1;
    /**
     * Set by the click handlers before animating and read by the animation listener to choose
     * between increment and decrement; null until the first click.
     */
    private Direction direction;
    /**
     * Each request object is created on first use and reused for later calls of the same kind.
     */
    private HttpRequest checkMobileRequest;
    private HttpRequest reasonsRequest;
    private HttpRequest cancelRequest;
    private VerifyCodeTimer codeTimer;
    /**
     * Set once any reason is checked and never reset; it gates the move from step two to step
     * three.
     */
    private boolean reasonSelected = false;
    /**
     * Label text of the checked button, sent as reasonsForCancellation.
     */
    private String selectedReason;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_log_off);
        ButterKnife.bind(this);
        initViews();
        // Listeners use the toolbar set up in initViews, so binding them comes after it; the
        // reason list is requested at start, before the user reaches step two.
        bindListeners();
        loadReasons();
    }

    private void cancelReasonsRequest() {
        RequestUtil.cancel(reasonsRequest);
    }

    private void loadReasons() {
        // The dialog receives cancelReasonsRequest as its cancel action, and hideLoading runs from
        // the finish listener whatever the outcome.
        showLoadingDialog("加载中", this::cancelReasonsRequest);
        if (reasonsRequest == null) {
            reasonsRequest = new HttpRequest();
        }
        reasonsRequest.setUrl("auth/sys/dictionary/querySysDictionaryByCId/reasonsForCancellation")
                .addParam("stringNull", "stringNull")
                .setSuccessListener((msg, data, extra) -> showReasons(msg, data, extra))
                .setErrorListener(AccountLogOffActivity::showError)
                .setFinishListener(this::hideLoading)
                .execute();
    }

    private void showReasons(String msg, String data, String extra) {
        // Only data is used. It is parsed as a JSON array of LogoutReasonVo.
        List<LogoutReasonVo> reasons = JSON.parseArray(data, LogoutReasonVo.class);
        //根据数据动态生成radioButton
        for (int i = 0; i < reasons.size(); i++) {
            LogoutReasonVo reason = reasons.get(i);
            RadioButton button = new RadioButton(AccountLogOffActivity.this);
            // The label shown, and later submitted as the reason, is whatever getIdx returns.
            button.setText(reason.getIdx());
            button.setTextColor(getResources().getColor(R.color.text_primary));
            button.setButtonDrawable(R.drawable.check_state);
            // The reason's sort value becomes the view id that onReasonChecked later looks up with
            // findViewById, so sort values must be unique and must not clash with ids in the
            // layout.
            button.setId(reason.getSort());
            button.setPadding((int) getResources().getDimension(R.dimen.dp_10), 0, 0, 0);
            RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, (int) getResources().getDimension(R.dimen.dp_15), 0, 0);
            // Buttons are appended to whatever the group already holds; nothing clears it first.
            logoffReasonRg.addView(button, layoutParams);
        }
    }

    /**
     * Static because it only toasts the server message; the error code is ignored.
     */
    private static void showError(int code, String msg) {
        ToastUtil.show(msg);
    }

    private void initViews() {
        initToolbar("注销账户");
        // Shows the stored number, the same value that sendVerifyCode asks the server to send the
        // code to.
        mobileText.setText(UserStore.getMobile());
        codeTimer = new VerifyCodeTimer(mContext, getCodeTv, 60, 1);
    }

    private void animateStepOneToTwo() {
        // The indicator moves from one sixth of the screen width to the middle, each offset minus
        // half its width. On a 1080-pixel screen with a 60-pixel icon, startX = 180 - 30 = 150 and
        // endX = 540 - 30 = 510.
        startX = ScreenUtil.getScreenWidth() / 6 - mProcessIv.getWidth() / 2;
        endX = ScreenUtil.getScreenWidth() / 2 - mProcessIv.getWidth() / 2;
        startProcessAnimation();
    }

    /**
     * Builds a 600 ms horizontal slide from startX to endX; every step change happens in its
     * listener.
     */
    private void startProcessAnimation() {
        TranslateAnimation animation = new TranslateAnimation(startX, endX, 0, 0);
        animation.setDuration(600);
        mProcessIv.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mProcessIv.setVisibility(View.VISIBLE);
                // At start, currentStep is still the step being left. Moving forward from 1 marks
                // step one done. From 2, only a forward move marks step two, so going back to step
                // one leaves step two unmarked.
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
                // Forward: going from 1 to 2 shows step two with step one completed, and going
                // from 2 to 3 shows step three.
                if (direction == Direction.ADD_TO_HERE) {
                    currentStep++;
                    switch (currentStep) {
                        case 2:
                            showStepTwoProgress();
                            break;
                        case 3:
                            showStepThreeState();
                            break;
                    }
                } else if (direction == Direction.REDUCE_TO_HERE) {
                    // Backward: going from 2 to 1 or from 3 to 2 restores the plain styling of the
                    // step reached.
                    currentStep--;
                    switch (currentStep) {
                        case 1:
                            showStepOneState();
                            break;
                        case 2:
                            showStepTwoState();
                            break;
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void bindListeners() {
        toolbar.setNavigationOnClickListener(v -> onNavigationClick(v));
        logoffReasonRg.setOnCheckedChangeListener((group, checkedId) -> onReasonChecked(group, checkedId));
    }

    /**
     * Toolbar navigation leaves the screen from step one and otherwise animates back one step.
     * direction is set first so that onAnimationEnd decrements.
     */
    private void onNavigationClick(View v) {
        direction = Direction.REDUCE_TO_HERE;
        switch (currentStep) {
            case 1:
                finish();
                break;
            case 2:
                animateStepTwoToOne();
                break;
            case 3:
                animateStepThreeToTwo();
                break;
        }
    }

    private void onReasonChecked(RadioGroup group, int checkedId) {
        reasonSelected = true;
        // findViewById searches the whole activity for the checked id, which equals the chosen
        // reason's sort value.
        RadioButton rbButton = findViewById(checkedId);
        selectedReason = rbButton.getText().toString();
    }

    /**
     * Used when returning to step one: step one becomes current again and step two returns to not
     * reached.
     */
    private void showStepOneState() {
        mStepLayout01.setVisibility(View.VISIBLE);
        mStepLayout02.setVisibility(View.GONE);
        mStepLayout03.setVisibility(View.GONE);
        mTvStepOne.setText("1");
        mTvStepOne.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        mTvStepOne.setBackgroundResource(R.drawable.app_bg_circle_solide_orange);
        mTvStepOneLabel.setTextColor(ContextCompat.getColor(mContext, R.color.orange));
        mTvStepTwo.setText("2");
        mTvStepTwo.setTextColor(ContextCompat.getColor(mContext, R.color.text_tips));
        mTvStepTwo.setBackgroundResource(R.drawable.app_bg_circle_stroke_gray);
        mTvStepTwoLabel.setTextColor(ContextCompat.getColor(mContext, R.color.text_tips));
    }

    /**
     * Used when returning from step three: step two becomes current, step three gets the outline
     * style, and nextTv gets its step-two label back.
     */
    private void showStepTwoState() {
        mStepLayout01.setVisibility(View.GONE);
        mStepLayout02.setVisibility(View.VISIBLE);
        mStepLayout03.setVisibility(View.GONE);
        nextTv.setText("下一步");
        mTvStepTwo.setText("2");
        mTvStepTwo.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        mTvStepTwo.setBackgroundResource(R.drawable.app_bg_circle_solide_orange);
        mTvStepTwoLabel.setTextColor(ContextCompat.getColor(mContext, R.color.orange));
        mTvStepThree.setText("3");
        mTvStepThree.setTextColor(ContextCompat.getColor(mContext, R.color.text_tips));
        mTvStepThree.setBackgroundResource(R.drawable.app_bg_circle_stroke_gray);
        mTvStepThreeLabel.setTextColor(ContextCompat.getColor(mContext, R.color.text_tips));
    }

    /**
     * Used on the forward move into step two: step one gets the base_selected completed mark and
     * step two becomes current.
     */
    private void showStepTwoProgress() {
        mStepLayout01.setVisibility(View.GONE);
        mStepLayout02.setVisibility(View.VISIBLE);
        mStepLayout03.setVisibility(View.GONE);
        mTvStepOne.setText("");
        mTvStepOne.setBackgroundResource(R.drawable.base_selected);
        mTvStepOneLabel.setTextColor(ContextCompat.getColor(mContext, R.color.main));
        mTvStepTwo.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        mTvStepTwo.setBackgroundResource(R.drawable.app_bg_circle_solide_orange);
        mTvStepTwoLabel.setTextColor(ContextCompat.getColor(mContext, R.color.orange));
    }

    /**
     * Used on the forward move into step three: step two is marked completed, step three becomes
     * current, and nextTv is relabelled for submission.
     */
    private void showStepThreeState() {
        mStepLayout01.setVisibility(View.GONE);
        mStepLayout02.setVisibility(View.GONE);
        mStepLayout03.setVisibility(View.VISIBLE);
        nextTv.setText("完成");
        mTvStepTwo.setText("");
        mTvStepTwo.setBackgroundResource(R.drawable.base_selected);
        mTvStepTwoLabel.setTextColor(ContextCompat.getColor(mContext, R.color.main));
        mTvStepThree.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        mTvStepThree.setBackgroundResource(R.drawable.app_bg_circle_solide_orange);
        mTvStepThreeLabel.setTextColor(ContextCompat.getColor(mContext, R.color.orange));
    }

    private void animateStepTwoToThree() {
        startX = ScreenUtil.getScreenWidth() / 2 - mProcessIv.getWidth() / 2;
        // Moves from the middle to five sixths of the width. With the same 1080 and 60 pixels, it
        // goes from 510 to 900 - 30 = 870.
        endX = ScreenUtil.getScreenWidth() * 5 / 6 - mProcessIv.getWidth() / 2;
        startProcessAnimation();
    }

    private void animateStepTwoToOne() {
        startX = ScreenUtil.getScreenWidth() / 2 - mProcessIv.getWidth() / 2;
        // Reverse of animateStepOneToTwo: from 510 back to 150 in the same example.
        endX = ScreenUtil.getScreenWidth() / 6 - mProcessIv.getWidth() / 2;
        startProcessAnimation();
    }

    private void animateStepThreeToTwo() {
        startX = ScreenUtil.getScreenWidth() * 5 / 6 - mProcessIv.getWidth() / 2;
        // Reverse of animateStepTwoToThree: from 870 back to 510.
        endX = ScreenUtil.getScreenWidth() / 2 - mProcessIv.getWidth() / 2;
        startProcessAnimation();
    }

    @OnClick({R.id.get_code_tv, R.id.next_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.get_code_tv:
                sendVerifyCode();
                break;
            case R.id.next_tv:
                // At step one, nextTv always advances. At step two it requires a checked reason.
                // At step three it submits instead of animating, so currentStep stays 3.
                direction = Direction.ADD_TO_HERE;
                switch (currentStep) {
                    case 1:
                        animateStepOneToTwo();
                        break;
                    case 2:
                        if (reasonSelected) {
                            animateStepTwoToThree();
                        } else {
                            ToastUtil.show("请选择注销原因");
                        }
                        break;
                    case 3:
                        // Only emptiness is checked; the format of the code is left to the server.
                        if (String.valueOf(verifyCodeEdt.getText()) != null && !String.valueOf(verifyCodeEdt.getText()).equals("")) {
                            submitCancellation(String.valueOf(verifyCodeEdt.getText()));
                        } else {
                            ToastUtil.show("请输入验证码");
                        }
                        break;
                }
                break;
        }
    }

    private void cancelCancellationRequest() {
        RequestUtil.cancel(cancelRequest);
    }

    private void submitCancellation(String code) {
        showLoadingDialog("加载中...", this::cancelCancellationRequest);
        if (cancelRequest == null) {
            cancelRequest = new HttpRequest();
        }
        LogUtil.log("okhttp", selectedReason);

        // Sends the entered code, the logged-in user's id and the chosen reason text;
        // onCancelSuccess runs only when the server reports success.
        cancelRequest.setUrl("auth/ainfo/cancellationAccount")
                .addParam("phoneCode", code)
                .addParam("uid", UserStore.getLoginUser().id)
                .addParam("reasonsForCancellation", selectedReason)
                .setSuccessListener((msg, data, extra) -> onCancelSuccess(msg, data, extra))
                .setErrorListener((errorCode, error) -> showCancelError(errorCode, error))
                .setFinishListener(this::hideLoading)
                .execute();
    }

    /**
     * In this order, it resets the protocol-agreement flag, clears the stored session, posts
     * LogoutEvent on the default EventBus, closes this screen and opens the login route.
     */
    private void onCancelSuccess(String msg, String data, String extra) {
        ToastUtil.show("注销成功");
        Preferences preferences = Preferences.getInstance();
        //重置是否同意了用户协议
        preferences.put("isAgreeProtocol", false);
        //清空用户相关信息
        UserStore.clearSession();
        EventBus.getDefault().post(new LogoutEvent());
        finish();
        ARouter.getInstance().build("/account/LoginActivity").navigation();
    }

    /**
     * Static; it shows the server's message and ignores the code.
     */
    private static void showCancelError(int errorCode, String error) {
        ToastUtil.show(error);
    }

    /**
     * 发送验证码
     */
    private void sendVerifyCode() {
        showLoadingDialog("加载中...", this::cancelCheckMobileRequest);
        if (checkMobileRequest == null) {
            checkMobileRequest = new HttpRequest();
        }
        // Asks the server to send a code to the stored mobile number; on success onCodeSent starts
        // the countdown shown on getCodeTv.
        checkMobileRequest.setUrl("findpsw/mobileisexists")
                .addParam("mobile", UserStore.getMobile())
                .addParam("sendType", "0")
                .setSuccessListener((msg, data, extra) -> onCodeSent(msg, data, extra))
                .setErrorListener((code, msg) -> onCodeError(code, msg))
                .setFinishListener(this::hideLoading)
                .execute();
    }

    private void cancelCheckMobileRequest() {
        RequestUtil.cancel(checkMobileRequest);
    }

    private void onCodeSent(String msg, String data, String extra) {
        codeTimer.startCountdown();
        ToastUtil.show("已成功发送短信");
    }

    /**
     * Makes getCodeTv clickable again with its default label so the user can retry after a
     * failure.
     */
    private void onCodeError(int errorCode, String error) {
        ToastUtil.show(error);
        getCodeTv.setClickable(true);
        getCodeTv.setText("获取验证码");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown that onCodeSent may have started.
        codeTimer.cancelCountdown();
    }

    /**
     * ADD_TO_HERE marks a forward step move and REDUCE_TO_HERE a backward one.
     */
    public enum Direction {
        ADD_TO_HERE, REDUCE_TO_HERE
    }
}

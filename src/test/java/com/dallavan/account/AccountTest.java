/*
 * Robolectric tests of the account screens, driven the way a user would drive them. Fields are
 * filled with type, buttons are clicked, and waitFor polls until replies that arrive later show
 * up. Verification codes are read from backend.lastSmsCode, users are created with
 * backend.addUser, and login state is read back through UserStore. Each test uses its own mobile
 * number, so users and codes from one test do not affect another.
 */
package com.dallavan.account;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.dallavan.account.activity.ForgetPwdActivity;
import com.dallavan.account.activity.LoginActivity;
import com.dallavan.account.activity.RegisterActivity;
import com.dallavan.baselib.UserStore;
import com.dallavan.baselib.view.CustomDialog;
import com.dallavan.hospital.dlzx.pub.activity.MainTabActivity;
import com.dallavan.testing.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTestBase {

    /**
     * Clearing toasts first makes the wait below stop on a toast from this attempt, not from an
     * earlier screen. It waits for any toast, so callers check the outcome themselves.
     */
    private static void logInThroughScreen(String mobile, String password) {
        ShadowToast.reset();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.phone_edt, mobile);
        type(login, R.id.pwd_edt, password);
        login.findViewById(R.id.login_tv).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    @Test
    public void registerThenLogOutAndLogInAgain() {
        String mobile = "13900000001";
        // The main tabs are built before registering, so the me tab already exists and is checked
        // later for the new login.
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.phone_edt, mobile);
        register.findViewById(R.id.sms_verify_tv).performClick();
        // The code only exists once the request has been handled, so it is polled rather than read
        // right after the click.
        waitFor(() -> backend.lastSmsCode(mobile) != null);
        type(register, R.id.sms_verify_edt, backend.lastSmsCode(mobile));
        type(register, R.id.pwd_edt, "abc123");
        type(register, R.id.confirmm_pwd_edt, "abc123");
        register.findViewById(R.id.register_tv).performClick();
        // Waiting on this toast means the register reply has been handled before the finishing and
        // login checks.
        waitFor(() -> ShadowToast.showedToast("注册成功"));
        assertTrue(register.isFinishing());
        assertTrue(UserStore.isLogin());
        assertEquals(mobile, UserStore.getLoginUser().mobile);
        // the me tab shows the new user (no name yet) instead of 未登录
        assertEquals("", ((TextView) main.getSupportFragmentManager().getFragments().get(2).getView().findViewById(R.id.name_tv)).getText().toString());

        // After logout, the test expects no logged-in user and a started LoginActivity.
        main.logout();
        assertFalse(UserStore.isLogin());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // A wrong password must leave the user logged out; the wait inside ends on whatever toast
        // the refusal shows.
        logInThroughScreen(mobile, "wrong1");
        assertFalse(UserStore.isLogin());
        logInThroughScreen(mobile, "abc123");
        // logInThroughScreen ends on any toast, so this extra wait confirms the success message
        // itself.
        waitFor(() -> ShadowToast.showedToast("登录成功"));
        assertTrue(UserStore.isLogin());
    }

    @Test
    public void resetPasswordInFourStepsThenLogInWithTheNewOne() {
        String mobile = "13900000002";
        // Creates the account whose ID number step 3 must match.
        backend.addUser(mobile, "old123", "李明", "430102198501012216");
        ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
        // The same next button advances every step; which layout is shown tells which step is
        // active.
        TextView next = forget.findViewById(R.id.next_tv);
        type(forget, R.id.phone_edt, mobile);
        next.performClick();
        // layout_02 appearing means step 1 accepted the number.
        waitFor(() -> forget.findViewById(R.id.layout_02).isShown());

        // step 1 has sent the code
        waitFor(() -> backend.lastSmsCode(mobile) != null);
        type(forget, R.id.verify_code_edt, backend.lastSmsCode(mobile));
        next.performClick();
        waitFor(() -> forget.findViewById(R.id.layout_03).isShown());

        // Must equal the number given to addUser above, or the flow stays on this step.
        type(forget, R.id.card_num_edt, "430102198501012216");
        next.performClick();
        waitFor(() -> forget.findViewById(R.id.layout_04).isShown());

        type(forget, R.id.pwd_edt, "new456");
        next.performClick();
        // The final step reports success in a dialog rather than a toast, so the wait is on the
        // dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog);
        TextView message = ShadowDialog.getLatestDialog().findViewById(com.dallavan.baselib.R.id.message_tv);
        assertEquals("密码设置成功，点击返回重新登录", message.getText().toString());

        // The old password must now fail and the new one succeed, which shows the reset reached
        // the account.
        logInThroughScreen(mobile, "old123");
        assertFalse(UserStore.isLogin());
        logInThroughScreen(mobile, "new456");
        assertTrue(UserStore.isLogin());
    }

    /** the code button's countdown, once started, no longer ticks when its screen is closed */
    private static void countdownStopsOnClose(ActivityController<?> screen, int codeTv) {
        TextView code = screen.get().findViewById(codeTv);
        // Text ending in 秒) means the countdown has started and is showing its remaining seconds.
        waitFor(() -> code.getText().toString().endsWith("秒)"));
        String shown = code.getText().toString();
        // Runs the screen through its closing lifecycle. The view object is still held, so its
        // text can be read afterwards.
        screen.pause().stop().destroy();
        // Lets two seconds of posted main-thread work run, so a timer still scheduled in that
        // window would change the text.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertEquals(shown, code.getText().toString());
    }

    @Test
    public void theCodeCountdownStopsWhenItsScreenCloses() {
        ActivityController<RegisterActivity> register = Robolectric.buildActivity(RegisterActivity.class).setup();
        type(register.get(), R.id.phone_edt, "13900000004");
        register.get().findViewById(R.id.sms_verify_tv).performClick();
        countdownStopsOnClose(register, R.id.sms_verify_tv);

        // An existing user is added so step 1 accepts the number and requests a code, which starts
        // the get_code_tv countdown being checked.
        backend.addUser("13900000005", "old123", "李明", "430102198501012216");
        ActivityController<ForgetPwdActivity> forget = Robolectric.buildActivity(ForgetPwdActivity.class).setup();
        type(forget.get(), R.id.phone_edt, "13900000005");
        forget.get().findViewById(R.id.next_tv).performClick();
        countdownStopsOnClose(forget, R.id.get_code_tv);
    }

    @Test
    public void aShortPasswordIsRefusedBeforeAnythingIsSent() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.phone_edt, "13900000003");
        // A code is typed without requesting one; the password check is expected to refuse the
        // form first.
        type(register, R.id.sms_verify_edt, "123456");
        type(register, R.id.pwd_edt, "abc");
        type(register, R.id.confirmm_pwd_edt, "abc");
        register.findViewById(R.id.register_tv).performClick();
        // A fixed one-second idle is used because the refusal is expected without any reply to
        // wait for.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        // abc has three characters, and the screen is expected to refuse it with this message
        // while staying open and logged out.
        assertEquals("密码不符合规则，请重新输入", ShadowToast.getTextOfLatestToast());
        assertFalse(register.isFinishing());
        assertFalse(UserStore.isLogin());
    }
}

/*
 * Covers the settings screens: update checks with forced, optional, refused and abandoned
 * downloads, changes of password and mobile number, SMS code countdowns, and account cancellation.
 * backend is a static shared by all tests. Every test that changes its latest version restores it
 * in finally, because the other tests expect an up-to-date answer. The account tests end with
 * tryLogIn, which logs in through the real login screen, so the changed password or number is
 * checked by the backend and not by the app's stored session.
 */
package com.dallavan.settings;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.account.activity.LoginActivity;
import com.dallavan.baselib.UserStore;
import com.dallavan.baselib.application.BaseApplication;
import com.dallavan.hospital.dlzx.pub.R;
import com.dallavan.hospital.dlzx.pub.activity.MainTabActivity;
import com.dallavan.hospital.dlzx.pub.activity.my.setting.AccountLogOffActivity;
import com.dallavan.hospital.dlzx.pub.activity.my.setting.AccountSettingActivity;
import com.dallavan.hospital.dlzx.pub.activity.my.setting.MobileUpdateActivity;
import com.dallavan.hospital.dlzx.pub.activity.my.setting.PwdSettingActivity;
import com.dallavan.hospital.dlzx.pub.activity.my.setting.SettingActivity;
import com.dallavan.testing.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends AppTestBase {

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static NotificationManager notifications() {
        return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static boolean visible(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** a login attempt through the login screen; answers whether it logged in */
    private static boolean tryLogIn(String mobile, String password) {
        // Clearing the session first makes isLogin reflect only this attempt. Resetting toasts
        // stops a toast from an earlier step from ending the wait early.
        UserStore.clearSession();
        ShadowToast.reset();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, com.dallavan.account.R.id.phone_edt, mobile);
        type(login, com.dallavan.account.R.id.pwd_edt, password);
        login.findViewById(com.dallavan.account.R.id.login_tv).performClick();
        // Either toast ends the wait; the answer then comes from the session, not from which toast
        // appeared.
        waitFor(() -> "登录成功".equals(ShadowToast.getTextOfLatestToast()) || "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        return UserStore.isLogin();
    }

    private static SettingActivity openSettings() {
        ARouter.getInstance().build("/app/SettingActivity").navigation();
        return open(SettingActivity.class);
    }

    @Test
    public void forcedUpdateDownloadsTheApkWithItsBarAndOpensTheInstaller() {
        // The change note holds a literal backslash-n, which the offer dialog below shows as a
        // line break. A second argument of 2 gives an offer with no negative button.
        backend.setLatestVersion(2, 2, "修复已知问题\\n优化体验");
        try {
            SettingActivity setting = openSettings();
            assertEquals("V1.0.0", text(setting, R.id.version_tv));
            click(setting, R.id.update_layout);
            waitFor(() -> dialogMessage().equals("当前版本:1.0.0\n发现新版本:\n修复已知问题\n优化体验\n是否更新?"));
            Dialog offer = ShadowDialog.getLatestDialog();
            // With no negative button, the forced offer cannot be declined.
            assertEquals(null, offer.findViewById(com.dallavan.baselib.R.id.negative_tv));
            offer.findViewById(com.dallavan.baselib.R.id.positive_tv).performClick();
            // The install intent starts only after the download has finished, so its appearance
            // marks the download's end.
            waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
            // no notification download: that one makes its channel first
            assertEquals(null, notifications().getNotificationChannel("updateId"));
            Intent install = shadowOf(app()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            // The apk is reached through the app's content authority. The mask checks that the
            // installer gets both the new-task flag and read permission on the uri, while allowing
            // other flags.
            assertEquals("com.dallavan.hospital.dlzx.pub.provider", install.getData().getAuthority());
            int both = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION;
            assertEquals(both, install.getFlags() & both);
            // The file's size ends in the version number: 131074 bytes for version 2, and 131075
            // for version 3 below. A file left behind by another version therefore cannot match.
            assertEquals(128 * 1024 + 2, new File(UserStore.getStorageDir() + "sample_pub_2.apk").length());
            // the app leaves after handing the apk to the installer
            waitFor(setting::isFinishing);
            // Robolectric only records the kill, so the test process goes on.
            assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        } finally {
            backend.setLatestVersion(1, 1, "当前已是最新版本");
        }
    }

    @Test
    public void upToDateSaysSoAndAnOptionalUpdateDownloadsInTheNotification() {
        SettingActivity setting = openSettings();
        click(setting, R.id.update_layout);
        waitFor(() -> dialogMessage().equals("当前版本:1.0.0,\n已是最新版,无需更新!"));

        // A second argument of 1 gives an offer with a 暂不更新 button, and accepting it downloads
        // under the notification channel updateId.
        backend.setLatestVersion(3, 1, "新增检查预约");
        try {
            click(setting, R.id.update_layout);
            waitFor(() -> dialogMessage().contains("新增检查预约"));
            Dialog offer = ShadowDialog.getLatestDialog();
            assertEquals("暂不更新", ((TextView) offer.findViewById(com.dallavan.baselib.R.id.negative_tv)).getText().toString());
            offer.findViewById(com.dallavan.baselib.R.id.positive_tv).performClick();
            waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
            assertTrue(notifications().getNotificationChannel("updateId") != null);
            assertEquals(Intent.ACTION_VIEW, shadowOf(app()).getNextStartedActivity().getAction());
            assertEquals(128 * 1024 + 3, new File(UserStore.getStorageDir() + "sample_pub_3.apk").length());
            waitFor(setting::isFinishing);
        } finally {
            backend.setLatestVersion(1, 1, "当前已是最新版本");
        }
    }

    @Test
    public void aDownloadTheServerRefusesEndsWithAMessage() throws Exception {
        // a cached apk longer than the server's: the server refuses the range (416)
        for (int version : new int[]{5, 6}) {
            // Both versions get such a file, so the forced path and the optional path each meet
            // the refusal.
            Files.write(new File(UserStore.getStorageDir() + "sample_pub_" + version + ".apk").toPath(), new byte[128 * 1024 + 100]);
        }
        SettingActivity setting = openSettings();
        try {
            backend.setLatestVersion(5, 2, "强制更新");
            click(setting, R.id.update_layout);
            waitFor(() -> dialogMessage().contains("强制更新"));
            ShadowDialog.getLatestDialog().findViewById(com.dallavan.baselib.R.id.positive_tv).performClick();
            waitForToast("下载失败");
            // After the failure the offer dialog is closed and the downloading flag is cleared, so
            // another check can start.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertFalse(BaseApplication.getInstance().downloading);

            // Resetting the toast keeps the second wait from being met by the first failure's
            // toast.
            ShadowToast.reset();
            backend.setLatestVersion(6, 1, "可选更新");
            click(setting, R.id.update_layout);
            waitFor(() -> dialogMessage().contains("可选更新"));
            ShadowDialog.getLatestDialog().findViewById(com.dallavan.baselib.R.id.positive_tv).performClick();
            waitForToast("下载失败");
            // The failed optional download leaves no notification behind.
            assertEquals(0, shadowOf(notifications()).size());
            assertFalse(BaseApplication.getInstance().downloading);
        } finally {
            backend.setLatestVersion(1, 1, "当前已是最新版本");
        }
    }

    @Test
    public void leavingTheAppStopsTheNotificationDownloadAndANewCheckCanStart() throws Exception {
        backend.setLatestVersion(7, 1, "新增报告查询");
        try {
            // the home screen offers the update on start
            ActivityController<MainTabActivity> main = Robolectric.buildActivity(MainTabActivity.class).setup();
            waitFor(() -> dialogMessage().contains("新增报告查询"));
            // Answers are held while the offer is accepted and the home screen destroyed, so the
            // download is still waiting on the server when the screen goes. The 300 ms sleep gives
            // the download time to start.
            backend.whileHoldingAnswers(() -> {
                ShadowDialog.getLatestDialog().findViewById(com.dallavan.baselib.R.id.positive_tv).performClick();
                Thread.sleep(300);
                main.pause().stop().destroy();
                return null;
            });
            // Destroying the screen ends the download: the flag clears and no installer is
            // started.
            waitFor(() -> !BaseApplication.getInstance().downloading);
            assertEquals(null, shadowOf(app()).peekNextStartedActivity());
            // A later check from settings still gets the same offer.
            click(openSettings(), R.id.update_layout);
            waitFor(() -> dialogMessage().contains("新增报告查询"));
        } finally {
            backend.setLatestVersion(1, 1, "当前已是最新版本");
        }
    }

    @Test
    public void changedPasswordIsTheOnlyOneThatLogsIn() {
        String mobile = "13766060001";
        // The old password 123456 is the one that tryLogIn must find refused at the end.
        logIn(mobile, "");
        click(openSettings(), R.id.account_layout);
        click(open(AccountSettingActivity.class), R.id.pwd_setting_layout);
        PwdSettingActivity pwd = open(PwdSettingActivity.class);
        type(pwd, R.id.old_pwd_edt, "123456");
        type(pwd, R.id.new_pwd_edt, "123456");
        type(pwd, R.id.confirm_pwd_edt, "123456");
        click(pwd, R.id.submit_tv);
        // A new password equal to the old one is refused with a toast, and the screen stays open.
        waitForToast("新密码不能与原密码相同，请重新输入");

        type(pwd, R.id.new_pwd_edt, "abc789");
        type(pwd, R.id.confirm_pwd_edt, "abc789");
        click(pwd, R.id.submit_tv);
        waitFor(pwd::isFinishing);
        waitForToast("修改成功");

        assertFalse(tryLogIn(mobile, "123456"));
        assertTrue(tryLogIn(mobile, "abc789"));
    }

    @Test
    public void mobileChangesInThreeStepsThenTheNewNumberLogsIn() {
        String old = "13766060011";
        String mobile = "13766060012";
        logIn(old, "");
        // The account screen is built directly, but the mobile change screen is still reached
        // through its click.
        AccountSettingActivity account = Robolectric.buildActivity(AccountSettingActivity.class).setup().get();
        click(account, R.id.mobile_update_layout);
        MobileUpdateActivity m = open(MobileUpdateActivity.class);

        // Step one needs only next. Step two checks the old number by SMS code. The last step is
        // the one where next_tv reads 完成.
        click(m, R.id.next_tv);
        waitFor(() -> visible(m, R.id.step_layout_02));
        type(m, R.id.mobile_edt, old);
        click(m, R.id.get_code_tv);
        // The backend keeps the last code it sent to each number, and the test types that code in
        // once it exists.
        waitFor(() -> backend.lastSmsCode(old) != null);
        type(m, R.id.verify_code_edt, backend.lastSmsCode(old));
        click(m, R.id.next_tv);
        waitFor(() -> "完成".equals(text(m, R.id.next_tv)));

        type(m, R.id.mobile_edt, mobile);
        click(m, R.id.get_code_tv);
        waitFor(() -> backend.lastSmsCode(mobile) != null);
        type(m, R.id.verify_code_edt, backend.lastSmsCode(mobile));
        click(m, R.id.next_tv);
        waitFor(m::isFinishing);
        waitForToast("手机号更改成功，请重新登录");
        // A finished mobile change also starts the login screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());

        // The old number no longer logs in; the new one does, with the unchanged password.
        assertFalse(tryLogIn(old, "123456"));
        assertTrue(tryLogIn(mobile, "123456"));
    }

    @Test
    public void afterTheIdentityCheckStepThreeStillAsksForTheSmsCode() {
        String old = "13766060021";
        logIn(old, "430102198501012216");
        MobileUpdateActivity m = Robolectric.buildActivity(MobileUpdateActivity.class).setup().get();
        // layout_02 switches step two to identity verification: the label reads 证件号码 and the id
        // number goes into the code field.
        click(m, R.id.layout_02);
        click(m, R.id.next_tv);
        waitFor(() -> visible(m, R.id.step_layout_02));
        assertEquals("证件号码", text(m, R.id.verify_name_tv));
        type(m, R.id.mobile_edt, old);
        type(m, R.id.verify_code_edt, "430102198501012216");
        click(m, R.id.next_tv);
        waitFor(() -> "完成".equals(text(m, R.id.next_tv)));

        type(m, R.id.mobile_edt, "13766060022");
        click(m, R.id.next_tv);
        // Even after the identity check, the last step goes no further without an SMS code and
        // shows a toast instead.
        waitForToast("请输入验证码");
    }

    @Test
    public void aCodeCountdownStopsWithItsScreen() {
        String mobile = "13766060091";
        logIn(mobile, "");
        ActivityController<MobileUpdateActivity> update = Robolectric.buildActivity(MobileUpdateActivity.class).setup();
        type(update.get(), R.id.mobile_edt, mobile);
        click(update.get(), R.id.get_code_tv);
        waitForToast("已成功发送短信");
        ActivityController<AccountLogOffActivity> off = Robolectric.buildActivity(AccountLogOffActivity.class).setup();
        // Both screens show the same toast after sending a code, so it is reset in between; the
        // second wait then needs the second screen's own toast.
        ShadowToast.reset();
        click(off.get(), R.id.get_code_tv);
        waitForToast("已成功发送短信");

        update.pause().stop().destroy();
        off.pause().stop().destroy();
        // Advancing the main looper's clock by 61 seconds runs every delayed task due by then.
        shadowOf(Looper.getMainLooper()).idleFor(61, TimeUnit.SECONDS);
        // the countdowns stopped with their screens: they never got to their end
        assertNotEquals("获取验证码", text(update.get(), R.id.get_code_tv));
        assertNotEquals("获取验证码", text(off.get(), R.id.get_code_tv));
    }

    @Test
    public void cancelledAccountCanNoLongerLogIn() {
        String mobile = "13766060031";
        logIn(mobile, "");
        ARouter.getInstance().build("/app/AccountLogOffActivity").navigation();
        AccountLogOffActivity off = open(AccountLogOffActivity.class);
        RadioGroup reasons = off.findViewById(R.id.logoff_reason_rg);
        // The reasons come from a request, so the test waits for all four buttons to be added.
        waitFor(() -> reasons.getChildCount() == 4);
        assertEquals(mobile, text(off, R.id.mobile_text));

        click(off, R.id.next_tv);
        waitFor(() -> visible(off, R.id.step_layout_02));
        click(off, R.id.next_tv);
        // Without a reason, step two does not move on and stays shown.
        waitForToast("请选择注销原因");
        assertTrue(visible(off, R.id.step_layout_02));

        ((RadioButton) reasons.getChildAt(1)).performClick();
        click(off, R.id.next_tv);
        waitFor(() -> visible(off, R.id.step_layout_03));
        click(off, R.id.get_code_tv);
        waitFor(() -> backend.lastSmsCode(mobile) != null);
        type(off, R.id.verify_code_edt, backend.lastSmsCode(mobile));
        click(off, R.id.next_tv);
        waitFor(off::isFinishing);
        waitForToast("注销成功");
        // Cancellation ends the session and starts the login screen, and a login with the old
        // password then fails.
        assertFalse(UserStore.isLogin());
        assertEquals(LoginActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());

        assertFalse(tryLogIn(mobile, "123456"));
    }
}

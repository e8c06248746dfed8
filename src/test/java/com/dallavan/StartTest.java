/*
 * Robolectric tests of app start. The splash screen either opens the main tabs or, when a
 * permission is missing, shows a dialog and stays. Each test grants permissions on the shadow
 * application before starting the splash, because the splash decides between these outcomes from
 * the permissions while it starts up.
 */
package com.dallavan;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.dallavan.account.activity.LoginActivity;
import com.dallavan.baselib.view.CustomDialog;
import com.dallavan.hospital.dlzx.pub.R;
import com.dallavan.hospital.dlzx.pub.activity.LoadingActivity;
import com.dallavan.hospital.dlzx.pub.activity.MainTabActivity;
import com.dallavan.hospital.dlzx.pub.fragment.HomeFragment;
import com.dallavan.testing.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestBase {

    /**
     * setup drives the activity through create, start and resume. Idling the main looper for 1.5 s
     * then runs any work the splash posted within that time, such as a delayed navigation.
     */
    private LoadingActivity startSplash() {
        LoadingActivity splash = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(1500, TimeUnit.MILLISECONDS);
        return splash;
    }

    @Test
    public void withPermissionsTheSplashOpensTheMainTabsWithHomeShown() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        LoadingActivity splash = startSplash();

        // getNextStartedActivity removes the intent it returns, so a later call sees only
        // activities started afterwards.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Starts the main screen from the very intent the splash sent, so any extras it carries
        // arrive.
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, next).setup().get();
        // Fragment 0 is the home page; fragment 1 is another tab, kept added but hidden.
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().getFragments().get(0);
        assertTrue(home.isVisible());
        assertTrue(main.getSupportFragmentManager().getFragments().get(1).isHidden());
        // not logged in: the grid asks for login first
        main.findViewById(R.id.appoint_layout).performClick();
        // Runs the posted click work so the toast and the login start are recorded before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withAPermissionMissingTheSplashAsksFirst() {
        Application app = RuntimeEnvironment.getApplication();
        // READ_PHONE_STATE is left ungranted so the splash takes the branch that asks.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        startSplash();

        CustomDialog dialog = (CustomDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertTrue(((TextView) dialog.findViewById(com.dallavan.baselib.R.id.message_tv)).getText().toString().contains("存储设备和电话权限"));
        // null shows the splash started no activity while the dialog is up.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }
}

package com.dallavan.testing;

import android.os.Looper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.account.R;
import com.dallavan.account.activity.LoginActivity;
import com.dallavan.baselib.UserStore;
import com.dallavan.baselib.view.CustomDialog;
import com.dallavan.stub.backend.BackendServer;
import com.dallavan.stub.gateway.GatewayServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app in Robolectric against one backend stand-in for the whole JVM.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static final BackendServer backend = startBackend();

    private static BackendServer startBackend() {
        // the libraries (Retrofit: callbacks on the main looper) then behave as on a device
        System.setProperty("java.vm.name", "Dalvik");
        BackendServer server = BackendServer.start(0);
        System.setProperty("dallavan.server", server.baseUrl());
        // the pay gateway stand-in refuses every request, as billing answers unpaid
        System.setProperty("dallavan.gateway", GatewayServer.start(0).url());
        return server;
    }

    /** runs the main looper (its clock advancing, for animations) until the condition holds, letting HTTP answers arrive */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("condition not met in time");
    }

    /** adds the user to the backend stand-in and logs in through the login screen (password 123456) */
    protected static void logIn(String mobile, String idcard) {
        backend.addUser(mobile, "123456", "李明", idcard);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.phone_edt)).setText(mobile);
        ((EditText) login.findViewById(R.id.pwd_edt)).setText("123456");
        login.findViewById(R.id.login_tv).performClick();
        waitFor(UserStore::isLogin);
    }

    /**
     * the intent of the screen the app started last (by ARouter or an intent), once the main looper
     * has run what is posted, checked to be cls's
     */
    protected static Intent nextIntent(Class<?> cls) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** the screen the app started last, started with that intent */
    protected static <T extends Activity> T open(Class<T> cls) {
        return open(cls, nextIntent(cls));
    }

    protected static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** the latest toast, once the posted ones have shown */
    protected static String toast() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** waits until a toast with that text has shown */
    protected static void waitForToast(String text) {
        waitFor(() -> ShadowToast.showedToast(text));
    }

    /** clicks the view once the posted work has run */
    protected static void click(Activity a, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(id).performClick();
    }

    /** the message of the CustomDialog on screen, "" when none shows */
    protected static String dialogMessage() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof CustomDialog && d.isShowing()
                ? ((TextView) d.findViewById(com.dallavan.baselib.R.id.message_tv)).getText().toString() : "";
    }

    /** a list measured and laid out on a phone-sized screen, so that its rows exist */
    protected static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /** ARouter, EventBus and the stored preferences outlive a test; each test starts them afresh with its own app */
    @After
    public void resetProcessState() throws Exception {
        // answers still on their way belong to this test: let them arrive before its session goes
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        RuntimeEnvironment.getApplication().getSharedPreferences("dallavan", Context.MODE_PRIVATE).edit().clear().commit();
        ARouter.openDebug();
        ARouter.getInstance().destroy();
        Field instance = EventBus.class.getDeclaredField("defaultInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }
}

package com.dallavan.testing;

import android.os.Looper;

import android.widget.EditText;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.account.R;
import com.dallavan.account.activity.LoginActivity;
import com.dallavan.baselib.UserStore;
import com.dallavan.stub.backend.BackendServer;
import com.dallavan.stub.gateway.GatewayServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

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

    /** ARouter and EventBus are process-wide; each test starts them afresh with its own app */
    @After
    public void resetProcessState() throws Exception {
        ARouter.openDebug();
        ARouter.getInstance().destroy();
        Field instance = EventBus.class.getDeclaredField("defaultInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }
}

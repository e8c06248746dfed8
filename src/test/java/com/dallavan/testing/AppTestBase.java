package com.dallavan.testing;

import android.os.Looper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.stub.backend.BackendServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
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
        BackendServer server = BackendServer.start(0);
        System.setProperty("dallavan.server", server.baseUrl());
        return server;
    }

    /** idles the main looper until the condition holds, letting HTTP answers arrive */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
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

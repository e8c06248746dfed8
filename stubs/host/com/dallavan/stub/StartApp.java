// The host's start runner (not a test): starts the backend stand-in, runs the app in Robolectric
// from LoadingActivity with its permissions granted, follows its navigation, prints the texts of
// the visible views and writes a PNG of the screen. See README for the command.
package com.dallavan.stub;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.stub.backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    private Activity current;
    /** the screens under the current one, as the back stack holds them */
    private final java.util.Deque<Activity> below = new java.util.ArrayDeque<>();

    @Test
    public void start() throws Exception {
        // the libraries (Retrofit: callbacks on the main looper) then behave as on a device
        System.setProperty("java.vm.name", "Dalvik");
        BackendServer backend = BackendServer.start(0);
        System.setProperty("dallavan.server", backend.baseUrl());
        System.setProperty("dallavan.gateway", com.dallavan.stub.gateway.GatewayServer.start(0).url());
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        current = Robolectric.buildActivity(classOf("com.dallavan.hospital.dlzx.pub.activity.LoadingActivity"), null).setup().get();
        follow(app, 1500);
        String user = System.getProperty("user", "");
        if (!user.isEmpty()) {
            String[] parts = user.split(":", 2);
            LoginRunner.login(this, backend, parts[0], parts.length > 1 ? parts[1] : "123456");
            follow(app, 500);
        }
        String route = System.getProperty("route", "");
        if (!route.isEmpty()) {
            ARouter.getInstance().build(route).navigation();
            follow(app, 1000);
        }
        System.out.println("== screen: " + current.getClass().getName());
        printTexts(current.getWindow().getDecorView());
        writePng(current.getWindow().getDecorView(), System.getProperty("png", "target/screen.png"));
        backend.stop();
    }

    /** starts each activity the app asks for, letting the looper and HTTP answers run in between */
    void follow(Application app, long millis) throws Exception {
        for (int round = 0; round < 20; round++) {
            for (int i = 0; i < 10; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(millis / 10, TimeUnit.MILLISECONDS);
                Thread.sleep(30);
            }
            while (current.isFinishing() && !below.isEmpty()) {
                current = below.pop();
            }
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next == null) {
                return;
            }
            if (next.getComponent() == null) {
                continue; // a permission request: the start runner has granted them all
            }
            if (!current.isFinishing()) {
                below.push(current);
            }
            current = Robolectric.buildActivity(classOf(next.getComponent().getClassName()), next).setup().get();
        }
    }

    Activity current() {
        return current;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(String name) throws ClassNotFoundException {
        return (Class<? extends Activity>) Class.forName(name);
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }

    private static void writePng(View root, String path) throws IOException {
        int width = Math.max(root.getWidth(), 1);
        int height = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== png: " + path);
    }
}

package com.dallavan.hospital.dlzx.pub.update;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;

import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class ApkInstaller {
    private static ApkInstaller instance;

    private ApkInstaller() {
    }

    /**
     * Created on first use; the instance holds no state.
     */
    public static ApkInstaller getInstance() {
        if (instance == null) instance = new ApkInstaller();
        return instance;
    }

    public void install(Activity activity, File file) {
        // A null file does nothing: no installer and no exit.
        if (file == null) return;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(activity, "com.dallavan.hospital.dlzx.pub.provider", file);
            activity.grantUriPermission("com.dallavan.hospital.dlzx.pub", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        activity.startActivity(intent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            new Thread(() -> {
                SystemClock.sleep(1000);
                exitApp(activity);
            }).start();
        } else {
            exitApp(activity);
        }
    }

    private void exitApp(Activity activity) {
        // Reports the exit to the Umeng analytics agent before the process is killed.
        MobclickAgent.onKillProcess(activity);
        android.os.Process.killProcess(android.os.Process.myPid());
        if (activity != null) activity.finish();
    }
}

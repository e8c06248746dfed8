/*
 * Splash screen that fades in a full-screen portrait image, then gates entry on storage and
 * phone-state permissions. When the 1.2-second fade ends, checkPermissions either routes straight
 * to the main tab or shows a non-cancellable dialog. Accepting the dialog requests storage
 * (request code 1) and then phone state (code 2) one at a time, and each result arrives in
 * onRequestPermissionsResult to continue the chain. A denial, or the dialog's negative button,
 * ends in exitApp, which flushes Umeng statistics and finishes this activity.
 */
package com.dallavan.hospital.dlzx.pub.activity;

import android.Manifest;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.CustomDialog;
import com.dallavan.hospital.dlzx.pub.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 应用的欢迎页面
 */
public class LoadingActivity extends AppCompatActivity {
    /**
     * Holds this activity once onCreate runs; the permission checks, the dialog and exitApp all
     * read it, so they must run after onCreate.
     */
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.app_activity_loading);
        context = this;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
        // Umeng's automatic per-activity duration tracking is turned off here.
        MobclickAgent.openActivityDurationTrack(false);
        startSplashAnimation();
    }

    /**
     * 启动图淡入，结束后检查权限
     */
    private void startSplashAnimation() {
        ImageView bannerIv = findViewById(R.id.img);

        // Opacity rises from 0.1 to 1.0 over 1200 ms, and checkPermissions is only reached from
        // onAnimationEnd.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1.0f);
        alphaAnimation.setDuration(1200);
        bannerIv.startAnimation(alphaAnimation);
        // Setting the listener after startAnimation still works, because the animation only begins
        // on the next draw pass, so onAnimationEnd still fires.
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                checkPermissions();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void checkPermissions() {
        // Both permissions must already be granted to skip the dialog; if either one is missing,
        // the user goes through the full request chain.
        if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                && hasPermission(Manifest.permission.READ_PHONE_STATE)) {
            gotoMainTab();
        } else {
            CustomDialog.DialogBuilder dialogBuilder = new CustomDialog.DialogBuilder(context);
            dialogBuilder.setMessage("\u3000\u3000为确保程序正常运行，请开启存储设备和电话权限。");
            dialogBuilder.setPositiveButton("",
                    (dialog, which) -> {
                        dialog.dismiss();
                        requestStoragePermission();
                    });
            dialogBuilder.setNegativeButton("",
                    (dialog, which) -> {
                        dialog.dismiss();
                        exitApp();
                    });
            // The dialog cannot be cancelled, so the user must pick one of its two buttons;
            // onKeyDown also keeps back from closing the screen.
            dialogBuilder.setCancelable(false);
            CustomDialog dialog = dialogBuilder.create();
            dialog.show();
        }
    }

    private void requestStoragePermission() {
        // 检查写入文件的权限
        if (!hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // The answer comes back with code 1, and onRequestPermissionsResult then moves on to
            // requestPhonePermission.
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    1);
        } else {
            requestPhonePermission();
        }
    }

    private void requestPhonePermission() {
        // 检查读取手机状态的权限
        if (!hasPermission(Manifest.permission.READ_PHONE_STATE)) {
            // The answer comes back with code 2; a grant leads to gotoMainTab.
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{Manifest.permission.READ_PHONE_STATE},
                    2);
        } else {
            gotoMainTab();
        }
    }

    private boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each request asks for one permission, so only grantResults[0] is read; an empty array,
        // as from an interrupted request, counts as a denial.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                requestPhonePermission();
            } else {
                ToastUtil.show("请在手机“设置”中开启存储设备权限");
                exitApp();
            }
        }
        if (requestCode == 2) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                gotoMainTab();
            } else {
                ToastUtil.show("请在手机“设置”中开启电话权限");
                exitApp();
            }
        }
    }

    private void gotoMainTab() {
        // The path matches the @Route on MainTabActivity; finishing afterwards takes the splash
        // off the back stack.
        ARouter.getInstance().build("/app/MainTabActivity").navigation();
        finish();
    }

    private void exitApp() {
        //退出前保存友盟统计数据
        MobclickAgent.onKillProcess(context);
        // Only this activity is finished here.
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Super is not called and false is returned, so the back key gets no default handling and
        // cannot close the splash during the fade and permission flow.
        return false;
    }
}

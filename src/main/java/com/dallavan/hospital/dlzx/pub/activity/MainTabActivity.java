/*
 * Main screen reached by the ARouter path /app/MainTabActivity, hosting home, message and personal
 * fragments behind a three-tab bottom bar. onCreate fills the fragment list before binding views,
 * so initTabs can hand both the tab entries and the fragments to CommonTabLayout; it then starts
 * an update check. EventBus subscribers react to login, registration, logout and message-count
 * events, keeping the unread badge on tab index 1 in step. Permission results are forwarded to the
 * third fragment, and onDestroy flags a running notification download as cancelled.
 */
package com.dallavan.hospital.dlzx.pub.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dallavan.account.event.LoginSuccessEvent;
import com.dallavan.account.event.RegisterSuccessEvent;
import com.dallavan.baselib.UserStore;
import com.dallavan.baselib.activity.base.BaseActivity;
import com.dallavan.baselib.application.BaseApplication;
import com.dallavan.baselib.event.CloseActivityEvent;
import com.dallavan.baselib.event.LogoutEvent;
import com.dallavan.baselib.util.ExitUtil;
import com.dallavan.hospital.dlzx.pub.R;
import com.dallavan.hospital.dlzx.pub.event.MsgCountEvent;
import com.dallavan.hospital.dlzx.pub.update.AppUpdater;
import com.dallavan.hospital.dlzx.pub.update.NotificationDownloader;
import com.dallavan.hospital.dlzx.pub.fragment.HomeFragment;
import com.dallavan.hospital.dlzx.pub.fragment.MsgFragment;
import com.dallavan.hospital.dlzx.pub.fragment.MyFragment;
import com.dallavan.hospital.dlzx.pub.model.MainTabVO;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主界面
 */

@Route(path = "/app/MainTabActivity")
public class MainTabActivity extends BaseActivity {
    @BindView(R.id.layout_fragment)
    FrameLayout mLayoutFragment;
    @BindView(R.id.divider_bottom)
    View mDividerBottom;
    @BindView(R.id.bottomTabLayout)
    CommonTabLayout mBottomTabLayout;
    /**
     * Order must match the title and icon arrays: index 0 home, 1 messages, 2 personal. The badge
     * code and the permission forwarding depend on these indices.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();

    private ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
    /**
     * All three arrays must have the same length, because initTabs loops over tabTitles.length and
     * indexes both icon arrays by the same i.
     */
    private String[] tabTitles = new String[]{"", "", ""};
    private int[] tabIconsNormal = new int[]{
            R.drawable.app_ic_home_n,
            R.drawable.app_ic_msg_n,
            R.drawable.app_ic_my_n};
    private int[] tabIconsSelected = new int[]{
            R.drawable.app_ic_home_p,
            R.drawable.app_ic_msg_p,
            R.drawable.app_ic_my_p};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragments.add(new HomeFragment());
        fragments.add(new MsgFragment());
        fragments.add(new MyFragment());
        setContentView(R.layout.app_activity_main);
        ButterKnife.bind(this);
        initTabs();
        initUpdateCheck();

        // Runs here only when a user is already stored; otherwise the login and register events
        // call it later.
        if (UserStore.getLoginUser() != null) {
            refreshAfterLogin();
        }
    }

    private void refreshAfterLogin() {
    }

    /**
     * 检查是否有新版本可供下载
     */
    private void initUpdateCheck() {
        new AppUpdater(this).checkUpdate(true);
    }

    public void initTabs() {
        for (int i = 0; i < tabTitles.length; i++) {
            tabEntities.add(new MainTabVO(tabTitles[i], tabIconsSelected[i], tabIconsNormal[i]));
        }

        // This fragment overload makes CommonTabLayout swap the given fragments inside
        // R.id.layout_fragment as tabs are selected.
        mBottomTabLayout.setTabData(tabEntities, this, R.id.layout_fragment, fragments);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every result, whatever its request code, is passed on only to the fragment at index 2.
        fragments.get(2).onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseActivityEvent(CloseActivityEvent event) {
        // Closes only when the event asks for it, so a sender can post a non-closing event.
        if (event.isClose()) {
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccessEvent(LoginSuccessEvent event) {
        // dialog is inherited from BaseActivity and is null when none was shown.
        if (dialog != null) {
            dialog.dismiss();
        }
        refreshAfterLogin();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRegisterSuccesEvent(RegisterSuccessEvent event) {
        refreshAfterLogin();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoutEvent(LogoutEvent event) {
        // Passing 0 takes the hide branch, clearing the badge on logout.
        updateMsgBadge(0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateMsgCountEvent(MsgCountEvent event) {
        updateMsgBadge(event.count);
    }

    private void updateMsgBadge(int count) {
        // For example, count 3 shows 3 on tab 1 with margins -5 and 5; a zero or negative count
        // hides the badge.
        if (count > 0) {
            mBottomTabLayout.showMsg(1, count);
            mBottomTabLayout.setMsgMargin(1, -5f, 5f);
        } else {
            mBottomTabLayout.hideMsg(1);
        }
    }

    // 拦截返回事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and handed to ExitUtil; other keys return false without calling super,
        // so they get no default Activity handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ExitUtil.exit(this);
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The downloading flag lives on the application; the downloader is told to cancel only
        // while a download is running.
        if (BaseApplication.getInstance().downloading) {
            NotificationDownloader.setCancelled(true);
        }
    }
}

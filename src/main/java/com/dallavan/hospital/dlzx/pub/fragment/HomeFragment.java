/*
 * Builds the home screen: a login prompt, two shortcut panels, and a two-page swipeable grid of
 * icon tiles, each of which opens a route through ARouter. The tiles are made from parallel arrays
 * of titles, icons and routes, with eight tiles on the first page and two on the second. Most
 * destinations, and both panels, pass through checkLogin first, which can redirect to login or to
 * profile completion. EventBus subscriptions keep the login prompt in step with login,
 * registration and logout, and they stay live from onCreate to onDestroy, so they can fire while
 * no view exists.
 */
package com.dallavan.hospital.dlzx.pub.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.account.event.LoginSuccessEvent;
import com.dallavan.account.event.RegisterSuccessEvent;
import com.dallavan.baselib.UserStore;
import com.dallavan.baselib.event.LogoutEvent;
import com.dallavan.baselib.util.DensityUtil;
import com.dallavan.baselib.util.RouterUtil;
import com.dallavan.baselib.util.ScreenUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.fragment.BaseFragment;
import com.dallavan.baselib.view.LinearLineWrapLayout;
import com.dallavan.hospital.dlzx.pub.R;

import de.hdodenhof.circleimageview.CircleImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFragment extends BaseFragment {
    @BindView(R.id.login_tv)
    TextView mLoginTv;
    @BindView(R.id.appoint_layout)
    LinearLayout mAppointLayout;
    @BindView(R.id.diagnosis_layout)
    LinearLayout mDiagnosisLayout;
    Unbinder unbinder;

    /**
     * The titles, icons and routes arrays are read by the same index, so they must be kept the
     * same length and in the same order. The loop bound is titles.length, so a shorter icons or
     * routes array throws ArrayIndexOutOfBoundsException. Index 3, for example, pairs the guide
     * title with the guide icon and the "/baselib/WebActivity" route.
     */
    private String[] titles = {"医院介绍", "智能导诊", "健康资讯", "使用指南", "排队叫号", "报告查询", "满意度评价", "院内导航"};
    private int[] icons = {R.mipmap.icon_introduce, R.mipmap.icon_self_check, R.mipmap.icon_health_news,
            R.mipmap.icon_use_guide, R.mipmap.icon_queue, R.mipmap.icon_report, R.mipmap.icon_evaluation, R.mipmap.icon_address};
    private String[] routes = {"/app/HospIntroduceActivity", "/appoint/PatientInfoActivity", "/health_info/HealthInfoHomeActivity", "/baselib/WebActivity",
            "/queue/QueueActivity", "/report/ReportHomeActivity", "/evaluate/EvaluateHomeActivity", "/navigation_in/NavInHomeActivity"};
    //第二页入口
    private String[] sectionTitles = {"便捷寻医","健康工具"};
    /**
     * Same index-aligned rule as the first-page arrays: the section titles, icons and routes must
     * match in length and order.
     */
    private int[] sectionIcons = {R.mipmap.icon_navigation, R.mipmap.icon_health_self};
    private String[] sectionRoutes = {"/navigation_out/NavOutHomeActivity", "/health_tool/HealthToolHomeActivity"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens here and unregistration in onDestroy, so events can arrive after
        // onDestroyView has nulled the bound views; the handlers below check for null for this
        // reason.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.app_fragment_home, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViewPager();
        bindClicks();
    }

    private void initViewPager() {
        // This sets the prompt only from the login state at creation time; after that, only the
        // EventBus handlers change it.
        mLoginTv.setVisibility(UserStore.isLogin() ? View.GONE : View.VISIBLE);
        ViewPager viewPager = rootView.findViewById(R.id.viewPager);
        CircleImageView indicator01 = rootView.findViewById(R.id.indicator01_iv);
        CircleImageView indicator02 = rootView.findViewById(R.id.indicator02_iv);
        LinearLineWrapLayout firstPage = new LinearLineWrapLayout(context);
        LinearLineWrapLayout secondPage = new LinearLineWrapLayout(context);
        for (int i = 0; i < titles.length; i++) {
            firstPage.addView(createIconView(titles[i], icons[i], routes[i]));
        }
        for (int i = 0; i < sectionTitles.length; i++) {
            secondPage.addView(createIconView(sectionTitles[i], sectionIcons[i], sectionRoutes[i]));
        }
        // With just two pages, a limit of one keeps the neighbouring page alive, so both prebuilt
        // pages stay attached once created.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // The count is fixed to match the two pages built above; a third page would need
                // both this value and instantiateItem to change.
                return 2;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
                return view == o;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // Every position other than 0 returns the second page, so only 0 and 1 are
                // meaningful.
                if (position == 0) {
                    container.addView(firstPage);
                    return firstPage;
                } else {
                    container.addView(secondPage);
                    return secondPage;
                }
            }
        });
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The indicator colours change only when a page is selected, so the look before
                // the first swipe comes from the layout.
                if (position == 0) {
                    indicator01.setImageDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.main)));
                    indicator02.setImageDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.light_gray)));
                } else {
                    indicator01.setImageDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.light_gray)));
                    indicator02.setImageDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.main)));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private View createIconView(String title, int iconResId, final String route) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.app_layout_icon_home, null);
        // Each tile is a quarter of the screen width, so four fill a row; a 1080px-wide screen
        // gives 270px tiles. The height is 120dp converted to pixels.
        view.setLayoutParams(new ViewGroup.LayoutParams(ScreenUtil.getScreenWidth() / 4, DensityUtil.dp2px(120.0f)));
        TextView titleTV = view.findViewById(R.id.title_tv);
        titleTV.setText(title);
        ImageView iconIV = view.findViewById(R.id.icon_iv);
        iconIV.setImageResource(iconResId);
        view.setOnClickListener(v -> {
            // The guide route is the only one that skips checkLogin. It opens the web page with a
            // fixed title and URL, so guests can read it too.
            if (route.equals("/baselib/WebActivity")) {
                ARouter.getInstance().build(route)
                        .withString("title","使用指南")
                        .withString("url","http://app.sample.example:9080/static/guide/index.html")
                        .navigation();
                return;
            }
            // Every other tile opens its route only when checkLogin passes. On failure, checkLogin
            // has already shown a toast and redirected.
            if (checkLogin()) {
                ARouter.getInstance().build(route).navigation();
            }
        });
        return view;
    }

    private void bindClicks() {
        // The login prompt needs no gate; it always opens the login screen.
        mLoginTv.setOnClickListener(v -> RouterUtil.navigate("/account/LoginActivity"));
        mAppointLayout.setOnClickListener(v -> {
            if (checkLogin()) {
                RouterUtil.navigate("/appoint/SelectDeptActivity");
            }
        });
        mDiagnosisLayout.setOnClickListener(v -> {
            if (checkLogin()) {
                RouterUtil.navigate("/pay/PayHomeActivity");
            }
        });
    }

    /**
     * There are two gates, checked in order: the user must be logged in, and then the logged-in
     * user must have a non-empty idcard. The first gate that fails shows a toast, opens login or
     * CompleteInfoActivity, and returns false. It returns true only when both pass.
     */
    private boolean checkLogin() {
        if (!UserStore.isLogin()) {
            ToastUtil.show("请先登录");
            RouterUtil.navigate("/account/LoginActivity");
            return false;
        }
        if (TextUtils.isEmpty(UserStore.getLoginUser().idcard)) {
            ToastUtil.show("证件号码还未填写，请先完善信息");
            RouterUtil.navigate("/app/CompleteInfoActivity");
            return false;
        }
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This clears the three bound fields through HomeFragment_ViewBinding.unbind, which throws
        // if it is called twice.
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccessEvent(LoginSuccessEvent loginSuccessEvent) {
        // mLoginTv is null once the view has been destroyed, because unbind clears it, so the
        // event is ignored then.
        if (mLoginTv != null) mLoginTv.setVisibility(View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRegisterSuccesEvent(RegisterSuccessEvent registerSuccessEvent) {
        if (mLoginTv != null) mLoginTv.setVisibility(View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoutEvent(LogoutEvent logoutEvent) {
        // A logout shows the login prompt again, as long as the view still exists.
        if (mLoginTv != null) mLoginTv.setVisibility(View.VISIBLE);
    }
}

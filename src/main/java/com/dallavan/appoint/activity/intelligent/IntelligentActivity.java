/*
 * Shows a web page in a WebView, using the URL and toolbar title passed as "url" and "title"
 * extras. Links with the "bgys" scheme are caught before the WebView loads them, and they open
 * department selection only once the user is logged in and has an ID number on file. A loading
 * overlay follows page progress. The back key walks the page history before it leaves the
 * activity. Cookies are cleared when the activity is destroyed, and an AppointSuccessEvent closes
 * the page.
 */
package com.dallavan.appoint.activity.intelligent;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.appoint.R;
import com.dallavan.appoint.event.AppointSuccessEvent;
import com.dallavan.baselib.UserStore;
import com.dallavan.baselib.activity.base.BaseActivity;
import com.dallavan.baselib.arouter.IAppService;
import com.dallavan.baselib.util.LogUtil;
import com.dallavan.baselib.util.RouterUtil;
import com.dallavan.baselib.util.ToastUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/appoint/IntelligentActivity")
public class IntelligentActivity extends BaseActivity {
    private WebView webView;
    private LinearLayout loadingLayout;

    @Autowired(name = "url")
    public String webUrl;

    @Autowired(name = "title")
    public String pageTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_activity_web);
        // Injection must run before initViews and the load below, because both read pageTitle and
        // webUrl.
        ARouter.getInstance().inject(this);
        initViews();
        initWebView();

        // If no URL was passed or it is empty, nothing is loaded and the WebView stays blank.
        if (!TextUtils.isEmpty(webUrl)) {
            webView.loadUrl(webUrl);
        }
    }

    private void initViews() {
        initToolbar(pageTitle);

        webView = findViewById(com.dallavan.baselib.R.id.webView);
        loadingLayout = findViewById(com.dallavan.baselib.R.id.layout_loading);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        webView.requestFocus(View.FOCUS_DOWN);
        WebSettings webSettings = webView.getSettings();
        webSettings.setGeolocationEnabled(true);//打开地理定位
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        // LOAD_NO_CACHE makes every load fetch from the network and ignore cached copies.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // Both overrides send the URL through handleUri: the String form serves older platforms
        // and the WebResourceRequest form serves API 21 and up. Returning false lets the WebView
        // load the link itself.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.log("9999", "url=" + url);
                return handleUri(Uri.parse(url));
            }

            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                LogUtil.log("9999", "uri=" + request.getUrl());
                return handleUri(request.getUrl());
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The overlay stays visible for every progress value below 100, so it reappears
                // each time a new page starts loading.
                if (newProgress == 100) {
                    loadingLayout.setVisibility(View.GONE);
                } else {
                    loadingLayout.setVisibility(View.VISIBLE);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    // Intercepts the "bgys" scheme and opens the department selection for the given department
    private boolean handleUri(Uri uri) {
        // The scheme is compared case-sensitively with equals, so only a lowercase "bgys" matches.
        if (uri.getScheme().equals("bgys")) {
            String ksName = uri.getQueryParameter("ksName");
            // getQueryParameter returns null for an absent parameter, so the next screen may
            // receive null code or name extras.
            String ksCode = uri.getQueryParameter("ksCode");

            if (checkLoginAndIdCard()) {
                ARouter.getInstance().build("/intelligent/SelectIntelligentDeptActivity")
                        .withString("deptCode", ksCode)
                        .withString("deptName", ksName)
                        .navigation();
            }

            // The method returns true even when the login or ID check fails, so the WebView never
            // tries to load a bgys link itself.
            return true;
        }

        return false;
    }

    /**
     * Returns true only if the user is logged in and the ID number is non-empty. Login is checked
     * first. Each failure shows a toast, opens the matching screen and returns false.
     */
    private boolean checkLoginAndIdCard() {
        if (!UserStore.isLogin()) {
            ToastUtil.show("请先登录");
            RouterUtil.navigate("/account/LoginActivity");
            return false;
        }

        if (TextUtils.isEmpty(UserStore.getLoginUser().idcard)) {
            ToastUtil.show("证件号码还未填写，请先完善信息");
            // The personal-info route path is fetched from the IAppService provider through
            // ARouter rather than written here.
            RouterUtil.navigate(ARouter.getInstance().navigation(IAppService.class).getPersonalInfoPath());
            return false;
        }

        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through the web page history first. The activity handles Back normally only
        // when the WebView has no earlier page.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // CookieManager is a process-wide singleton, so removeAllCookie clears cookies for every
        // WebView in the app, not just this one.
        CookieSyncManager.createInstance(this);
        CookieManager.getInstance().removeAllCookie();
        webView.destroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppointSuccessEvent(AppointSuccessEvent event) {
        finish();
    }
}

package com.dallavan.baselib.activity.common;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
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
import com.dallavan.baselib.R;
import com.dallavan.baselib.activity.base.BaseActivity;

/**
 * 网页加载
 */
@Route(path = "/baselib/WebActivity")
public class WebActivity extends BaseActivity {
    @Autowired
    public String url;
    @Autowired
    public String title;
    private WebView webView;
    private LinearLayout loadingLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_activity_web);
        ARouter.getInstance().inject(this);
        initViews();
        initWebView();
        // An empty or missing url leaves the WebView blank.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    private void initViews() {
        initToolbar(title);
        webView = findViewById(R.id.webView);
        loadingLayout = findViewById(R.id.layout_loading);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        webView.requestFocus(View.FOCUS_DOWN);
        WebSettings webSettings = webView.getSettings();
        webSettings.setGeolocationEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Both overloads route to handleUri. The String version serves older Android, and the
        // WebResourceRequest version serves Android 7.0 and later.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return handleUri(Uri.parse(url));
            }

            @TargetApi(Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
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
                // Progress runs from 0 to 100. For example, 40 keeps the loading layout visible,
                // and only 100 hides it.
                if (newProgress == 100) {
                    loadingLayout.setVisibility(View.GONE); // loading就可以消失了
                } else {
                    loadingLayout.setVisibility(View.VISIBLE);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    private boolean handleUri(Uri uri) {
        // The scheme is compared ignoring case. Returning true stops the WebView from loading this
        // URI.
        if ("BGYS".equalsIgnoreCase(uri.getScheme())) {
            Boolean hasLogin = Boolean.parseBoolean(uri.getQueryParameter("TOKEN"));
            if (hasLogin && !isFinishing()) {
            }
            return true;
        } else if (uri.toString().startsWith("tel://")) {
            String url = uri.toString();
            String phone = url.substring(6, url.length());
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
            return true;
        } else {
            // false lets the WebView load the URL itself.
            return false;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the page has history, Back goes back inside the WebView. Otherwise the activity
        // handles the key normally.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        // The WebView is destroyed before the base teardown runs.
        webView.destroy();
        super.onDestroy();
        // On older Android, CookieSyncManager must exist before CookieManager is used. The removal
        // clears cookies for every WebView in the app, not only this one.
        CookieSyncManager.createInstance(this);
        CookieManager.getInstance().removeAllCookie();
    }
}

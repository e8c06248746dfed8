/*
 * Shows a web page in a ZpWebView under a fixed toolbar title and lets that page upload one
 * picture. The page address arrives as the url extra injected by ARouter in onCreate.
 * FeedbackWebViewClient shows the loading dialog when a page starts and hides it when it finishes,
 * keeps http and https links inside the view and hands other schemes to the system. When the page
 * opens a file input, the chrome client stores WebView's callback and opens PictureSelector with
 * request code 188; onActivityResult answers that callback with the chosen file or with null. Back
 * steps through the page history before finishing with RESULT_OK.
 */
package com.dallavan.hospital.dlzx.pub.activity.my;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.baselib.activity.base.BaseActivity;
import com.dallavan.baselib.util.LogUtil;
import com.dallavan.hospital.dlzx.pub.R;
import com.dallavan.hospital.dlzx.pub.view.ZpWebView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.List;

/**
 * Registered under this path so ARouter can build and open it; the page address is expected as the
 * "url" extra of that navigation.
 */
@Route(path = "/app/FeedbackActivity")
public class FeedbackActivity extends BaseActivity {

    private FeedbackWebViewClient webViewClient;

    /**
     * Filled from the launching intent's "url" string extra by ARouter.inject in onCreate, null if
     * the extra is absent, then logged and loaded as-is by initWebView.
     */
    @Autowired
    public String url;

    /**
     * Bound by ButterKnife.bind in onCreate and null before that.
     */
    @BindView(R.id.webView)
    ZpWebView webView;

    private ValueCallback<Uri> filePathCallback;
    /**
     * WebView's pending multi-file callback, set in onShowFileChooser, then answered once and
     * cleared in onActivityResult.
     */
    private ValueCallback<Uri[]> filePathCallbacks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        // Injection must run before initWebView, which reads url.
        ARouter.getInstance().inject(this);
        // Binding needs the views inflated by setContentView, and initWebView dereferences
        // webView, so this order is required.
        ButterKnife.bind(this);
        initWebView();
    }

    @SuppressLint("SetTextI18n")
    private void initWebView() {
        initToolbar("意见反馈");
        LogUtil.log("okhttp", url);
        webViewClient = new FeedbackWebViewClient();
        webView.setWebViewClient(webViewClient);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true); // 支持 JS
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadsImagesAutomatically(true); //自动加载图片
        webSettings.setUseWideViewPort(true); //设置此属性，可任意比例缩放。大视图模式
        webSettings.setLoadWithOverviewMode(true); //和setUseWideViewPort(true)一起解决网页自适应问题
        webSettings.setSaveFormData(true); //使用表单数据
        webSettings.setSavePassword(true); // 保存密码
        webSettings.setSupportZoom(true); // 支持缩放
        webSettings.setSupportMultipleWindows(true); // 支持多窗口
        webSettings.setDatabaseEnabled(true); // 开启 database storage API 功能
        webSettings.setDomStorageEnabled(true); // 开启 DOM storage API 功能
        webSettings.setAllowFileAccess(false); //不允许网页访问本地文件
        // Together with the lines around it, file: pages can neither read other file: URLs nor
        // reach any other origin; picked files reach the page only through the chooser callback.
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); //自动调整以适应
        webSettings.setDisplayZoomControls(false); //隐藏原生的缩放控件
        webView.setLongClickable(true);
        webView.setScrollbarFadingEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setDrawingCacheEnabled(true);
        webView.loadUrl(url);
        // loadUrl returns before the page loads, so attaching the chrome client right after it
        // still catches every file chooser request from the page.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                filePathCallbacks = filePathCallback;

                // Returning true below means this class must call the callback itself;
                // onActivityResult does so for an OK result with request code 188 and for any
                // non-OK result.
                openImagePicker();
                return true; // 返回true表示接管了文件选择器
            }
        });
    }

    // 打开本地文件选择器
    private void openImagePicker() {
        // Single-image gallery with camera option, square crop and compression. Request code 188
        // is the one onActivityResult matches. mContext is cast to Activity, so it must be an
        // Activity instance.
        PictureSelector.create((Activity) mContext)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(1)
                .enableCrop(true)
                .withAspectRatio(1, 1)
                .compress(true)
                .isCamera(true)
                .minimumCompressSize(30)
                .previewImage(true)
                .isGif(false)
                .forResult(188);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 188) {
                // 处理返回的图片数据
                List<LocalMedia> selectedImages = PictureSelector.obtainMultipleResult(data);
                // Only the first selection is read, matching maxSelectNum(1).
                File file = new File(selectedImages.get(0).getPath());
                Uri uri = Uri.fromFile(file);
                // Asks the media scanner to index the picked file so it appears in the device
                // gallery.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                sendBroadcast(intent);
                Uri filePath = Uri.fromFile(file);

                if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(Uri.parse(selectedImages.get(0).getPath()));
                    filePathCallback = null;
                }
                if (filePathCallbacks != null) {
                    // The file: Uri is wrapped in a one-element array, as the multi-file callback
                    // expects; clearing the field afterwards ensures the callback is answered only
                    // once.
                    filePathCallbacks.onReceiveValue(new Uri[]{filePath});
                    filePathCallbacks = null;
                }
            }
        } else {
            // 如果取消或者发生错误，也需要通知WebView
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
            }
            if (filePathCallbacks != null) {
                filePathCallbacks.onReceiveValue(null);
                filePathCallbacks = null;
            }
        }
    }

    @Override
    public void onDestroy() {
        // clearCache(true) removes disk-cached files as well as the in-memory cache before the
        // view is destroyed.
        webView.clearCache(true);
        webView.destroy();
        super.onDestroy();
    }

    /**
     * Non-static inner class so it can call the activity's showLoading, hideLoading and
     * startActivity.
     */
    class FeedbackWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
            super.onPageStarted(webView, url, bitmap);
            // 展示等待框
            showLoading();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets WebView load http and https itself. The prefix check is
            // case-sensitive, so "HTTPS:" goes to the else branch.
            if (url.startsWith("http:") || url.startsWith("https:")) {
                return false;
            } else {
                try {
                    //处理非网络外链
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // Schemes such as tel: or mailto: open in whichever app handles them; true
                    // tells WebView not to load the URL itself.
                    startActivity(intent);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            // 关闭等待框
            hideLoading();
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // 证书错误时取消加载
            handler.cancel();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {//这是BACK键
            // Back first walks the web history and consumes the key; only on the first page does
            // it set RESULT_OK for the caller and finish.
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            } else {
                this.setResult(RESULT_OK);
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}

/*
 * Extends WebView so that each constructor applies the same setup: a file-chooser chrome client,
 * text zoom fixed at 100 with zoom turned off, wide pages fitted to the screen, JavaScript and DOM
 * storage on, and no cache. setOpenFileChooserCallBack passes its callback on to that client.
 */
package com.dallavan.hospital.dlzx.pub.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class ZpWebView extends WebView {

    /**
     * Created in initSettings, which every constructor runs, so it is set before the callback
     * setter is used.
     */
    private FileChooserWebChromeClient chromeClient;

    public ZpWebView(Context context) {
        super(context);
        initSettings();

    }

    public ZpWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSettings();
    }

    public ZpWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSettings();
    }


    private void initSettings(){
        chromeClient=new FileChooserWebChromeClient();

        setWebChromeClient(chromeClient);

        WebSettings webSettings=getSettings();
        webSettings.setTextZoom(100);
        webSettings.setSupportZoom(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptEnabled(true);
        // LOAD_NO_CACHE makes each load skip the cache and fetch from the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
    }

    public void setOpenFileChooserCallBack( FileChooserWebChromeClient.FileChooserCallback callBack) {
        chromeClient.setFileChooserCallback(callBack);
    }
}

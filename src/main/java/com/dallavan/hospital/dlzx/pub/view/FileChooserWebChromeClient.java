/*
 * Sends a web page's file-picker request to an app-supplied FileChooserCallback and tells the
 * WebView it is handled. With no callback set, the default WebChromeClient behaviour runs.
 */
package com.dallavan.hospital.dlzx.pub.view;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * WebChromeClient that hands the page's file requests (input type=file) to a FileChooserCallback.
 * Without a callback the request is declined.
 */
public class FileChooserWebChromeClient extends WebChromeClient {

    private FileChooserCallback fileChooserCallback;

    public void setFileChooserCallback(FileChooserCallback callback) {
        fileChooserCallback = callback;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        if (fileChooserCallback == null) {
            return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
        }
        // Returning true means the callback now owns filePathCallback and must answer it exactly
        // once.
        fileChooserCallback.openFileChooser(filePathCallback, fileChooserParams);
        return true;
    }

    /** Picks the file(s) and answers filePathCallback once (null when cancelled). */
    public interface FileChooserCallback {
        void openFileChooser(ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams);
    }
}

/*
 * Background thread that downloads an APK behind a non-cancelable progress dialog, resumes from
 * any partial file in storage, and hands the finished file to ApkInstaller. It first fetches the
 * full length, compares it with the cached file, and then either fails, installs the cached file,
 * or requests the rest with a Range header. The dialog and its views are built by
 * showProgressDialog on the UI thread and later updated through runOnUiThread. The
 * application-wide downloading flag is cleared on failure and before install.
 */
package com.dallavan.hospital.dlzx.pub.update;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dallavan.baselib.UserStore;
import com.dallavan.baselib.activity.base.BaseLoadingActivity;
import com.dallavan.baselib.application.BaseApplication;
import com.dallavan.baselib.util.DensityUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.hospital.dlzx.pub.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

/**
 * 强制更新下载
 */
public class ForceUpdateDownloader extends Thread {
    /**
     * Must be a BaseLoadingActivity, since download casts it to call hideLoading.
     */
    private Activity activity;
    private String url;
    private String fileName;
    private ProgressBar progressBar;
    private TextView progressTv, promptTv;
    private Dialog dialog;

    /**
     * Last percentage shown, 0 to 100; a redraw happens only when a new value is exactly 2 above
     * it or reaches 100.
     */
    private int progress;

    public ForceUpdateDownloader(Activity activity, String url, String fileName) {
        this.activity = activity;
        this.url = url;
        this.fileName = fileName;
    }

    @Override
    public void run() {
        super.run();
        download();
    }

    private void download() {
        // The storage dir and file name are joined as plain strings, so the dir has to end with a
        // separator.
        File file = new File(UserStore.getStorageDir() + fileName);
        // Bytes already on disk count as downloaded; a missing file starts at 0.
        long cacheLength = 0;
        if (file.exists()) {
            cacheLength = file.length();
        }

        InputStream is = null;
        RandomAccessFile raf = null;
        try {
            // Zero here means a non-2xx answer or no body, and is treated as failure below.
            long totalLength = getContentLength(url);
            // Removes the version-check loading view as soon as the length request returns, before
            // any branch.
            activity.runOnUiThread(() -> ((BaseLoadingActivity) activity).hideLoading());
            if (totalLength == 0) {
                if (dialog != null && dialog.isShowing()) dialog.dismiss();
                BaseApplication.getInstance().downloading = false;
                ToastUtil.show("下载失败");
                return;
            }
            // A cached file of exactly the full length counts as complete and is installed without
            // downloading again.
            if (totalLength == cacheLength) {
                BaseApplication.getInstance().downloading = false;
                ApkInstaller.getInstance().install(activity, file);
                return;
            }
            // Starting percentage from the cache: 30,000 of 100,000 bytes gives 30.
            progress = (int) (cacheLength * 100 / totalLength);
            activity.runOnUiThread(() -> showProgressDialog(progress));

            // Requests only the bytes after the cached ones; for cacheLength 30000 the header is
            // "bytes=30000-".
            Request request = new Request.Builder()
                    .header("RANGE", "bytes=" + cacheLength + "-")
                    .url(url)
                    .build();
            Response response = new OkHttpClient().newCall(request).execute();
            if (response != null) {
                cacheLength = resumeFrom(response, cacheLength);
                ResponseBody body = response.body();
                if (body != null) {
                    is = body.byteStream();
                    raf = new RandomAccessFile(file, "rw");
                    // Writing starts at the resume point and keeps the cached prefix; after a 200
                    // answer the offset is 0 and the file is overwritten from its start.
                    raf.seek(cacheLength);
                    byte[] buffer = new byte[1024];
                    int total = 0;
                    int len, pro;
                    // Reads 1 KB at a time; total counts only this response's bytes, so
                    // cacheLength + total is the file length so far.
                    while ((len = is.read(buffer)) != -1) {
                        total += len;
                        raf.write(buffer, 0, len);
                        // 计算下载进度
                        pro = (int) ((cacheLength + total) * 100 / totalLength);
                        // Example: with progress 30, reaching 31 does nothing, while 32 redraws
                        // and stores 32. Reaching 100 always redraws, clears the flag and installs
                        // after a 200 ms pause.
                        if ((pro - progress) == 2 || pro == 100) {
                            updateProgress(pro);
                            progress = pro;
                            if (progress == 100) {
                                BaseApplication.getInstance().downloading = false;
                                SystemClock.sleep(200);
                                ApkInstaller.getInstance().install(activity, file);
                            }
                        }
                    }
                    body.close();
                }
            }
        } catch (IOException e) {
            // Any network or file error clears the flag. Then, on the UI thread, it removes the
            // loading view and the dialog and shows a failure toast.
            e.printStackTrace();
            BaseApplication.getInstance().downloading = false;
            activity.runOnUiThread(() -> {
                ((BaseLoadingActivity) activity).hideLoading();
                if (dialog != null && dialog.isShowing()) dialog.dismiss();
                ToastUtil.show("下载失败");
            });
        } finally {
            // Runs after early returns and errors too, so the file and stream are always closed.
            try {
                if (raf != null) raf.close();
                if (is != null) is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private void updateProgress(int pro) {
        activity.runOnUiThread(() -> {
            progressTv.setText(pro + "%");
            progressBar.setProgress(pro);
            if (pro == 100) promptTv.setText("下载完成");
        });
    }

    @SuppressLint("SetTextI18n")
    private void showProgressDialog(int progress) {
        // A 300 dp wide dialog that back and outside touches cannot dismiss; it is shown only if
        // the activity is not finishing.
        dialog = new Dialog(activity, R.style.CustomDialog);
        View view = View.inflate(activity, R.layout.app_dialog_force_update, null);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(DensityUtil.dp2px(300.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setContentView(view, layoutParams);
        promptTv = view.findViewById(R.id.prompt_tv);
        progressBar = view.findViewById(R.id.progress_bar);
        progressTv = view.findViewById(R.id.progress_tv);
        progressTv.setText(progress + "%");
        progressBar.setProgress(progress);
        dialog.setCancelable(false);
        if (!activity.isFinishing()) dialog.show();
    }

    /**
     * Where the answer's bytes go in the file: 206 brings the bytes after the cached ones, 200
     * (RANGE ignored) the whole file from its start; any other status fails the download.
     */
    static long resumeFrom(Response response, long cacheLength) throws IOException {
        if (response.code() == 200) {
            return 0;
        } else if (response.code() != 206) {
            response.close();
            throw new IOException("下载失败");
        }
        return cacheLength;
    }

    /**
     * Makes a full GET only to read the body's declared length and closes the body unread; returns
     * 0 for a non-2xx status or a missing body.
     */
    private long getContentLength(String url) throws IOException {
        long length = 0;
        Request request = new Request.Builder().url(url).build();
        Response response = new OkHttpClient().newCall(request).execute();
        if (response != null && response.isSuccessful()) {
            ResponseBody body = response.body();
            if (body != null) {
                length = body.contentLength();
                body.close();
            }
        }
        return length;
    }
}

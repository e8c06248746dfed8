/*
 * Background thread that downloads an APK with progress in an ongoing system notification instead
 * of a dialog. It resumes from a partial file and shares the status rule in
 * ForceUpdateDownloader.resumeFrom. The notification and its channel are built in the constructor,
 * and run then clears the cancel flag and downloads. Other code can stop the transfer through the
 * static setCancelled, which the read loop checks on each chunk. Notification id 1 is removed, and
 * the application-wide downloading flag cleared, on finish, cancel or error.
 */
package com.dallavan.hospital.dlzx.pub.update;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.dallavan.baselib.UserStore;
import com.dallavan.baselib.activity.base.BaseLoadingActivity;
import com.dallavan.baselib.application.BaseApplication;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.hospital.dlzx.pub.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

/**
 * 系统通知下载
 */
public class NotificationDownloader extends Thread {
    /**
     * Must be a BaseLoadingActivity; download casts it to hide the loading view.
     */
    private Activity activity;
    private String url;
    private String fileName;

    private RemoteViews notificationView;
    private Notification notification;
    private NotificationManager notificationManager;
    /**
     * Static, so one flag covers every instance; each run resets it to false, so a cancel set
     * before run starts has no effect.
     */
    private static boolean cancelled;

    public NotificationDownloader(Activity activity, String url, String fileName) {
        this.activity = activity;
        this.url = url;
        this.fileName = fileName;
        // Built up front so updateProgress can post the notification from the download thread.
        initNotification();
    }

    @Override
    public void run() {
        super.run();
        cancelled = false;
        download();
    }

    public static void setCancelled(boolean cancelled) {
        NotificationDownloader.cancelled = cancelled;
    }

    private void download() {
        File file = new File(UserStore.getStorageDir() + fileName);
        long cacheLength = 0;
        if (file.exists()) {
            cacheLength = file.length();
        }

        InputStream is = null;
        RandomAccessFile raf = null;
        try {
            // Zero means a non-2xx answer or no body.
            long totalLength = getContentLength(url);
            activity.runOnUiThread(() -> ((BaseLoadingActivity) activity).hideLoading());
            if (totalLength == 0) {
                ToastUtil.show("下载失败");
                BaseApplication.getInstance().downloading = false;
                return;
            }
            if (totalLength == cacheLength) {
                ApkInstaller.getInstance().install(activity, file);
                BaseApplication.getInstance().downloading = false;
                return;
            }
            // Posts the starting percentage at once from this background thread, e.g. 40 for
            // 40,000 of 100,000 cached bytes.
            int progress = (int) (cacheLength * 100 / totalLength);
            updateProgress(progress);

            Request request = new Request.Builder()
                    .header("RANGE", "bytes=" + cacheLength + "-")
                    .url(url)
                    .build();
            Response response = new OkHttpClient().newCall(request).execute();
            if (response != null) {
                // A 200 answer restarts at byte 0 and a 206 answer resumes. Any other status
                // throws, and the catch below handles it.
                cacheLength = ForceUpdateDownloader.resumeFrom(response, cacheLength);
                ResponseBody body = response.body();
                if (body != null) {
                    is = body.byteStream();
                    raf = new RandomAccessFile(file, "rw");
                    raf.seek(cacheLength);
                    byte[] buffer = new byte[1024];
                    int total = 0;
                    int len, pro;
                    while ((len = is.read(buffer)) != -1) {
                        // Checked after a chunk is read but before it is written, so that chunk is
                        // dropped; the partial file stays on disk for the next resume.
                        if (cancelled) break;
                        total += len;
                        raf.write(buffer, 0, len);
                        // 计算下载进度
                        pro = (int) ((cacheLength + total) * 100 / totalLength);
                        // Redraws only on an exact 2-point step or at 100, which keeps notify
                        // calls few.
                        if ((pro - progress) == 2 || pro == 100) {
                            updateProgress(pro);
                            progress = pro;
                        }
                        // Unlike the dialog downloader, this check runs on every chunk rather than
                        // only inside the redraw branch; at 100 the notification is removed before
                        // installing.
                        if (pro == 100) {
                            SystemClock.sleep(100);
                            notificationManager.cancel(1);
                            ApkInstaller.getInstance().install(activity, file);
                            BaseApplication.getInstance().downloading = false;
                        }
                    }
                    body.close();
                    // A cancelled download removes the notification and clears the flag without
                    // any toast.
                    if (cancelled) {
                        notificationManager.cancel(1);
                        BaseApplication.getInstance().downloading = false;
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            BaseApplication.getInstance().downloading = false;
            notificationManager.cancel(1);
            activity.runOnUiThread(() -> {
                ((BaseLoadingActivity) activity).hideLoading();
                // Shows the exception's own text, such as the failure message resumeFrom throws
                // for an unexpected status.
                ToastUtil.show(e.getMessage());
            });
        } finally {
            try {
                if (raf != null) raf.close();
                if (is != null) is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void updateProgress(int pro) {
        // Changes the shared RemoteViews and reposts under id 1, replacing the previous
        // notification so the bar shows pro out of 100.
        notificationView.setTextViewText(R.id.progress_tv, pro + "%");
        notificationView.setProgressBar(R.id.progress_bar, 100, pro, false);
        notification.contentView = notificationView;
        notificationManager.notify(1, notification);
    }

    private void initNotification() {
        notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android O a notification must use an existing channel, so "updateId" is created
        // first with vibration and sound off; older versions are silenced on the builder below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("updateId", "update", NotificationManager.IMPORTANCE_LOW);
            channel.enableVibration(false);//静止通知震动
            channel.setSound(null, null);//静止通知铃声
            notificationManager.createNotificationChannel(channel);
        }
        PendingIntent contentIntent = PendingIntent.getActivity(activity, 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);
        notificationView = new RemoteViews(activity.getPackageName(), R.layout.app_update_notification);
        notificationView.setImageViewResource(R.id.down_load_iv, R.mipmap.app_icon);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(activity, "updateId")
                .setSmallIcon(R.mipmap.app_icon_alpha)
                .setContent(notificationView)
                .setContentIntent(contentIntent)
                .setAutoCancel(false)
                .setOngoing(true);
        // An empty vibration pattern and null sound keep pre-O updates silent.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) builder.setVibrate(new long[0]).setSound(null);
        notification = builder.build();
    }

    /**
     * Same length probe as the dialog downloader: a full GET, the body closed unread, and 0 on a
     * non-2xx status or missing body.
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

/*
 * Asks the "version" endpoint whether a newer build exists for the "android_pub" app code and the
 * installed version code. If the server reports a higher version that has both a download URL and
 * a description, it shows an update dialog. Otherwise, unless called silently, it tells the user
 * they are up to date. Confirming an update starts either a forced-update or a notification
 * downloader and sets the application-wide downloading flag. The activity passed in must be a
 * BaseLoadingActivity, because the response and button handlers cast it to show and hide loading.
 */
package com.dallavan.hospital.dlzx.pub.update;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.activity.base.BaseLoadingActivity;
import com.dallavan.baselib.application.BaseApplication;
import com.dallavan.baselib.util.AppUtils;
import com.dallavan.baselib.util.StringUtils;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.network.HttpRequest;
import com.dallavan.baselib.view.CustomDialog.DialogBuilder;
import com.dallavan.hospital.dlzx.pub.model.UpdateInfoVo;

public class AppUpdater {
    private Activity activity;

    private UpdateInfoVo updateInfo;

    public AppUpdater(Activity context) {
        activity = context;
    }

    //检测版本,isSilent:是否不提示已是最新版本
    public void checkUpdate(final boolean isSilent){
        new HttpRequest()
                .setUrl("version")
                .addParam("appcode", "android_pub")
                .addParam("appversion", AppUtils.getVersionCode(activity)+"")
                .setSuccessListener((msg, resultJson, extra) -> {
                    updateInfo = JSON.parseObject(resultJson, UpdateInfoVo.class);
                    if(updateInfo!=null){
                        // An update is offered only when all three conditions hold. With an
                        // installed version code of 12, a server version of 13 with a URL and
                        // description shows the dialog. Version 12, or a missing URL, falls
                        // through to the up-to-date branch.
                        if(updateInfo.appversion > AppUtils.getVersionCode(activity)
                                && !TextUtils.isEmpty(updateInfo.appurl)
                                && !TextUtils.isEmpty(updateInfo.des)){
                            showUpdateDialog();
                        }else{
                            if(!isSilent){
                                showLatestVersionDialog();
                            }
                        }
                    }else{
                        // When the body does not parse into an UpdateInfoVo, the server's message
                        // is shown instead of either dialog.
                        ToastUtil.show(msg);
                    }
                })
                .setErrorListener((resultCode, msg) -> ToastUtil.show(msg))
                .setFinishListener(() -> ((BaseLoadingActivity)activity).hideLoading())
                .execute();
    }

    //展示当前已是最新版本dialog
    private void showLatestVersionDialog(){
        String msg = "当前版本:"+ AppUtils.getVersionName(activity) +",\n已是最新版,无需更新!";
        new DialogBuilder(activity)
                .setMessage(msg)
                .setCancelable(true)
                .setPositiveButton("确定", (dialog, which) -> dialog.dismiss())
                .create().show();
    }

    //展示更新dialog
    private void showUpdateDialog() {
        String currentVersion = AppUtils.getVersionName(activity);
        StringBuilder sb = new StringBuilder();
        sb.append("当前版本:").append(currentVersion).append("\n")
                .append("发现新版本:").append("\n");
        if(updateInfo.des!=null){
            // Literal backslash-n sequences in the server description become real line breaks, so
            // the text "a\\nb" displays as two lines.
            String msg = StringUtils.replace(updateInfo.des,"\\n","\n");
            sb.append(msg).append("\n");
        }
        sb.append("是否更新?");
        DialogBuilder builder = new DialogBuilder(activity);
        builder.setMessage(sb.toString());
        // The dialog cannot be cancelled, and the forced branch adds no negative button, so a
        // forced update can only be left by pressing update.
        builder.setCancelable(false);
        if(updateInfo.isForceUpdate()){
            //强制更新
            builder.setPositiveButton("更新", (dialog, which) -> {
                dialog.dismiss();
                ((BaseLoadingActivity)activity).showLoading();
                String downloadLink = updateInfo.appurl;
                // The file name carries the server version; version 13 gives "sample_pub_13.apk".
                String fileName = "sample_pub_"+ updateInfo.appversion +".apk";
                ForceUpdateDownloader downloader = new ForceUpdateDownloader(activity,downloadLink,fileName);
                downloader.start();
                // The shared flag is set only after the downloader has been started.
                BaseApplication.getInstance().downloading = true;
            });
        }else{
            //非强制更新
            builder.setPositiveButton("更新", (dialog, which) -> {
                dialog.dismiss();
                ((BaseLoadingActivity)activity).showLoading();
                String downloadLink = updateInfo.appurl;
                String fileName = "sample_pub_"+updateInfo.appversion+".apk";
                NotificationDownloader downloader = new NotificationDownloader(activity,downloadLink,fileName);
                downloader.start();
                BaseApplication.getInstance().downloading = true;
            });
            // Only the optional update offers a way to decline, which just closes the dialog.
            builder.setNegativeButton("暂不更新", (dialog, which) -> dialog.dismiss());
        }
        builder.create().show();
    }
}

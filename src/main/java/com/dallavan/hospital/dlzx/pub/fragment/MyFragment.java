/*
 * Shows the signed-in user's name, sex icon and avatar, guards the menu entries behind login, and
 * lets the user replace the avatar or log out. The avatar flow runs from showPickDialog to the
 * camera (after the runtime permission) or the picker, then through onActivityResult to cropImage,
 * whose result (request 23) triggers uploadHeader. cameraImagePath and cropImagePath carry state
 * from starting an activity to handling its result, and they are saved and restored with the
 * instance state. Login, register, info-completion and logout events arriving through EventBus
 * redraw the header. The fragment registers in onCreate, and onDestroy unregisters it and cancels
 * pending requests.
 */
package com.dallavan.hospital.dlzx.pub.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.account.event.LoginSuccessEvent;
import com.dallavan.account.event.RegisterSuccessEvent;
import com.dallavan.baselib.UserStore;
import com.dallavan.baselib.event.LogoutEvent;
import com.dallavan.baselib.fragment.BaseFragment;
import com.dallavan.baselib.model.LoginUserVo;
import com.dallavan.baselib.network.HttpRequest;
import com.dallavan.baselib.util.PathUtil;
import com.dallavan.baselib.util.RequestUtil;
import com.dallavan.baselib.util.RouterUtil;
import com.dallavan.baselib.util.ScreenUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.CustomDialog;
import com.dallavan.hospital.dlzx.pub.R;
import com.dallavan.hospital.dlzx.pub.event.CompleteInfoSuccessEvent;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;

import java.io.File;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 个人中心
 */

public class MyFragment extends BaseFragment {
    /**
     * Assigned in initViews from rootView, so they are only usable after onCreateView has inflated
     * the layout and onActivityCreated has run.
     */
    private ImageView avatarImage;
    private ImageView sexImage;
    private TextView nameText;
    private TextView exitText;

    /**
     * Created lazily on first use and then reused, and kept in fields so that onDestroy can cancel
     * whichever is still pending.
     */
    private HttpRequest logoutRequest;
    private HttpRequest uploadRequest;

    /**
     * cameraImagePath is set just before the camera starts and read back under request 11;
     * cropImagePath is set in cropImage and is the file that uploadHeader sends.
     */
    private String cameraImagePath;//拍照照片路径
    private String cropImagePath;//剪切后图像保存路径

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The photo and crop paths come back from the saved state, as the process may be ended
        // while the camera or crop app is open.
        if (savedInstanceState != null) {
            cameraImagePath = savedInstanceState.getString("cameraImagePath");
            cropImagePath = savedInstanceState.getString("cropImagePath");
        }
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is the base-class field that initViews and setClickListeners search for child
        // views.
        rootView = inflater.inflate(R.layout.app_fragment_my, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must run before setClickListeners, which attaches listeners to the avatarImage and
        // exitText fields that initViews assigns.
        initViews();
        setClickListeners();
    }

    private void initViews() {
        avatarImage = rootView.findViewById(R.id.avatar_iv);
        sexImage = rootView.findViewById(R.id.sex_iv);
        nameText = rootView.findViewById(R.id.name_tv);
        exitText = rootView.findViewById(R.id.exit_tv);

        // Login state is read once here; later changes reach the views only through the EventBus
        // handlers at the end of the class.
        if (UserStore.isLogin()) {
            showLoggedInInfo();
        } else {
            showLoggedOutInfo();
        }
    }

    private void showLoggedInInfo() {
        nameText.setText(UserStore.getLoginUser().realname);
        nameText.setTextColor(ContextCompat.getColor(context, R.color.text_primary));
        sexImage.setImageResource(UserStore.getLoginUser().getSexIcon());
        // Memory caching is skipped and the disk cache is off, so each load fetches the header
        // image from its source instead of a cached copy.
        Glide.with(context)
                .load(UserStore.getLoginUser().header)
                .apply(new RequestOptions()
                        .circleCrop()
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .placeholder(R.drawable.app_avatar_none)
                        .error(R.drawable.app_avatar_none))
                .into(avatarImage);
        exitText.setVisibility(View.VISIBLE);
    }

    private void showLoggedOutInfo() {
        nameText.setText("未登录");
        nameText.setTextColor(ContextCompat.getColor(context, R.color.text_tips));
        sexImage.setImageDrawable(null);
        avatarImage.setImageResource(R.drawable.app_avatar_none);
        exitText.setVisibility(View.GONE);
    }

    private void setClickListeners() {
        // The picker opens only for a logged-in user; otherwise requireLogin shows a toast and
        // opens the login screen.
        avatarImage.setOnClickListener(v -> {
            if (requireLogin()) {
                showPickDialog();// 选择图片
            }
        });
        rootView.findViewById(R.id.my_appoint_layout).setOnClickListener(view -> {
            // Appointments need a filled ID number as well as a login, unlike the other entries.
            if (requireLoginAndInfo()) {
                ARouter.getInstance().build("/appoint/MyAppointActivity").navigation();
            }
        });
        rootView.findViewById(R.id.my_family_layout).setOnClickListener(view -> {
            if (requireLogin()) {
                ARouter.getInstance().build("/app/MyFamilyActivity").navigation();
            }
        });
        rootView.findViewById(R.id.complete_info_layout).setOnClickListener(view -> {
            if (requireLogin()) {
                // isCompleteInfo is true when the stored idcard is null or empty, and false once a
                // number is present.
                ARouter.getInstance().build("/app/CompleteInfoActivity")
                        .withBoolean("isCompleteInfo", TextUtils.isEmpty(UserStore.getLoginUser().idcard))
                        .navigation();
            }
        });
        rootView.findViewById(R.id.card_manage_layout).setOnClickListener(view -> {
            if (requireLogin()) {
                ARouter.getInstance().build("/app/CardManagerActivity")
                        .withParcelable("familyVo", UserStore.getSelfFamily())
                        .navigation();
            }
        });
        // Settings open without any login check.
        rootView.findViewById(R.id.setting_layout).setOnClickListener(view ->
                ARouter.getInstance().build("/app/SettingActivity").navigation());
        exitText.setOnClickListener(v -> {
            // The dialog is not cancelable, so only its two buttons close it, and logout runs only
            // from the positive one.
            new CustomDialog.DialogBuilder(context)
                    .setMessage("确定要退出登录吗？")
                    .setCancelable(false)
                    .setPositiveButton("确定", (dialogInterface, i) -> {
                        dialogInterface.dismiss();
                        logout();
                    })
                    .setNegativeButton("取消", (dialogInterface, i) -> dialogInterface.dismiss())
                    .create()
                    .show();
        });
    }

    /**
     * Returns true when logged in. Otherwise it shows a toast, opens the login screen and returns
     * false, so the caller skips its navigation.
     */
    private boolean requireLogin() {
        boolean isLogined = UserStore.isLogin();
        if (!isLogined) {
            ToastUtil.show("请先登录");
            ARouter.getInstance().build("/account/LoginActivity").navigation();
        }
        return isLogined;
    }

    /**
     * Three outcomes: when not logged in it opens the login screen and returns false. When logged
     * in with an empty idcard it opens the info screen and returns false. Otherwise it returns
     * true.
     */
    private boolean requireLoginAndInfo() {
        boolean isLogined = UserStore.isLogin();
        if (!isLogined) {
            ToastUtil.show("请先登录");
            RouterUtil.navigate("/account/LoginActivity");
        } else if (TextUtils.isEmpty(UserStore.getLoginUser().idcard)) {
            ToastUtil.show("证件号码还未填写，请先完善信息");
            RouterUtil.navigate("/app/CompleteInfoActivity");
            isLogined = false;
        }
        return isLogined;
    }

    /**
     * The view and session are reset only after the server reports success. On error the session
     * stays and the server message is shown. The posted LogoutEvent also reaches this fragment's
     * own onLogoutEvent.
     */
    private void logout() {
        showLoading("正在退出登录...", false);
        if (logoutRequest == null) {
            logoutRequest = new HttpRequest();
        }
        logoutRequest.setUrl("auth/ainfo/logout")
                .addParam("uid", UserStore.getLoginUser().id)
                .setSuccessListener((msg, data, extra) -> {
                    hideLoading();
                    resetUserState();
                    EventBus.getDefault().post(new LogoutEvent());
                })
                .setErrorListener((errorNo, message) -> {
                    hideLoading();
                    ToastUtil.show(message);
                })
                .execute();
    }

    private void resetUserState() {
        // The views are switched to the logged-out state first, then the stored session is
        // cleared.
        showLoggedOutInfo();
        UserStore.clearSession();
    }

    /**
     * Unlike showLoggedInInfo, this updates the sex icon only when idcard is filled and the avatar
     * only when header is non-empty; otherwise the images already shown stay.
     */
    private void refreshUserInfo() {
        LoginUserVo loginUserVo = UserStore.getLoginUser();
        nameText.setText(loginUserVo.realname);
        nameText.setTextColor(ContextCompat.getColor(context, R.color.text_primary));
        if (!TextUtils.isEmpty(loginUserVo.idcard)) {
            sexImage.setImageResource(loginUserVo.getSexIcon());
        }
        if (!TextUtils.isEmpty(loginUserVo.header)) {
            loadAvatar(loginUserVo.header);
        }
    }

    private void loadAvatar(String url) {
        // A random signature gives every call a new cache key, so Glide never matches an earlier
        // cached entry and fetches the URL again.
        Glide.with(context)
                .load(url)
                .apply(new RequestOptions()
                        .signature(new ObjectKey(UUID.randomUUID().toString()))
                        .circleCrop()
                        .placeholder(R.drawable.app_avatar_none)
                        .error(R.drawable.app_avatar_none))
                .into(avatarImage);
    }

    /**
     * 选择头像
     */
    private void showPickDialog() {
        // The dialog is shown before its content is set. Its width is 85% of the screen, e.g. 1080
        // px gives 1080 * 85 / 100 = 918 px.
        Dialog dialog = new Dialog(context, R.style.CustomDialog);
        dialog.show();
        View contentView = LayoutInflater.from(context).inflate(R.layout.app_dialog_select_pic, null);
        dialog.setContentView(contentView, new LinearLayout.LayoutParams(ScreenUtil.getScreenWidth() * 85 / 100,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        //拍照
        contentView.findViewById(R.id.camera_tv).setOnClickListener(v -> {
            // The picker closes before the permission check or camera launch begins.
            dialog.dismiss();
            checkCameraPermission();
        });

        //相册
        contentView.findViewById(R.id.album_tv).setOnClickListener(v -> {
            dialog.dismiss();
            pickFromAlbum();
        });

        //取消
        contentView.findViewById(R.id.cancel_tv).setOnClickListener(v -> dialog.dismiss());
    }

    private void checkCameraPermission() {
        // Runtime permission is checked only from Android 6.0 (M) on; older versions launch the
        // camera directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (hasPermission(Manifest.permission.CAMERA)) {
                launchCamera();
            } else {
                if (getActivity() != null) {
                    // Request code 1 is matched in onRequestPermissionsResult, which launches the
                    // camera once the permission is granted. With no attached activity, nothing
                    // happens.
                    ActivityCompat.requestPermissions(getActivity(),
                            new String[]{Manifest.permission.CAMERA}, 1);
                }
            }
        } else {
            launchCamera();
        }
    }

    private void launchCamera() {
        if (isSdCardAvailable()) {
            // 跳转到调用系统相机
            Intent tookImage = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The path is stored before the launch so that request 11 can find the photo, and
            // onSaveInstanceState keeps it if the process is ended meanwhile.
            cameraImagePath = newCapturePath();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                //Android 7.0系统开始，使用本地真实的Uri路径不安全，使用FileProvider封装共享Uri
                tookImage.putExtra(MediaStore.EXTRA_OUTPUT, toContentUri(cameraImagePath));
                // setFlags replaces any existing flags and addFlags then adds write access, so the
                // camera gets both read and write grants on the content Uri.
                tookImage.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                tookImage.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } else {
                tookImage.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraImagePath)));
            }
            // Request code 11 routes the result to the camera branch of onActivityResult.
            startActivityForResult(tookImage, 11);
        } else {
            ToastUtil.show("SD卡不可用!");
        }
    }

    private void pickFromAlbum() {
        if (isSdCardAvailable()) {
            Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
            pickIntent.addCategory(Intent.CATEGORY_OPENABLE);
            pickIntent.setType("image/*");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // From 7.0 on, the picker gets an output Uri for a fresh photo path and returns
                // under code 24. Below 7.0 it returns under code 13. The photo path is not kept in
                // any field.
                pickIntent.putExtra(MediaStore.EXTRA_OUTPUT, toContentUri(newPhotoPath()));
                pickIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                pickIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivityForResult(pickIntent, 24);
            } else {
                startActivityForResult(pickIntent, 13);
            }
        } else {
            ToastUtil.show("SD卡不可用!");
        }
    }

    // 将File转化Uri，且实现共享
    private Uri toContentUri(String path) {
        // FileProvider requires this authority to match a provider declared by the app, and it
        // throws IllegalArgumentException for a file outside the provider's configured paths.
        String authority = "com.dallavan.hospital.dlzx.pub.provider";
        return FileProvider.getUriForFile(context, authority, new File(path));
    }

    private String newCapturePath() {
        // The name is appended directly to getStorageDir(), so that value must supply the trailing
        // separator. The millisecond timestamp gives each call a new file name.
        return UserStore.getStorageDir() + "headerCapture" + System.currentTimeMillis() + ".jpg";
    }

    private String newPhotoPath() {
        return UserStore.getStorageDir() + "headerPhoto" + System.currentTimeMillis() + ".jpg";
    }

    private String newCropPath() {
        // Each crop gets a new file, so an earlier cropped avatar is never overwritten.
        return UserStore.getStorageDir() + "headerCrop" + System.currentTimeMillis() + ".jpg";
    }

    //检测sdcard是否可用
    private boolean isSdCardAvailable() {
        // Only MEDIA_MOUNTED counts; a read-only mount or any other state makes the camera and
        // picker show the "SD卡不可用" toast.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    private boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Sends the file at cropImagePath with the user id. The success callback's second argument is
     * the new header URL; an empty URL shows the message instead.
     */
    private void uploadHeader() {
        if (uploadRequest == null) {
            uploadRequest = new HttpRequest();
        }
        uploadRequest.setUrl("upload/header")
                .addParam("uid", UserStore.getLoginUser().id)
                .setFiles(new String[]{cropImagePath})
                .setSuccessListener((msg, url, result) -> {
                    if (!TextUtils.isEmpty(url)) {
                        // The stored user is read, given the new header and stored again through
                        // setLoginUser, so the new header outlives this screen.
                        LoginUserVo loginUserVo = UserStore.getLoginUser();
                        loginUserVo.header = url;
                        UserStore.setLoginUser(loginUserVo);
                        loadAvatar(url);
                        ToastUtil.show("头像上传成功");
                    } else {
                        ToastUtil.show(msg);
                    }
                })
                .setErrorListener((errorNo, message) -> ToastUtil.show(message))
                .upload();
    }


    /**
     * 调用系统的裁剪
     *
     * @param uri 带裁剪的图片uri
     */
    public void cropImage(Uri uri) {
        // A null Uri, e.g. from a picked image whose path could not be resolved, ends the avatar
        // flow without a message.
        if (uri == null) {
            return;
        }
        Intent intent = new Intent("com.android.camera.action.CROP");
        Uri outUri = null;
        //兼容android 7.0使用共享文件的形式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Both branches create a fresh crop path and keep it in cropImagePath so that
            // uploadHeader, run from request 23, sends that file.
            cropImagePath = newCropPath();
            outUri = toContentUri(cropImagePath);
            intent.setDataAndType(uri, "image/*");
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
            //Android 7.0需要临时添加读取Url的权限
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            cropImagePath = newCropPath();
            outUri = Uri.fromFile(new File(cropImagePath));
            // From 4.4 up to 7.0, the source Uri is resolved to a file path and passed as a file
            // Uri. When the path cannot be resolved, the intent is sent without data.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                String imgPath = PathUtil.getPath(context, uri);
                if (imgPath != null) {
                    intent.setDataAndType(Uri.fromFile(new File(imgPath)), "image/*");
                }
            } else {
                intent.setDataAndType(uri, "image/*");
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
        }
        //设置可以裁剪
        intent.putExtra("crop", "true");
        //设置宽高比例
        intent.putExtra("aspectX", 1);
        // A 1:1 aspect with a 250 x 250 output gives a square avatar.
        intent.putExtra("aspectY", 1);
        //设置裁剪图片宽高
        intent.putExtra("outputX", 250);
        intent.putExtra("outputY", 250);
        //是否返回bitmap
        intent.putExtra("return-data", false);
        intent.putExtra("noFaceDetection", false);
        //设置输出格式
        intent.putExtra("outputFormat", "JPEG");
        // Request code 23 routes the crop result to the upload branch.
        startActivityForResult(intent, 23);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cases are told apart by request code only; resultCode is not read, so each branch
        // instead checks that data is non-null or, for the camera, that the photo file exists.
        super.onActivityResult(requestCode, resultCode, data);
        //当有图片来源时，选择该来源的图片
        switch (requestCode) {
            case 13:
                //相册选择图片后，进行裁剪操作
                if (data != null) {
                    // Below 7.0 the picked content Uri is passed straight to cropImage.
                    cropImage(data.getData());
                }
                break;
            case 24:
                //从相册、文件管理里面返回
                if (data != null) {
                    // From 7.0 on, the picked content Uri is first resolved to a file path through
                    // PathUtil.
                    String imgPath = PathUtil.getPath(context, data.getData());
                    // On 7.0 and later, the picked image is resolved to a file path and rewrapped
                    // as a FileProvider content Uri before cropping; a path that cannot be resolved
                    // ends the flow as a null Uri does.
                    Uri filePathUri = imgPath == null ? null : toContentUri(imgPath);
                    cropImage(filePathUri);
                }
                break;
            case 11:
                //判断照片文件是否存在
                File takedFile = new File(cameraImagePath);
                if (takedFile.exists()) {
                    if (isSdCardAvailable()) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            // From 7.0 on, the photo is shared with the crop app as a FileProvider
                            // Uri; older versions pass a plain file Uri.
                            Uri filePathUri = toContentUri(cameraImagePath);
                            cropImage(filePathUri);
                        } else {
                            cropImage(Uri.fromFile(new File(cameraImagePath)));
                        }
                    } else {
                        ToastUtil.show("未找到存储卡，无法存储照片！");
                    }
                }
                break;
            case 23:
                //裁剪完成后上传头像
                if (data != null) {
                    // Upload starts only when the crop activity returned an intent.
                    uploadHeader();
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                // grantResults can be empty when the request is interrupted, so the length is
                // checked before reading the first result.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    launchCamera();
                } else {
                    ToastUtil.show("相机权限被拒绝，无法拍照");
                }
                break;
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Restored in onCreate, so a pending camera or crop result still finds its file after the
        // process is recreated.
        outState.putString("cameraImagePath", cameraImagePath);
        outState.putString("cropImagePath", cropImagePath);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the registration in onCreate, so no events reach the fragment after it is
        // destroyed.
        EventBus.getDefault().unregister(this);
        // Stops a pending logout or avatar upload so its success callback does not run after the
        // fragment is gone.
        RequestUtil.cancel(logoutRequest);
        RequestUtil.cancel(uploadRequest);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCompleteInfoSuccessEvent(CompleteInfoSuccessEvent ev) {
        // Redraws the header after the user fills in their profile, which may now include an ID
        // number and a sex icon.
        refreshUserInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccessEvent(LoginSuccessEvent loginSuccessEvent) {
        // Login and register show the logout entry again before redrawing the name and images from
        // the stored user.
        exitText.setVisibility(View.VISIBLE);
        refreshUserInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRegisterSuccesEvent(RegisterSuccessEvent registerSuccessEvent) {
        exitText.setVisibility(View.VISIBLE);
        // Same as after login: the logout entry becomes visible and the header is redrawn.
        refreshUserInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoutEvent(LogoutEvent event) {
        // Runs for logouts posted from any screen and resets both the views and the stored
        // session.
        resetUserState();
    }
}

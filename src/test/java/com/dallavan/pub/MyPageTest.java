/*
 * Tests the my page tab of MainTabActivity: changing the avatar from the album or the camera
 * through the crop step, logging out normally and when the server refuses, and completing one's
 * own info before booking. Picture files are simulated by writing a few bytes into
 * UserStore.getStorageDir under the name the app asked for. Results are fed back with
 * receiveResult on the very intents the app started. Tests that need the server to answer late
 * wrap their steps in backend.whileHoldingAnswers.
 */
package com.dallavan.pub;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallavan.account.activity.ForgetPwdActivity;
import com.dallavan.appoint.activity.appoint.SelectDeptActivity;
import com.dallavan.baselib.UserStore;
import com.dallavan.baselib.view.CustomDialog;
import com.dallavan.hospital.dlzx.pub.R;
import com.dallavan.hospital.dlzx.pub.activity.MainTabActivity;
import com.dallavan.hospital.dlzx.pub.activity.my.CompleteInfoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyPageTest extends PubTestBase {

    private static View myPage(MainTabActivity main) {
        // Index 2 in the fragment list is the my page, just as index 1 is the messages tab in
        // these tests.
        return main.getSupportFragmentManager().getFragments().get(2).getView();
    }

    @Test
    public void anAlbumPictureIsCroppedAndUploadedAsTheAvatar() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        logIn("13755000201", "");
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        myPage(main).findViewById(R.id.avatar_iv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.album_tv).performClick();
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // a picture whose file cannot be found is not cropped
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.example.gallery/images/7")));
        assertEquals(null, shadowOf(main).getNextStartedActivityForResult());
        myPage(main).findViewById(R.id.avatar_iv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.album_tv).performClick();
        pick = shadowOf(main).getNextStartedActivityForResult().intent;
        byte[] jpeg = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9};
        File photo = new File(UserStore.getStorageDir(), "album.jpg");
        // The picked uri now points at a file that exists in the storage dir, so this time the
        // crop starts.
        Files.write(photo.toPath(), jpeg);
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        Intent crop = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", out.getScheme());
        // The crop output is a content uri, so the test writes the cropped bytes under that uri's
        // last path segment in the storage dir before answering the crop.
        Files.write(new File(UserStore.getStorageDir(), out.getLastPathSegment()).toPath(), jpeg);
        shadowOf(main).receiveResult(crop, Activity.RESULT_OK, new Intent());
        waitForToast("头像上传成功");
        // After the upload, the user's header is a path under the backend's static/header folder.
        assertTrue(UserStore.getLoginUser().header.startsWith(backend.baseUrl() + "/static/header/"));
    }

    @Test
    public void aCameraPhotoIsCroppedAfterTheScreenWasRecreatedAndLeavingStopsItsUpload() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The camera permission is granted up front, so choosing the camera starts the camera
        // intent directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        logIn("13755000204", "");
        ActivityController<MainTabActivity> controller = Robolectric.buildActivity(MainTabActivity.class).setup();
        myPage(controller.get()).findViewById(R.id.avatar_iv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.camera_tv).performClick();
        Intent camera = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // the system ends the app while the camera is open and brings the screen back for its result
        controller.recreate();
        MainTabActivity main = controller.get();
        byte[] jpeg = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9};
        Files.write(new File(UserStore.getStorageDir(), photo.getLastPathSegment()).toPath(), jpeg);
        // The result goes to the recreated activity. The crop intent that follows shows the
        // photo's location survived the recreation.
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, new Intent());
        Intent crop = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());

        // the screen goes while the avatar uploads: the upload stops instead of loading into the gone screen
        Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.write(new File(UserStore.getStorageDir(), out.getLastPathSegment()).toPath(), jpeg);
        // With the answers held, the crop result starts the upload and the screen is destroyed
        // before the upload can answer.
        backend.whileHoldingAnswers(() -> {
            shadowOf(main).receiveResult(crop, Activity.RESULT_OK, new Intent());
            return controller.pause().stop().destroy();
        });
        // Waits half a second of real time after the release. No success toast means the upload's
        // answer never reached the destroyed screen.
        long answered = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > answered);
        assertFalse(ShadowToast.showedToast("头像上传成功"));
    }

    @Test
    public void aLogoutTheServerRefusesHidesItsLoadingDialog() {
        String mobile = "13755000205";
        logIn(mobile, "430102199001011238");
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        // the password is reset (as on another phone), which ends this phone's session
        ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
        type(forget, com.dallavan.account.R.id.phone_edt, mobile);
        forget.findViewById(com.dallavan.account.R.id.next_tv).performClick();
        // The SMS code is read back from the backend once it has been sent and the code step is
        // shown.
        waitFor(() -> backend.lastSmsCode(mobile) != null && forget.findViewById(com.dallavan.account.R.id.layout_02).isShown());
        type(forget, com.dallavan.account.R.id.verify_code_edt, backend.lastSmsCode(mobile));
        forget.findViewById(com.dallavan.account.R.id.next_tv).performClick();
        waitFor(() -> forget.findViewById(com.dallavan.account.R.id.layout_03).isShown());
        type(forget, com.dallavan.account.R.id.card_num_edt, "430102199001011238");
        forget.findViewById(com.dallavan.account.R.id.next_tv).performClick();
        waitFor(() -> forget.findViewById(com.dallavan.account.R.id.layout_04).isShown());
        type(forget, com.dallavan.account.R.id.pwd_edt, "new456");
        forget.findViewById(com.dallavan.account.R.id.next_tv).performClick();
        // The CustomDialog marks the end of the reset before the logout is tried.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog);

        myPage(main).findViewById(R.id.exit_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_tv).performClick();
        waitForToast("登录已失效，请重新登录");
        // The refused logout still closes its loading dialog, so the latest dialog is no longer
        // showing after the toast.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void loggingOutClearsTheSessionAndResetsTheTabs() {
        logIn("13755000202", "");
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        View msgPage = main.getSupportFragmentManager().getFragments().get(1).getView();
        RecyclerView msgs = msgPage.findViewById(R.id.recyclerview);
        // Waits until messages are loaded, so the logout has a filled list to clear.
        waitFor(() -> msgs.getAdapter().getItemCount() > 0);
        myPage(main).findViewById(R.id.exit_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_tv).performClick();
        waitFor(() -> !UserStore.isLogin());
        // the messages tab shows its empty state without the last user's messages
        assertNotEquals(View.VISIBLE, msgPage.findViewById(R.id.swipeRefreshLayout).getVisibility());
        assertEquals("未登录", ((TextView) myPage(main).findViewById(R.id.name_tv)).getText().toString());
        assertEquals(View.GONE, myPage(main).findViewById(R.id.exit_tv).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.login_tv).getVisibility());
    }

    @Test
    public void completingOwnInfoOpensTheHomeGate() {
        String mobile = "13755000203";
        logIn(mobile, "");
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        main.findViewById(R.id.appoint_layout).performClick();
        // Without an id number, the appointment entry only toasts and opens the info screen.
        waitForToast("证件号码还未填写，请先完善信息");
        CompleteInfoActivity info = open(CompleteInfoActivity.class);
        waitFor(() -> mobile.equals(((TextView) info.findViewById(R.id.mobile_tv)).getText().toString()));
        EditText num = info.findViewById(R.id.credentials_num_edt);
        num.setText("430102198209093311");
        num.requestFocus();
        // As in the family form, moving focus off the id field makes the screen derive the sex
        // from the number.
        info.findViewById(R.id.name_edt).requestFocus();
        menuAction(info).performClick();
        waitFor(info::isFinishing);
        assertEquals("430102198209093311", UserStore.getLoginUser().idcard);
        // the my page takes the new sex from the saved info
        ImageView sex = myPage(main).findViewById(R.id.sex_iv);
        // getCreatedFromResId shows the sex icon was built from base_male, the sex derived from
        // the id number entered above.
        assertEquals(R.drawable.base_male, shadowOf(sex.getDrawable()).getCreatedFromResId());

        main.findViewById(R.id.appoint_layout).performClick();
        // With the id number saved, the same entry now starts SelectDeptActivity instead of
        // toasting.
        assertEquals(SelectDeptActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}

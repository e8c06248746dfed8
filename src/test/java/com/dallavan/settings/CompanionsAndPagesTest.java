/*
 * Exercises the companion list and add screens, the choosers for an inspection patient and a
 * family member, the feedback web page and the pass-card dialog. Each test logs in, or sets a
 * user, and drives real screens against the backend. Screens are reached through an ARouter
 * navigation followed by open, or are built directly. Dialogs are read only as ShadowDialog's
 * latest dialog, so each helper waits for the dialog it expects before clicking. addCompanion
 * needs the list screen already shown, and it leaves the add screen finished with a save toast.
 */
package com.dallavan.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.baselib.UserStore;
import com.dallavan.baselib.activity.common.WebActivity;
import com.dallavan.baselib.model.FamilyVo;
import com.dallavan.baselib.model.LoginUserVo;
import com.dallavan.baselib.network.HttpRequest;
import com.dallavan.hospital.dlzx.pub.R;
import com.dallavan.hospital.dlzx.pub.activity.inspection.ChooseInspectionFamilyActivity;
import com.dallavan.hospital.dlzx.pub.activity.inspection.ChooseInspectionPersonActivity;
import com.dallavan.hospital.dlzx.pub.activity.my.AccompanyThePersonnelActivity;
import com.dallavan.hospital.dlzx.pub.activity.my.AddAccompanyPersonActivity;
import com.dallavan.hospital.dlzx.pub.activity.my.AddCardActivity;
import com.dallavan.hospital.dlzx.pub.activity.my.FeedbackActivity;
import com.dallavan.hospital.dlzx.pub.activity.my.setting.AboutActivity;
import com.dallavan.hospital.dlzx.pub.event.AccompanyChangedEvent;
import com.dallavan.hospital.dlzx.pub.fragment.PassCardDialogFragment;
import com.dallavan.testing.AppTestBase;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CompanionsAndPagesTest extends AppTestBase {

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * PubTestBase holds the same lookup but is package-private in another package, so this class
     * keeps its own copy. It needs the options menu to exist already.
     */
    private static View menuView(Activity a) {
        return shadowOf(a).getOptionsMenu().findItem(R.id.item_common).getActionView();
    }

    private static void confirmDialog(String message) {
        // Only the latest dialog is read, so an older dialog that is still showing is ignored once
        // a newer one appears. The wait ends only when the message matches the given text exactly.
        waitFor(() -> dialogMessage().equals(message));
        ShadowDialog.getLatestDialog().findViewById(com.dallavan.baselib.R.id.positive_tv).performClick();
    }

    private static void pick(int index) {
        // clickOnItem presses the item at a zero-based position, so each caller's index depends on
        // the order of the list that the screen builds.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(index);
    }

    /** the list's loading state (LoadingView puts its progress bar beside load_layout) */
    private static boolean loading(Activity a) {
        // Only the first ProgressBar among the siblings of load_layout decides; with none present,
        // the list counts as not loading.
        ViewGroup frame = (ViewGroup) a.findViewById(R.id.load_layout).getParent();
        for (int i = 0; i < frame.getChildCount(); i++) {
            if (frame.getChildAt(i) instanceof ProgressBar) {
                return frame.getChildAt(i).getVisibility() == View.VISIBLE;
            }
        }
        return false;
    }

    private static boolean loadingDialogShown() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Before any dialog has been shown the result is null, which counts as not loading. A
        // showing dialog of any kind counts as loading.
        return d != null && d.isShowing();
    }

    /** the list's + opens the add screen, where a companion (relation 其他) is filled in and saved */
    private static void addCompanion(AccompanyThePersonnelActivity list, String name, String idcard, String mobile) {
        // Pending main-looper work runs first, so the list screen has finished starting up, its
        // options menu included, before the + is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        menuView(list).performClick();
        AddAccompanyPersonActivity add = open(AddAccompanyPersonActivity.class);
        type(add, R.id.name_edt, name);
        EditText id = add.findViewById(R.id.credentials_num_edt);
        id.setText(idcard);
        // leaving the field fills in sex and birthday from the id number
        id.getOnFocusChangeListener().onFocusChange(id, false);
        type(add, R.id.mobile_edt, mobile);
        type(add, R.id.address_edt, "长沙市岳麓区麓山路1号");
        click(add, R.id.relation_layout);
        pick(4);
        menuView(add).performClick();
        // Saving is asynchronous: the screen finishes only after the save answer comes back, and
        // the toast is checked after that.
        waitFor(add::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anAddedCompanionIsListedAndATappedRowIsReturned() {
        logIn("13766060041", "430102198501012216");
        // With isNeedResult true, tapping a row below finishes the list with result code 30 and
        // the companion's details as extras.
        ARouter.getInstance().build("/app/AccompanyThePersonnelActivity").withBoolean("isNeedResult", true).navigation();
        AccompanyThePersonnelActivity list = open(AccompanyThePersonnelActivity.class);
        RecyclerView rows = list.findViewById(R.id.recyclerview);
        // The first load must end before the + is used, or its answer could arrive after the add
        // and be taken for the reload.
        waitFor(() -> !loading(list));

        addCompanion(list, "王芳", "430102201503052224", "13766060049");
        // the list hears of the new companion and loads again
        waitFor(() -> rows.getChildCount() == 1);
        View row = rows.getChildAt(0);
        assertEquals("王芳", text(row, R.id.name_tv));
        assertEquals("长沙市岳麓区麓山路1号", text(row, R.id.address_tv));

        row.performClick();
        assertTrue(list.isFinishing());
        assertEquals(30, shadowOf(list).getResultCode());
        Intent result = shadowOf(list).getResultIntent();
        assertEquals("王芳", result.getStringExtra("accompanyName"));
        assertEquals("13766060049", result.getStringExtra("accompanyMobile"));
        assertEquals("430102201503052224", result.getStringExtra("accompanyCardNumber"));
        assertEquals("长沙市岳麓区麓山路1号", result.getStringExtra("accompanyAddress"));
    }

    @Test
    public void theQuotaFollowsTheListOnEveryReloadAndADeletedCompanionLeavesIt() {
        logIn("13766060051", "430102198501012216");
        ARouter.getInstance().build("/app/AccompanyThePersonnelActivity").navigation();
        AccompanyThePersonnelActivity list = open(AccompanyThePersonnelActivity.class);
        RecyclerView rows = list.findViewById(R.id.recyclerview);
        waitFor(() -> !loading(list));
        addCompanion(list, "周杰", "430102197007073019", "13766060059");
        waitFor(() -> rows.getChildCount() == 1 && !loading(list));
        // Each change event triggers another reload. Each reload is awaited, so loads never
        // overlap before the add button is tried again.
        for (int i = 0; i < 4; i++) {
            EventBus.getDefault().post(new AccompanyChangedEvent());
            waitFor(() -> !loading(list));
        }
        // one companion of five: adding is still allowed
        menuView(list).performClick();
        // getNextStartedActivity also removes the start from its queue, so later checks on started
        // activities do not see it.
        assertEquals(AddAccompanyPersonActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());

        rows.getChildAt(0).performLongClick();
        // The delete item is passed to onContextItemSelected directly after the long click,
        // without going through a shown context menu.
        list.onContextItemSelected(new RoboMenuItem(R.id.item_delete));
        confirmDialog("您确定删除周杰吗？");
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()) && rows.getChildCount() == 0);
        // the emptied list itself opens no delete menu
        assertFalse(rows.performAccessibilityAction(AccessibilityNodeInfo.ACTION_LONG_CLICK, null));
    }

    @Test
    public void aChildOlderThanTheUserIsRefusedAndAnotherCredentialIsSaved() {
        logIn("13766060081", "430102198501012216");
        ARouter.getInstance().build("/app/AddAccompanyPersonActivity").withBoolean("isAdd", true).navigation();
        AddAccompanyPersonActivity add = open(AddAccompanyPersonActivity.class);
        type(add, R.id.name_edt, "王芳");
        EditText id = add.findViewById(R.id.credentials_num_edt);
        // a woman born 1970, older than the user (a man born 1985)
        id.setText("430102197007073027");
        // Leaving the field fills the birthday from the id number, and the relation check at save
        // compares that birthday with the user's own.
        id.getOnFocusChangeListener().onFocusChange(id, false);
        type(add, R.id.mobile_edt, "13766060089");
        type(add, R.id.address_edt, "长沙市岳麓区麓山路1号");
        click(add, R.id.relation_layout);
        pick(2); // 子女
        menuView(add).performClick();
        // Saving with the relation 子女 and an older birthday ends in this conflict dialog.
        // Confirming it leaves the screen open for a second try.
        confirmDialog("您选择的家庭成员关系（关系名称）与出生年月（出生年月名称）冲突，请检查选择的关系和出生年月");

        click(add, R.id.relation_layout);
        pick(4); // 其他
        click(add, R.id.credentials_type_layout);
        // With both the relation and the credential type set to the other choice, a plain 15-digit
        // number is saved without the conflict dialog.
        pick(4); // 其它
        id.setText("123456789012345");
        menuView(add).performClick();
        waitFor(add::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedbackPageLoadsAndItsFileInputGetsThePickedImage() throws Exception {
        String url = backend.baseUrl() + "/static/protocol.html";
        ARouter.getInstance().build("/app/FeedbackActivity").withString("url", url).navigation();
        FeedbackActivity feedback = open(FeedbackActivity.class);
        WebView web = feedback.findViewById(R.id.webView);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());

        List<Uri[]> answers = new ArrayList<>();
        // answers::add serves as the chooser callback. Returning true means the page takes on the
        // duty to call that callback later.
        assertTrue(shadowOf(web).getWebChromeClient().onShowFileChooser(web, answers::add, null));
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(feedback).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        // receiveResult below hands the pick intent back, so the result reaches the request this
        // intent started.
        assertEquals(188, pick.requestCode);

        File photo = File.createTempFile("feedback", ".jpg");
        // RESULT_OK with the picked file's uri as data makes the screen call the stored callback
        // exactly once, with a one-element array.
        shadowOf(feedback).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertEquals(1, answers.size());
        assertEquals(Uri.fromFile(photo), answers.get(0)[0]);
    }

    @Test
    public void inspectionAsksToBindACardFirstThenOpensTheBookingPageOfTheCard() {
        logIn("13766060061", "430102198501012216");
        ARouter.getInstance().build("/app/ChooseInspectionPersonActivity").navigation();
        ChooseInspectionPersonActivity choose = open(ChooseInspectionPersonActivity.class);
        // The screen loads the user's cards behind a loading dialog; clicking before it closes
        // would race that load.
        waitFor(() -> !loadingDialogShown());

        click(choose, R.id.layout_self);
        // With no card bound, tapping self shows a dialog that names the patient. Confirming it
        // starts the card-add screen with that person as a FamilyVo extra.
        confirmDialog("就诊人李明尚未绑定就诊卡，请先绑定就诊卡");
        AddCardActivity addCard = open(AddCardActivity.class);
        assertEquals("李明", ((FamilyVo) addCard.getIntent().getParcelableExtra("familyVo")).name);
        click(addCard, R.id.card_type_layout);
        pick(0);
        menuView(addCard).performClick();
        waitFor(addCard::isFinishing);
        // the card list is loaded again on CardAddedEvent
        waitFor(() -> !loadingDialogShown());

        click(choose, R.id.layout_self);
        // The page is started asynchronously after the card lookup, so the test waits until a
        // start is queued before taking it.
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent page = shadowOf(app()).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        // The booking page url carries the bound card's number as icCard, appended to the
        // backend's base url.
        assertEquals(backend.baseUrl() + "/view/checkAppoint?icCard=0001000101", page.getStringExtra("url"));
        assertEquals("检查预约", page.getStringExtra("title"));
    }

    @Test
    public void aFamilyMemberWithoutACardIsSentToBindOne() {
        logIn("13766060071", "430102198501012216");
        // A one-element array lets the success lambda set a flag, because a captured local
        // variable must be effectively final.
        boolean[] added = {false};
        // The family member is added through the API with relation 3, so the family list below
        // finds exactly one person.
        new HttpRequest().setUrl("auth/ainfo/contact/add").addParam("name", "李小红").addParam("relation", "3")
                .addParam("sexcode", "2").addParam("birthdate", "2015-03-05").addParam("cardtype", "1")
                .addParam("idcard", "430102201503052224").addParam("uid", UserStore.getLoginUser().id)
                .setSuccessListener((msg, data, extra) -> added[0] = true).execute();
        waitFor(() -> added[0]);

        // The screen is built directly, not through ARouter, so it starts with no extras.
        ChooseInspectionPersonActivity choose = Robolectric.buildActivity(ChooseInspectionPersonActivity.class).setup().get();
        waitFor(() -> !loadingDialogShown());
        click(choose, R.id.layout_family);
        ChooseInspectionFamilyActivity family = open(ChooseInspectionFamilyActivity.class);
        RecyclerView rows = family.findViewById(R.id.recyclerview);
        waitFor(() -> rows.getChildCount() == 1);
        assertEquals("李小红", text(rows.getChildAt(0), R.id.name_tv));

        rows.getChildAt(0).performClick();
        confirmDialog("就诊人李小红尚未绑定就诊卡，请先绑定就诊卡");
        Intent bind = shadowOf(app()).getNextStartedActivity();
        assertEquals(AddCardActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals("李小红", ((FamilyVo) bind.getParcelableExtra("familyVo")).name);
    }

    @Test
    public void passCardShowsTheCodeAsABarcodeThenAsAQrCode() {
        // A user with only a real name is enough, since the pass card's title shows that name in
        // parentheses.
        LoginUserVo user = new LoginUserVo();
        user.realname = "李明";
        UserStore.setLoginUser(user);
        ARouter.getInstance().build("/app/AboutActivity").navigation();
        AboutActivity about = open(AboutActivity.class);
        assertEquals("关于", text(about.getWindow().getDecorView(), R.id.title_tv));

        PassCardDialogFragment pass = PassCardDialogFragment.newInstance("0001000101", "2024-05-01 08:00");
        pass.show(about.getSupportFragmentManager(), "pass");
        // show only commits a fragment transaction; idling the main looper runs it, so getView
        // returns the built card.
        shadowOf(Looper.getMainLooper()).idle();
        View card = pass.getView();
        assertEquals("通行证(李明)", text(card, R.id.name_tv));
        assertEquals("2024-05-01 08:00", text(card, R.id.gen_time_tv));
        ImageView code = card.findViewById(R.id.qrcode_iv);
        Bitmap barcode = ((BitmapDrawable) code.getDrawable()).getBitmap();
        // The barcode tab comes first and draws a bitmap 80 pixels high. Selecting tab 1 redraws
        // the same ImageView with a 200 by 200 QR bitmap.
        assertEquals(80, barcode.getHeight());

        ((TabLayout) card.findViewById(R.id.tablayout)).getTabAt(1).select();
        Bitmap qr = ((BitmapDrawable) code.getDrawable()).getBitmap();
        assertEquals(200, qr.getWidth());
        assertEquals(200, qr.getHeight());

        card.findViewById(R.id.close_iv).performClick();
        // Dismissal is also a posted transaction, so the looper is idled before checking that the
        // fragment is gone.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(pass.isAdded());
    }
}

/*
 * Opens baselib's shared screens through ARouter routes, then picks each one up with open(cls).
 * The tests check that the screens read their route extras, report failures with toasts, post the
 * chosen patient on EventBus, and return a result code. Two tests tap the toolbar's common menu
 * item to confirm a choice.
 */
package com.dallavan.baselib;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.baselib.activity.common.ChangeFamilyActivity;
import com.dallavan.baselib.activity.common.ChangeJobActivity;
import com.dallavan.baselib.activity.common.ImgActivity;
import com.dallavan.baselib.activity.common.WebActivity;
import com.dallavan.baselib.event.PatientChangedEvent;
import com.dallavan.baselib.network.HttpRequest;
import com.dallavan.testing.AppTestBase;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BaselibScreensTest extends AppTestBase {

    private static void clickMenu(Activity activity) {
        ((TextView) shadowOf(activity).getOptionsMenu().findItem(R.id.item_common).getActionView()).performClick();
    }

    @Test
    public void webScreenShowsTheTitleAndLoadsTheUrl() {
        ARouter.getInstance().build("/baselib/WebActivity").withString("title", "使用指南").withString("url", "http://127.0.0.1/guide.html").navigation();
        WebActivity web = open(WebActivity.class);
        assertEquals("使用指南", ((TextView) web.findViewById(R.id.title_tv)).getText().toString());
        android.webkit.WebView view = web.findViewById(R.id.webView);
        assertEquals("http://127.0.0.1/guide.html", shadowOf(view).getLastLoadedUrl());
        // the WebView reports the app's scheme in lower case; the page does not load it
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "bgys://login?TOKEN=true"));
    }

    @Test
    public void imageScreenToastsWhenTheImageCannotLoad() {
        // The path does not exist under the backend's base URL, so loading the image fails and the
        // screen shows its toast.
        ARouter.getInstance().build("/baselib/ImgActivity").withString("url", backend.baseUrl() + "/no/such.png").navigation();
        open(ImgActivity.class);
        waitFor(() -> ShadowToast.showedToast("图片加载失败"));
    }

    @Test
    public void changeFamilyListsSelfAndContactsAndPostsTheChoice() {
        logIn("13900000101", "430102197007073019");
        boolean[] added = {false};
        // Adding one contact makes the family list hold exactly two rows: the user and this
        // contact.
        new HttpRequest().setUrl("auth/ainfo/contact/add").addParam("uid", UserStore.getLoginUser().id)
                .addParam("name", "李小明").addParam("relation", "3").addParam("sexcode", "1")
                .addParam("idcard", "430102201503052224").setSuccessListener((m, d, e) -> added[0] = true).execute();
        waitFor(() -> added[0]);
        // The listener is registered before the choice is confirmed so it receives the posted
        // event.
        PatientListener listener = new PatientListener();
        EventBus.getDefault().register(listener);

        ARouter.getInstance().build("/baselib/ChangeFamilyActivity").withParcelable("familyVo", UserStore.getSelfFamily()).navigation();
        ChangeFamilyActivity screen = open(ChangeFamilyActivity.class);
        RecyclerView list = screen.findViewById(R.id.recyclerview);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // measure(0, 0) measures with UNSPECIFIED specs. The layout that follows creates the row
        // views, and child 1 is the added contact.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.getChildAt(1).performClick();
        clickMenu(screen);
        assertEquals("李小明", listener.events.get(0).family.name);
        assertTrue(screen.isFinishing());
    }

    public static class PatientListener {
        final List<PatientChangedEvent> events = new ArrayList<>();

        @Subscribe
        public void on(PatientChangedEvent event) {
            events.add(event);
        }
    }

    @Test
    public void changeJobAsksForAChoiceThenReturnsIt() {
        logIn("13900000102", "");
        ARouter.getInstance().build("/baselib/ChangeJobActivity").navigation();
        ChangeJobActivity screen = open(ChangeJobActivity.class);
        RecyclerView list = screen.findViewById(R.id.recyclerview);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        clickMenu(screen);
        // Idling the main looper lets the posted toast appear before the latest toast is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请选择职业", ShadowToast.getTextOfLatestToast());

        // Confirming with the first job selected finishes the screen with result code 20.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.getChildAt(0).performClick();
        clickMenu(screen);
        assertEquals(20, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }
}

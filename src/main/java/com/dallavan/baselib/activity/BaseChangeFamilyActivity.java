/*
 * Base activity for screens that work on one chosen family member, held in family and starting as
 * UserStore's self family. The options menu shows a name button that routes to the member picker.
 * EventBus events for a switched member or an added card update family and the button text, then
 * call onFamilyChanged so the subclass reloads. showBindCardDialog routes to the add-card path
 * supplied by IAppService, and the shared httpRequest is cancelled in onDestroy.
 */
package com.dallavan.baselib.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.baselib.R;
import com.dallavan.baselib.UserStore;
import com.dallavan.baselib.activity.base.BaseActivity;
import com.dallavan.baselib.arouter.IAppService;
import com.dallavan.baselib.event.PatientChangedEvent;
import com.dallavan.baselib.event.CardAddedEvent;
import com.dallavan.baselib.util.DensityUtil;
import com.dallavan.baselib.util.RequestUtil;
import com.dallavan.baselib.model.CardVo;
import com.dallavan.baselib.model.FamilyVo;
import com.dallavan.baselib.network.HttpRequest;
import com.dallavan.baselib.view.CustomDialog;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseChangeFamilyActivity extends BaseActivity {

    protected FamilyVo family;//家庭成员
    protected CardVo card;//就诊卡
    protected HttpRequest httpRequest;
    private String addCardPath;
    protected TextView nameView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        family = UserStore.getSelfFamily();
        httpRequest = new HttpRequest();
        // The add-card route is looked up once here through the IAppService provider, so
        // showBindCardDialog needs onCreate to have run first.
        addCardPath = ARouter.getInstance().navigation(IAppService.class).getAddCardPath();
    }

    /**
     * The dialog cannot be dismissed by outside taps or back. Confirm passes the current family to
     * the add-card screen under the key familyVo.
     */
    protected void showBindCardDialog() {
        new CustomDialog.DialogBuilder(context)
                .setMessage("就诊人" + family.name + "尚未绑定就诊卡，请先绑定就诊卡")
                .setCancelable(false)
                .setPositiveButton("确定", (dialog1, which) -> {
                    dialog1.dismiss();
                    ARouter.getInstance().build(addCardPath).withParcelable("familyVo", family).navigation();
                })
                .setNegativeButton("取消", (dialog12, which) -> dialog12.dismiss())
                .create()
                .show();
    }

    protected void openChangeFamily(){
        ARouter.getInstance()
                .build("/baselib/ChangeFamilyActivity")
                .withParcelable("familyVo", family).navigation();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.base_menu_common_tv, menu);
        MenuItem item = menu.findItem(R.id.item_common);
        // nameView is assigned only here, so it stays null until the options menu has been
        // created.
        nameView = (TextView) item.getActionView();

        nameView.setText(UserStore.getLoginUser().realname);//默认业主姓名
        Drawable drawable = getResources().getDrawable(R.drawable.base_switch_patient);
        // setCompoundDrawables draws nothing unless bounds are set, so the drawable is first sized
        // to its minimum width and height.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        nameView.setCompoundDrawables(drawable, null, null, null);
        nameView.setCompoundDrawablePadding(DensityUtil.dp2px(5.0F));
        nameView.setOnClickListener(view -> openChangeFamily());

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RequestUtil.cancel(httpRequest);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangePatientSuccessEvent(PatientChangedEvent event) {//收到切换患者成功事件
        // The new member replaces family, so later bind-card dialogs and picker routes both use
        // it.
        family = event.family;
        nameView.setText(family.name);
        onFamilyChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddCardSuccessEvent(CardAddedEvent event) {//收到添加就诊卡成功事件
        // family is kept as is; only the subclass hook runs, so it can reload for the same member.
        onFamilyChanged();
    }

    protected abstract void onFamilyChanged();//当家庭成员更改时（含添加卡和切换家庭）

}

/*
 * Lists the logged-in user's family members and lets the user open them, manage their cards, add
 * members or delete them. loadFamilies fetches the list into families, which familyAdapter
 * displays. Tapping a row opens its detail, and the card icon opens its card list. Long-pressing a
 * row records it in selectedPosition and opens a context menu; its delete item asks for
 * confirmation, calls the server and removes the member locally. Add and delete events from other
 * screens trigger a full reload.
 */
package com.dallavan.hospital.dlzx.pub.activity.my;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.UserStore;
import com.dallavan.baselib.adapter.AdapterViewHolder;
import com.dallavan.baselib.adapter.SimpleAdapter;
import com.dallavan.baselib.activity.base.BaseActivity;
import com.dallavan.baselib.util.RequestUtil;
import com.dallavan.baselib.util.StringUtils;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.model.FamilyVo;
import com.dallavan.baselib.network.HttpRequest;
import com.dallavan.baselib.view.CustomDialog;
import com.dallavan.baselib.view.loading.LoadingView;
import com.dallavan.hospital.dlzx.pub.R;
import com.dallavan.hospital.dlzx.pub.event.AddFamilyEvent;
import com.dallavan.hospital.dlzx.pub.event.DeleteFamilyEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 家庭成员列表
 */
@Route(path = "/app/MyFamilyActivity")
public class MyFamilyActivity extends BaseActivity {
    /**
     * Backing list of familyAdapter; loads replace its contents in place, and deletes remove from
     * it.
     */
    private List<FamilyVo> families = new ArrayList<>();
    private SimpleAdapter<FamilyVo> familyAdapter;
    private HttpRequest listRequest, deleteRequest;
    /**
     * Adapter position of the last long-pressed row, written by that row's long-click listener and
     * read by showDeleteDialog.
     */
    private int selectedPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_my_family);
        initView();
        loadFamilies();
    }

    private void initView() {
        initToolbar("我的家庭");
        // The loader wraps load_layout and swaps between loading, content, empty and error states;
        // retry reloads the list.
        loader = new LoadingView(findViewById(R.id.load_layout));
        loader.setRetryListener(v -> loadFamilies());
        familyAdapter = new SimpleAdapter<FamilyVo>(context, R.layout.app_item_my_family, families) {

            @Override
            protected void convert(AdapterViewHolder helper, FamilyVo familyVo, int position) {
                helper.setText(R.id.name_tv, familyVo.name);
                helper.setText(R.id.relation_tv, familyVo.relationtitle);
                helper.setImageResource(R.id.sex_iv, familyVo.getSexIcon());
                helper.setText(R.id.age_tv, familyVo.getAge());
                // idcard and mobile are masked in the list, while the full values travel in the
                // parcelable to the detail screen.
                helper.setText(R.id.idcard_num_tv, StringUtils.mask(familyVo.idcard));
                helper.setText(R.id.mobile_tv, StringUtils.mask(familyVo.mobile));
                // Listeners are set again on every bind, so each row's lambdas capture the
                // FamilyVo bound now.
                helper.getItemView().setOnClickListener(view -> ARouter.getInstance().build("/app/FamilyDetailActivity").withParcelable("familyVo", familyVo).navigation());
                helper.setOnClickListener(R.id.card_maneger_iv, view -> ARouter.getInstance().build("/app/CardManagerActivity").withParcelable("familyVo", familyVo).navigation());
                // Returning false leaves the long press unhandled, so Android goes on to build the
                // context menu through the RecyclerView registered below; the position is stored
                // before onCreateContextMenu runs.
                helper.getItemView().setOnLongClickListener(view -> {
                    selectedPosition = position;
                    return false;
                });
            }
        };
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(familyAdapter);
        // Long-pressing a row shows base_recyclerview_menu through onCreateContextMenu. The list
        // itself takes no long press, so its blank area opens no menu for an earlier row.
        registerForContextMenu(recyclerView);
        recyclerView.setLongClickable(false);
    }

    private void loadFamilies() {
        loader.showLoading();
        if (listRequest == null) listRequest = new HttpRequest();
        listRequest.setUrl("auth/ainfo/contact/list")
                .addParam("uid", UserStore.getLoginUser().id)
                .setSuccessListener((msg, json, ext) -> {
                    // A null result and an empty list both count as no members.
                    List<FamilyVo> familyVos = JSON.parseArray(json, FamilyVo.class);
                    if (familyVos != null && familyVos.size() > 0) {
                        loader.showContent();
                        families.clear();
                        families.addAll(familyVos);
                        familyAdapter.notifyDataSetChanged();
                    } else {
                        loader.showEmpty();
                    }
                })
                .setErrorListener((errNo, msg) -> {
                    ToastUtil.show(msg);
                    loader.showError();
                })
                .execute();
    }

    private void showDeleteDialog() {
        // selectedPosition must still index families; it comes from the row long-pressed just
        // before this menu opened.
        FamilyVo family = families.get(selectedPosition);
        CustomDialog.DialogBuilder builder = new CustomDialog.DialogBuilder(context);
        builder.setMessage("您确定删除" + family.name + "吗？")
                .setCancelable(true)
                .setNegativeButton("取消", (dialog, which) -> dialog.dismiss())
                .setPositiveButton("确定", (dialog, which) -> {
                    dialog.dismiss();
                    // family is captured when the dialog is built, so the delete targets that
                    // object even if selectedPosition changes later.
                    deleteFamily(family);
                })
                .create().show();
    }

    /**
     * Sends cid for the member and uid for the user; success removes the member locally instead of
     * reloading.
     */
    private void deleteFamily(FamilyVo family) {
        showLoading();
        if (deleteRequest == null) deleteRequest = new HttpRequest();
        deleteRequest.setUrl("auth/ainfo/contact/del")
                .addParam("uid", UserStore.getLoginUser().id)
                .addParam("cid", family.id)
                .setSuccessListener((msg, json, ext) -> removeFamily(family))
                .setErrorListener((errNo, msg) -> ToastUtil.show(msg))
                .setFinishListener(this::hideLoading)
                .execute();
    }

    private void removeFamily(FamilyVo family) {
        ToastUtil.show("删除成功");
        // The captured object came from families, so List.remove finds it by equals.
        families.remove(family);
        familyAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.base_menu_common_iv, menu);
        ImageView addIcon = (ImageView) menu.findItem(R.id.item_common).getActionView();
        // Opens the add screen with isAdd set to true; onAddFamilySuccess reloads on
        // AddFamilyEvent.
        addIcon.setOnClickListener(view -> ARouter.getInstance().build("/app/AddFamilyActivity").withBoolean("isAdd", true).navigation());
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Every row gets the same menu; only selectedPosition tells which row is meant.
        getMenuInflater().inflate(R.menu.base_recyclerview_menu, menu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Delete is handled and consumed here; other items go to the default handling.
        if (item.getItemId() == R.id.item_delete) {
            showDeleteDialog();
            return true;
        } else {
            return super.onContextItemSelected(item);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RequestUtil.cancel(listRequest);
        RequestUtil.cancel(deleteRequest);
    }

    /**
     * Main-thread reload after a member is added.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddFamilySuccess(AddFamilyEvent event) {
        loadFamilies();
    }

    /**
     * Reload after FamilyDetailActivity deletes a member and posts DeleteFamilyEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteFamilySuccessEvent(DeleteFamilyEvent event) {
        loadFamilies();
    }
}

/*
 * Shows the logged-in user's companions and lets the user delete one by long press or add more, up
 * to five. When launched with isNeedResult, it instead lets the user pick one and returns its
 * details to the caller. onCreate injects the extra, builds the list and loads it from
 * "auth/ainfo/accompany/list". The loaded count sets remainingSlots, which the add button checks
 * and which a successful delete raises by one. A row long press stores its position in
 * selectDataIndex, which the context menu's delete action reads. Both change events reload the
 * list, and onDestroy cancels both requests.
 */
package com.dallavan.hospital.dlzx.pub.activity.my;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.UserStore;
import com.dallavan.baselib.adapter.SimpleAdapter;
import com.dallavan.baselib.adapter.AdapterViewHolder;
import com.dallavan.baselib.activity.base.BaseActivity;
import com.dallavan.baselib.util.RequestUtil;
import com.dallavan.baselib.util.StringUtils;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.model.AccompanyPersonVo;
import com.dallavan.baselib.network.HttpRequest;
import com.dallavan.baselib.view.loading.LoadingView;
import com.dallavan.baselib.view.CustomDialog.DialogBuilder;
import com.dallavan.hospital.dlzx.pub.R;
import com.dallavan.hospital.dlzx.pub.event.AccompanyChangedEvent;
import com.dallavan.hospital.dlzx.pub.event.DeleteFamilyEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 功能：陪护人管理
 */
@Route(path = "/app/AccompanyThePersonnelActivity")
public class AccompanyThePersonnelActivity extends BaseActivity {
    /**
     * Set from the Intent in onCreate; when true, tapping a row returns that companion to the
     * caller.
     */
    @Autowired
    boolean isNeedResult;
    //剩余可添加的陪护人名额，最多5个
    private int remainingSlots = 5;
    private List<AccompanyPersonVo> datas = new ArrayList<>();
    private SimpleAdapter<AccompanyPersonVo> adapter;
    /**
     * Adapter position of the last long-pressed row; showDeleteDialog uses it to pick the
     * companion to delete.
     */
    private int selectDataIndex;
    /**
     * Both requests are created on first use and reused afterwards.
     */
    private HttpRequest httpRequest_getAccompanyList;
    private HttpRequest httpRequest_delAccompany;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accompany_the_personnel);
        // Runs before initView and initData, so isNeedResult is set before any row can be clicked.
        ARouter.getInstance().inject(this);
        initView();
        initData();
    }

    private void initView() {
        initToolbar("陪护人管理");

        loader = new LoadingView(findViewById(R.id.load_layout));
        loader.setRetryListener(this::onRetry);

        // Each row hides the card manager icon and shows the address row; the ID card number and
        // mobile are passed through StringUtils.mask before display.
        adapter = new SimpleAdapter<AccompanyPersonVo>(mContext, R.layout.app_item_my_family, datas) {
            @Override
            protected void convert(AdapterViewHolder holder, final AccompanyPersonVo data, int pos) {
                holder.setText(R.id.name_tv, data.name);
                holder.setText(R.id.relation_tv, data.relationtitle);
                holder.setImageResource(R.id.sex_iv, data.getSexIcon());
                holder.setText(R.id.age_tv, data.getAge());
                holder.setText(R.id.idcard_num_tv, StringUtils.mask(data.idcard));
                holder.setText(R.id.mobile_tv, StringUtils.mask(data.mobile));

                holder.setVisible(R.id.card_maneger_iv, false);
                holder.setVisible(R.id.address_layout, true);
                holder.setText(R.id.address_tv, data.address);

                holder.getItemView().setOnClickListener(v -> onItemClick(data, v));
                holder.getItemView().setOnLongClickListener(v -> onItemLongClick(pos, v));
            }

            private void onItemClick(AccompanyPersonVo vo, View view) {
                // In pick mode, puts name, mobile, ID card and address into the result Intent,
                // returns it with result code 30 and closes the screen.
                if (isNeedResult) {
                    Intent intent = new Intent();
                    intent.putExtra("accompanyName", vo.name);
                    intent.putExtra("accompanyMobile", vo.mobile);
                    intent.putExtra("accompanyCardNumber", vo.idcard);
                    intent.putExtra("accompanyAddress", vo.address);
                    setResult(30, intent);
                    finish();
                }
            }

            // Returns false so the press is not consumed and the context menu registered on the
            // RecyclerView can open.
            private boolean onItemLongClick(int pos, View view) {
                selectDataIndex = pos;
                return false;
            }
        };

        RecyclerView familyRv = findViewById(R.id.recyclerview);
        familyRv.setLayoutManager(new LinearLayoutManager(mContext));
        familyRv.setAdapter(adapter);
        registerForContextMenu(familyRv);
        // Only a row's long press opens the menu; the list's blank area has no row to delete.
        familyRv.setLongClickable(false);
    }

    private void onRetry(View v) {
        initData();
    }

    /**
     * Shows the loading state, then requests the list for the logged-in user's id; retry and both
     * change events also call this.
     */
    private void initData() {
        loader.showLoading();
        if (httpRequest_getAccompanyList == null)
            httpRequest_getAccompanyList = new HttpRequest();
        httpRequest_getAccompanyList.setUrl("auth/ainfo/accompany/list")
                .addParam("uid", UserStore.getLoginUser().id)
                .setSuccessListener((code, data, msg) -> onListLoaded(code, data, msg))
                .setErrorListener((errCode, errMsg) -> onLoadFailed(errCode, errMsg))
                .execute();
    }

    private void onListLoaded(String code, String data, String msg) {
        List<AccompanyPersonVo> accompanyPersonVoList = JSON.parseArray(data, AccompanyPersonVo.class);
        // A null or empty result shows the empty state; code and msg are unused.
        if (accompanyPersonVoList != null && accompanyPersonVoList.size() > 0) {
            // Each successful load sets the quota to 5 minus the loaded count. For example, 3
            // loaded companions leave 5 - 3 = 2 slots.
            remainingSlots = 5 - accompanyPersonVoList.size();
            loader.showContent();
            datas.clear();
            datas.addAll(accompanyPersonVoList);
            adapter.notifyDataSetChanged();
        } else {
            loader.showEmpty();
        }
    }

    /**
     * Toasts the server message and shows the error state, whose retry calls initData again.
     */
    private void onLoadFailed(int errCode, String errMsg) {
        ToastUtil.show(errMsg);
        loader.showError();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        getMenuInflater().inflate(R.menu.base_recyclerview_menu, menu);
    }

    /**
     * Only item_delete is handled, returning true; any other item goes to the superclass.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.item_delete:
                showDeleteDialog();
                break;
            default:
                return super.onContextItemSelected(item);
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.base_menu_common_iv, menu);
        // The common menu item's action view is an ImageView that serves as the add button.
        ImageView addIV = (ImageView) menu.findItem(R.id.item_common).getActionView();
        addIV.setOnClickListener(this::onAddClick);
        return super.onCreateOptionsMenu(menu);
    }

    private void onAddClick(View v) {
        // With 5 companions loaded, remainingSlots is 0, so the limit toast is shown instead of
        // opening the add screen.
        if (remainingSlots > 0) {
            ARouter.getInstance().build("/app/AddAccompanyPersonActivity")
                    .withBoolean("isAdd", true)
                    .navigation();
        } else {
            ToastUtil.show("陪护人最多可添加5人");
        }
    }

    private void showDeleteDialog() {
        // Reads the position stored by the last row long press.
        AccompanyPersonVo vo = datas.get(selectDataIndex);
        DialogInterface.OnClickListener dismissListener = (dialog, which) -> dialog.dismiss();
        new DialogBuilder(mContext).setMessage("您确定删除" + vo.name + "吗？").setCancelable(true)
                .setNegativeButton("取消", dismissListener)
                .setPositiveButton("确定", (dialog, which) -> onConfirmDelete(vo, dialog, which))
                .create().show();
    }

    private void onConfirmDelete(AccompanyPersonVo vo, DialogInterface dialog, int which) {
        dialog.dismiss();
        //删除
        deleteData(vo);
    }

    private void deleteData(AccompanyPersonVo vo) {
        // The dialog's cancel callback aborts the delete request; the finish listener hides the
        // dialog after success or error.
        showLoadingDialog("删除中...", this::cancelDelete);
        if (httpRequest_delAccompany == null)
            httpRequest_delAccompany = new HttpRequest();
        httpRequest_delAccompany.setUrl("auth/ainfo/accompany/del")
                .addParam("uid", UserStore.getLoginUser().id)
                .addParam("cid", vo.id)
                .setSuccessListener((code, data, msg) -> onDeleteSuccess(vo, code, data, msg))
                .setErrorListener((errCode, errMsg) -> onDeleteFailed(errCode, errMsg))
                .setFinishListener(this::hideLoading).execute();
    }

    private void cancelDelete() {
        RequestUtil.cancel(httpRequest_delAccompany);
    }

    private void onDeleteSuccess(AccompanyPersonVo vo, String code, String data, String msg) {
        removeItem(vo);
    }

    private static void onDeleteFailed(int errCode, String errMsg) {
        ToastUtil.show(errMsg);
    }

    private void removeItem(AccompanyPersonVo vo) {
        ToastUtil.show("删除成功");
        // vo is the element taken from datas, so its row is removed; the freed slot raises
        // remainingSlots, e.g. from 0 to 1.
        datas.remove(vo);
        remainingSlots++;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Either request may still be null if it was never made.
        RequestUtil.cancel(httpRequest_getAccompanyList);
        RequestUtil.cancel(httpRequest_delAccompany);
    }

    /**
     * Reloads on the main thread when an AccompanyChangedEvent arrives, so the list and
     * remainingSlots follow the server.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccompanyChanged(AccompanyChangedEvent event) {
        initData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteFamilySuccessEvent(DeleteFamilyEvent event) {
        initData();
    }
}

/*
 * Lists one family member's cards and keeps that list current. onCreate injects familyVo from the
 * intent, builds the RecyclerView and loader, and then calls loadCards. loadCards fetches the
 * cards for that member and the login user, then either refills the shared cards list or shows the
 * empty view. The add icon in the options menu tracks each list answer through a stored
 * visibility, so a menu built later still matches. Card-added and card-deleted events trigger the
 * same reload.
 */
package com.dallavan.hospital.dlzx.pub.activity.my;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.UserStore;
import com.dallavan.baselib.adapter.AdapterViewHolder;
import com.dallavan.baselib.adapter.SimpleAdapter;
import com.dallavan.baselib.activity.base.BaseActivity;
import com.dallavan.baselib.event.CardAddedEvent;
import com.dallavan.baselib.util.RequestUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.model.CardVo;
import com.dallavan.baselib.model.FamilyVo;
import com.dallavan.baselib.network.HttpRequest;
import com.dallavan.baselib.view.loading.LoadingView;
import com.dallavan.hospital.dlzx.pub.R;
import com.dallavan.hospital.dlzx.pub.event.DeleteCardEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 卡管理
 */
@Route(path = "/app/CardManagerActivity")
public class CardManagerActivity extends BaseActivity {
    /**
     * The member whose cards are listed, filled by ARouter.inject from the "familyVo" extra and
     * passed on to the card detail and add-card screens; when null, loadCards sends an empty fid.
     */
    @Autowired
    public FamilyVo familyVo;
    /**
     * Backing list of cardAdapter; loadCards replaces its contents in place, so the adapter keeps
     * the same list object.
     */
    private List<CardVo> cards = new ArrayList<>();
    private SimpleAdapter<CardVo> cardAdapter;
    private HttpRequest cardRequest;
    private ImageView addIcon;
    /** what the last list answer asked of addIcon, kept for a menu made after it */
    private int addIconVisibility = View.VISIBLE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_card_manager);
        // Must run before loadCards, which reads familyVo for the fid parameter.
        ARouter.getInstance().inject(this);
        initView();
        loadCards();
    }

    private void initView() {
        initToolbar("卡管理");
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        // The loader wraps the RecyclerView and switches it between loading, content, empty and
        // error states; its retry action runs loadCards again.
        loader = new LoadingView(recyclerView);
        loader.setRetryListener(v -> loadCards());
        cardAdapter = new SimpleAdapter<CardVo>(context, R.layout.app_item_card, cards) {
            @Override
            protected void convert(AdapterViewHolder helper, CardVo cardVo, int position) {
                helper.setText(R.id.hosp_tv, cardVo.belongname);
                helper.setText(R.id.type_tv, cardVo.getCardType());
                helper.setText(R.id.number_tv, cardVo.getCardNumber());
                // Only card types "3" and "5" set their own icon and card background here.
                if (TextUtils.equals(cardVo.cardtype, "3")) {
                    helper.setBackgroundResource(R.id.icon_iv, R.drawable.app_card_area);
                    helper.setBackgroundResource(R.id.item_layout, R.drawable.app_bg_card_area);
                }
                if (TextUtils.equals(cardVo.cardtype, "5")) {
                    helper.setBackgroundResource(R.id.icon_iv, R.drawable.app_card_hosp);
                    helper.setBackgroundResource(R.id.item_layout, R.drawable.app_bg_card_hosp);
                }
                // Opens the card detail screen with both the member and the tapped card as
                // parcelable extras.
                helper.setOnClickListener(R.id.item_layout, v -> ARouter.getInstance().build("/app/CardInfoActivity")
                        .withParcelable("familyVo", familyVo)
                        .withParcelable("cardVo", cardVo).navigation());
            }
        };
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(cardAdapter);
    }

    private void loadCards() {
        loader.showLoading();
        // cardRequest is created once and reused on every reload, so onDestroy has a single
        // request to cancel.
        if (cardRequest == null) cardRequest = new HttpRequest();
        // fid is the member id, or an empty string when no familyVo was passed; uid is the
        // logged-in user's id.
        cardRequest.setUrl("auth/ainfo/card/list")
                .addParam("fid", familyVo == null ? "" : familyVo.id)
                .addParam("uid", UserStore.getLoginUser().id)
                .setSuccessListener((msg, json, ext) -> {
                    // A null or empty parse result counts as no cards.
                    List<CardVo> cardVos = JSON.parseArray(json, CardVo.class);
                    // addIcon comes from the options menu, which may be made before or after this
                    // answer. The add button is shown only when the member has no cards.
                    if (cardVos != null && cardVos.size() > 0) {
                        showAddIcon(View.GONE);
                        cards.clear();
                        cards.addAll(cardVos);
                        cardAdapter.notifyDataSetChanged();
                        loader.showContent();
                    } else {
                        showAddIcon(View.VISIBLE);
                        // With no cards, the server's message is toasted and the loader shows its
                        // empty state.
                        ToastUtil.show(msg);
                        loader.showEmpty();
                    }
                })
                .setErrorListener((errNo, msg) -> {
                    // A failed request shows the error state, whose retry action calls loadCards
                    // again.
                    loader.showError();
                    ToastUtil.show(msg);
                })
                .execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The common menu has one item whose action view is an ImageView; here it becomes the
        // add-card button.
        getMenuInflater().inflate(R.menu.base_menu_common_iv, menu);
        addIcon = (ImageView) menu.findItem(R.id.item_common).getActionView();
        // Applies the visibility stored by the last list answer, which covers a list that arrived
        // before the menu existed.
        addIcon.setVisibility(addIconVisibility);
        addIcon.setOnClickListener(view -> ARouter.getInstance().build("/app/AddCardActivity").withParcelable("familyVo", familyVo).navigation());
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Stores the visibility first so onCreateOptionsMenu can apply it later, and sets it at once
     * only if the menu's icon already exists.
     */
    private void showAddIcon(int visibility) {
        addIconVisibility = visibility;
        if (addIcon != null) addIcon.setVisibility(visibility);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RequestUtil.cancel(cardRequest);
    }

    /**
     * Runs on the main thread after a card is added, reloading so both the list and the add icon's
     * visibility are current.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddCardSuccessEvent(CardAddedEvent event) {
        loadCards();
    }

    /**
     * Same reload after a card is deleted; when the last card goes, the empty answer makes the add
     * icon visible again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteCardSuccess(DeleteCardEvent event) {
        loadCards();
    }
}

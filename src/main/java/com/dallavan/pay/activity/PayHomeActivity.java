/*
 * Hosts the two-tab payment home page, with a to-pay tab and a paid tab supplied to the base class
 * by getLeftFragment and getRightFragment. loadCards fetches the current family member's cards and
 * keeps the first one. On the first success it builds both fragments with that card and family; on
 * later loads it pushes the new card into the existing fragments. A family change reloads the
 * cards, and a PaySuccessEvent refreshes both tabs. With no cards, the empty state shows and a
 * bind-card dialog opens.
 */
package com.dallavan.pay.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.UserStore;
import com.dallavan.baselib.event.PaySuccessEvent;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.model.CardVo;
import com.dallavan.baselib.view.loading.LoadingView;
import com.dallavan.pay.R;
import com.dallavan.pay.fragment.PayedFragment;
import com.dallavan.pay.fragment.ToPayFragment;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 掌上支付首页
 */
@Route(path = "/pay/PayHomeActivity")
public class PayHomeActivity extends BasePayTwoPaperActivity {
    private ToPayFragment toPayFragment;
    private PayedFragment payedFragment;

    /**
     * Set false once the fragments exist, so that later card loads update them instead of building
     * new ones.
     */
    private boolean firstLoad = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_activity_home);

        initView();
        bindTabClicks();
        loadCards();
    }

    private void initView() {
        initToolbar("掌上支付");

        loader = new LoadingView(findViewById(R.id.load_layout));
        // The retry action on the error state reruns the card request.
        loader.setRetryListener(view -> loadCards());

        initViews();
    }

    /**
     * Both fragment fields must already be set, which happens only after the first successful card
     * load.
     */
    private void refreshFragments() {
        toPayFragment.refresh();
        payedFragment.refresh();
    }

    @Override
    protected Fragment getLeftFragment() {
        // Builds a new fragment on each call and stores it in the field. The arguments carry the
        // family and card as they are at the moment of the call.
        toPayFragment = new ToPayFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("familyVO", family);
        bundle.putParcelable("cardVO", card);
        toPayFragment.setArguments(bundle);
        return toPayFragment;
    }

    @Override
    protected Fragment getRightFragment() {
        payedFragment = new PayedFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("familyVO", family);
        bundle.putParcelable("cardVO", card);
        payedFragment.setArguments(bundle);
        return payedFragment;
    }

    private void loadCards() {
        loader.showLoading();
        httpRequest.setUrl("auth/ainfo/card/list")
                .addParam("fid", family.id)
                .addParam("uid", UserStore.getLoginUser().id)
                .setSuccessListener((msg, body, extra) -> {
                    List<CardVo> cards = JSON.parseArray(body, CardVo.class);
                    if (cards != null && cards.size() > 0) {
                        // Only the first card returned is used.
                        card = cards.get(0);
                        if (firstLoad) {
                            setFragments(getLeftFragment(), getRightFragment());
                            firstLoad = false;
                        } else {
                            toPayFragment.update(card, family);
                            payedFragment.updateCard(card, family);
                        }
                        loader.showContent();
                    } else {
                        // An empty or unparsable list leaves any existing tabs as they are, shows
                        // the empty state and asks the user to bind a card.
                        loader.showEmpty();
                        showBindCardDialog();
                    }
                })
                .setErrorListener((code, message) -> {
                    loader.showError();
                    ToastUtil.show(message);
                })
                .execute();
    }

    @Override
    protected void onFamilyChanged() {
        loadCards();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPaySuccessEvent(PaySuccessEvent event) {
        refreshFragments();
    }

    @Override
    protected String getLeftTitle() {
        return "待支付";
    }

    @Override
    protected String getRightTitle() {
        return "已支付";
    }
}

/*
 * Lists the unpaid charges for one card and family member, grouped into selectable bills, and
 * opens payment for the chosen ones. onRefresh fetches the charges. groupPayments merges them by
 * groupNumber into parentItems, then flattens each group into a header row followed by its charge
 * rows in adapterItems, which the adapter shows. Selection changes arrive as ParentToPayEvent on
 * the EventBus, registered from onCreate to onDestroy; each one updates the matching group's flag
 * and recomputes the displayed total. The pay button gathers the charges of the selected groups
 * and routes to the confirm page.
 */
package com.dallavan.pay.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.UserStore;
import com.dallavan.baselib.util.FormatUtil;
import com.dallavan.baselib.util.RequestUtil;
import com.dallavan.baselib.util.SwipeRefreshUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.fragment.BaseFragment;
import com.dallavan.baselib.model.CardVo;
import com.dallavan.baselib.model.FamilyVo;
import com.dallavan.baselib.network.HttpRequest;
import com.dallavan.baselib.view.loading.LoadingView;
import com.dallavan.pay.R;
import com.dallavan.pay.adapter.ToPayAdapter;
import com.dallavan.pay.event.ParentToPayEvent;
import com.dallavan.pay.model.AdapterVo;
import com.dallavan.pay.model.ParentToPayVo;
import com.dallavan.pay.model.ToPayVo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ToPayFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    private RecyclerView recyclerView;
    private TextView amountTv;
    private TextView payTv;

    /**
     * Set from the arguments, then replaced by update. onRefresh dereferences both this and
     * familyVo.
     */
    private CardVo cardVo;
    private FamilyVo familyVo;
    private ToPayAdapter adapter;
    private HttpRequest requestClient;
    /**
     * The flat header and charge rows shown by the adapter. It is cleared and refilled in place,
     * never reassigned.
     */
    private List<AdapterVo> adapterItems = new ArrayList<>();
    /**
     * One entry per groupNumber. It is the source of truth for selection and for the amounts the
     * pay total sums.
     */
    private List<ParentToPayVo> parentItems = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            familyVo = getArguments().getParcelable("familyVO");
            cardVo = getArguments().getParcelable("cardVO");
        }

        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.pay_fragment_to_pay, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are bound here, after onCreateView has inflated rootView and before loadData,
        // whose callbacks use them.
        initViews();
        bindPayButton();
        loadData();
    }

    private void initViews() {
        amountTv = rootView.findViewById(R.id.amount_tv);
        payTv = rootView.findViewById(R.id.pay_tv);

        adapter = new ToPayAdapter(context, adapterItems);
        SwipeRefreshLayout swipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
        recyclerView = rootView.findViewById(R.id.recyclerview);
        loadingView = new LoadingView(swipeRefreshLayout);
        loadingView.setRetryListener(view -> loadData());
        loadingView.setRefreshLayout(swipeRefreshLayout);
        SwipeRefreshUtil.setup(swipeRefreshLayout, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
    }

    private void loadData() {
        loadingView.showLoading();
        onRefresh();
    }

    @Override
    public void onRefresh() {
        if (requestClient == null)
            requestClient = new HttpRequest();
        requestClient.setUrl("auth/diagnosispayment/listPayment")
                .addParam("hospitalCode", UserStore.getHospital().code)
                .addParam("patientMedicalCardType", cardVo.cardtype)
                .addParam("patientMedicalCardNumber", cardVo.cardnum)
                .addParam("patientCode", "")
                .addParam("patientIdentityCardType", UserStore.getLoginUser().cardtype)
                .addParam("patientIdentityCardNumber", UserStore.getLoginUser().idcard)
                .addParam("fid", familyVo.id)
                .addParam("uid", UserStore.getLoginUser().id)
                .setSuccessListener((msg, body, extra) -> {
                    List<ToPayVo> vos = JSON.parseArray(body, ToPayVo.class);
                    if (vos != null && vos.size() > 0) {
                        // Grouping runs here on the UI thread, which also reads the lists it
                        // changes. The adapter is then notified and the content shown. This step is
                        // skipped if the fragment has no activity.
                        if (getActivity() != null) {
                            groupPayments(vos);
                            recyclerView.scrollToPosition(0);
                            adapter.notifyDataSetChanged();
                            loadingView.showContent();
                        }
                    } else {
                        loadingView.showEmpty();
                    }
                })
                .setErrorListener((code, message) -> loadingView.showError())
                .setFinishListener(() -> {
                    // After each load finishes, the shown total is reset to zero. The rebuilt
                    // groups start unselected, so zero matches them.
                    loadingView.hideLoading();
                    amountTv.setText(FormatUtil.formatMoney(0.0));
                })
                .execute();
    }

    /**
     * 为列表分组
     */
    private void groupPayments(List<ToPayVo> vos) {
        // Groups are rebuilt from scratch on each load, so selections from the previous list are
        // dropped.
        parentItems.clear();
        for (ToPayVo vo : vos) {
            boolean needCreate = true;
            // A linear search over the groups built so far keeps them in order of first
            // appearance. For example, charges in groups A, B, A give group A with two charges and
            // their summed amount, followed by B.
            for (ParentToPayVo parentVo : parentItems) {
                // Every charge needs a non-null groupNumber, since equals is called on it.
                if (vo.groupNumber.equals(parentVo.groupNumber)) {
                    needCreate = false;
                    parentVo.childList.add(vo);
                    parentVo.amount += vo.totalCost;
                    break;
                }
            }
            if (needCreate) {
                ParentToPayVo parentVo = new ParentToPayVo();
                parentVo.groupNumber = vo.groupNumber;
                // Header fields come from the first charge in the group; later charges only add to
                // childList and amount.
                parentVo.costdate = vo.costdate;
                parentVo.doctorName = vo.doctorName;
                parentVo.departmentName = vo.departmentName;
                parentVo.childList = new ArrayList<>();
                parentVo.childList.add(vo);
                parentVo.isSelected = false;
                parentVo.amount = vo.totalCost;
                parentItems.add(parentVo);
            }
        }
        // Flattened as each header row followed by its charges, for example A, A1, A2, B, B1.
        // isParent tells the two kinds of row apart.
        adapterItems.clear();
        for (ParentToPayVo parentPayVO : parentItems) {
            AdapterVo adapterVO = new AdapterVo();
            adapterVO.isParent = true;
            adapterVO.parentPayVO = parentPayVO;
            adapterItems.add(adapterVO);
            for (ToPayVo payVO : parentPayVO.childList) {
                AdapterVo childVO = new AdapterVo();
                childVO.isParent = false;
                childVO.childPayVO = payVO;
                adapterItems.add(childVO);
            }
        }
    }

    protected void bindPayButton() {
        // Collects the charges of every selected group in list order. With none selected it only
        // shows a toast; otherwise it passes the card, the family and the charges to the confirm
        // page.
        payTv.setOnClickListener(view -> {
            ArrayList<ToPayVo> toPayVos = new ArrayList<>();
            for (ParentToPayVo parentVo : parentItems) {
                if (parentVo.isSelected) {
                    toPayVos.addAll(parentVo.childList);
                }
            }
            if (toPayVos.size() == 0) {
                ToastUtil.show("未选择任何支付项目");
                return;
            }
            ARouter.getInstance().build("/pay/ConfirmPayActivity")
                    .withParcelable("cardVo", cardVo)
                    .withParcelable("familyVo", familyVo)
                    .withParcelableArrayList("toPayList", toPayVos)
                    .navigation();
        });
    }

    /**
     * Switches to another card or family member and reloads the list with loading shown.
     */
    public void update(CardVo cardVO, FamilyVo familyVO) {
        this.cardVo = cardVO;
        this.familyVo = familyVO;

        loadData();
    }

    public void refresh() {
        loadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RequestUtil.cancel(requestClient);
        // Unregisters to balance the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Copies the event group's selection onto the group in parentItems that has the same
     * groupNumber, then sums all selected groups from scratch. For example, selected amounts of
     * 30.5 and 12 show 42.5.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdatePayAmountEvent(ParentToPayEvent event) {
        ParentToPayVo parentVo = event.parentVo;
        double totalAmount = 0;
        for (ParentToPayVo vo : parentItems) {
            if (parentVo.groupNumber.equals(vo.groupNumber)) {
                vo.isSelected = parentVo.isSelected;
            }
            if (vo.isSelected) {
                totalAmount += vo.amount;
            }
        }
        amountTv.setText(FormatUtil.formatMoney(totalAmount));
    }
}

/*
 * Shows the current family member's appointments and lets the user pay for or cancel each one.
 * onCreate builds the list and calls reload(), which shows the loading view and then runs
 * onRefresh(). Pull-to-refresh, the retry button, a family change, a delivered PaySuccessEvent and
 * a finished payment countdown all lead back to onRefresh(), which refills appointList in place
 * and redraws it. The pay button goes through startPay(), which fetches the member's cards before
 * opening the payment screen. The cancel button stores its row in cancelVo, asks for confirmation
 * and then calls cancelAppoint(). Each unpaid row runs its own CountDownTimer, kept in the row
 * view's tag.
 */
package com.dallavan.appoint.activity.appoint;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.dallavan.appoint.R;
import com.dallavan.appoint.event.AppointEvent;
import com.dallavan.appoint.model.AppointVo;
import com.dallavan.baselib.UserStore;
import com.dallavan.baselib.adapter.AdapterViewHolder;
import com.dallavan.baselib.adapter.SimpleAdapter;
import com.dallavan.baselib.activity.BaseChangeFamilyActivity;
import com.dallavan.baselib.event.PaySuccessEvent;
import com.dallavan.baselib.util.SwipeRefreshUtil;
import com.dallavan.baselib.util.RequestUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.model.CardVo;
import com.dallavan.baselib.network.HttpRequest;
import com.dallavan.baselib.view.CustomDialog.DialogBuilder;
import com.dallavan.baselib.view.loading.LoadingView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 说明:预约-我的预约
 */
@Route(path = "/appoint/MyAppointActivity")
public class MyAppointActivity extends BaseChangeFamilyActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Each request is created on first use and reused for later calls, and onDestroy cancels all
     * three.
     */
    private HttpRequest listRequest, cardRequest, cancelRequest;
    /**
     * Backing list handed to the adapter. It is cleared and refilled but never reassigned, so the
     * adapter keeps reading the same list object.
     */
    private List<AppointVo> appointList = new ArrayList<>();
    /**
     * Row chosen for cancellation. The cancel button sets it just before the confirm dialog opens,
     * and cancelAppoint() reads it once the user confirms.
     */
    private AppointVo cancelVo;
    private SimpleAdapter<AppointVo> adapter;

    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.appoint_activity_my_appoint);
        // Builds the toolbar, the recycler view and the loader. It must run before reload(), which
        // calls loader.showLoading().
        initViews();
        reload();
    }

    private void initViews() {
        initToolbar("我的预约");
        initRecyclerView();
    }

    private void initRecyclerView() {
        adapter = new SimpleAdapter<AppointVo>(context, R.layout.appoint_item_my_appoint, appointList) {
            @Override
            protected void convert(AdapterViewHolder holder, final AppointVo vo, int position) {
                holder.setText(R.id.confirm_time_tv, vo.commitTime);
                holder.setText(R.id.doc_tv, vo.doctorName);
                holder.setText(R.id.dept_tv, vo.departmentName);
                holder.setText(R.id.diagnose_time_tv, vo.getDiagnoseTime());
                // Falls back to the current hospital's title when the row carries no hospital
                // name.
                holder.setText(R.id.address_tv, TextUtils.isEmpty(vo.hospitalName) ? UserStore.getHospital().title : vo.hospitalName);

                // Only the last row hides its bottom divider. With 3 rows, positions 0 and 1 show
                // it and position 2 hides it.
                if (position == (appointList.size() - 1)) {
                    holder.setVisible(R.id.divider_bottom, false);
                } else {
                    holder.setVisible(R.id.divider_bottom, true);
                }

                // Status 1 or 5 shows both cancel and pay, 2 or 3 hides both, and 4 or 6 shows
                // only cancel. Any other value matches no case, so these views keep whatever the
                // holder's previous bind set.
                switch (vo.orderStatus) {
                    case 1:
                    case 5:
                        holder.setVisible(R.id.cancel_tv, true);
                        holder.setVisible(R.id.pay_tv, true);
                        holder.setText(R.id.status_tv, "未支付");
                        break;
                    case 2:
                    case 3:
                        holder.setVisible(R.id.cancel_tv, false);
                        holder.setVisible(R.id.pay_tv, false);
                        holder.setText(R.id.status_tv, vo.orderStatus == 2 ? "已退号" : "超时未支付");
                        break;
                    case 4:
                    case 6:
                        holder.setVisible(R.id.cancel_tv, true);
                        holder.setVisible(R.id.pay_tv, false);
                        holder.setText(R.id.status_tv, "已支付");
                        break;
                }

                // The row is stored before the dialog opens so that cancelAppoint() knows which
                // order to cancel after confirmation.
                holder.setOnClickListener(R.id.cancel_tv, v -> {
                    cancelVo = vo;
                    new DialogBuilder(mContext).setMessage("您确定取消预约吗？")
                            .setNegativeButton("取消", (dialog, which) -> dialog.dismiss())
                            .setPositiveButton("确定", (dialog, which) -> {
                                dialog.dismiss();
                                cancelAppoint();
                            }).create().show();
                });
                holder.setOnClickListener(R.id.pay_tv, v -> startPay(vo));

                // A reused row view may still carry the timer of the row it showed before.
                // Cancelling it stops that timer from writing over this row's text or calling
                // reload() for the old row.
                CountDownTimer timer = (CountDownTimer) holder.getItemView().getTag();
                if (timer != null) {
                    timer.cancel();
                }

                // Only unpaid rows (status 1 or 5) that carry a remaining time get a countdown.
                // Every other row hides the timer label.
                if (!TextUtils.isEmpty(vo.definiteTime) && (vo.orderStatus == 1 || vo.orderStatus == 5)) {
                    holder.setVisible(R.id.timer_tv, true);
                    // definiteTime holds seconds. For example "125" gives 125000 ms, which onTick
                    // shows as 125000/60000 = 2 minutes and 125000/1000 % 60 = 5 seconds.
                    long milliseconds = Long.valueOf(vo.definiteTime) * 1000;
                    // With zero or less, the label stays visible but no new timer is started.
                    if (milliseconds > 0) {
                        timer = new CountDownTimer(milliseconds, 1000) {
                            @Override
                            public void onTick(final long millisUntilFinished) {
                                holder.setText(R.id.timer_tv, "剩余支付时间：" + millisUntilFinished / 60000 + "分" + millisUntilFinished / 1000 % 60 + "秒");
                            }

                            @Override
                            public void onFinish() {
                                //支付倒计时结束，重新加载列表
                                reload();
                            }
                        };
                        // Kept in the tag so that the next bind of this view and onViewRecycled
                        // can find and cancel it.
                        holder.getItemView().setTag(timer);
                        timer.start();
                    }
                } else {
                    holder.setVisible(R.id.timer_tv, false);
                }
            }

            @Override
            public void onViewRecycled(@NonNull AdapterViewHolder holder) {
                super.onViewRecycled(holder);
                // Stops the countdown when the row leaves the screen, so it no longer updates a
                // view that may be rebound to another row.
                CountDownTimer timer = (CountDownTimer) holder.getItemView().getTag();
                if (timer != null) {
                    timer.cancel();
                }
            }
        };

        recyclerView = findViewById(R.id.recyclerview);
        SwipeRefreshLayout swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);

        // This activity is passed as the layout's OnRefreshListener, so a swipe runs onRefresh()
        // without reload()'s loading view.
        SwipeRefreshUtil.setup(swipeRefreshLayout, this);
        loader = new LoadingView(swipeRefreshLayout);
        loader.setRefreshLayout(swipeRefreshLayout);
        // Retry goes through reload(), so the full loading view shows again before the request.
        loader.setRetryListener(v -> reload());
    }

    /**
     * Shows the loading view first and then requests the list. Needs loader, which
     * initRecyclerView() creates.
     */
    private void reload() {
        loader.showLoading();
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // Requests the list for the current family member by identity card type and number. The
        // other filters are sent as empty strings. The loading view is hidden when the request
        // finishes either way, and an error switches to the error view.
        if (listRequest == null) {
            listRequest = new HttpRequest();
        }
        listRequest.setUrl("auth/appointment/listAppointment")
                .addParam("hospitalCode", "")
                .addParam("patientMedicalCardType", "")
                .addParam("patientMedicalCardNumber", "")
                .addParam("patientCode", "")
                .addParam("patientIdentityCardType", family.cardtype)
                .addParam("patientIdentityCardNumber", family.idcard)
                .setSuccessListener((message, data, extra) -> {
                    // Content is shown before the result is checked, and the empty branch below
                    // then switches to the empty view.
                    loader.showContent();
                    List<AppointVo> list = JSON.parseArray(data, AppointVo.class);
                    // A non-empty result replaces the whole list. A null or empty result empties
                    // appointList and shows the empty view.
                    if (list != null && list.size() > 0) {
                        appointList.clear();
                        appointList.addAll(list);
                        // Jumps back to the first row, so a refreshed list does not stay scrolled
                        // to an old position.
                        recyclerView.scrollToPosition(0);
                        adapter.notifyDataSetChanged();
                    } else {
                        appointList.clear();
                        adapter.notifyDataSetChanged();
                        loader.showEmpty();
                    }
                })
                .setErrorListener((code, message) -> loader.showError())
                .setFinishListener(() -> loader.hideLoading())
                .execute();
    }

    /**
     * Fetches the medical cards for the current family id and login user id. The first card
     * returned is stored in card and sent to the payment screen together with the family member,
     * the appointment, its two order numbers and whether it is a same-day number. With no cards
     * the bind-card dialog opens, and a failed request only shows a toast. The loading indicator
     * is hidden once the request finishes.
     */
    private void startPay(AppointVo vo) {
        showLoading();
        if (cardRequest == null) {
            cardRequest = new HttpRequest();
        }
        cardRequest.setUrl("auth/ainfo/card/list")
                .addParam("fid", family.id)
                .addParam("uid", UserStore.getLoginUser().id)
                .setSuccessListener((message, data, extra) -> {
                    List<CardVo> list = JSON.parseArray(data, CardVo.class);
                    if (list != null && list.size() > 0) {
                        card = list.get(0);
                        ARouter.getInstance().build("/appoint/AppointPayActivity")
                                .withParcelable("cardVo", card)
                                .withParcelable("familyVo", family)
                                .withParcelable("appointVo", vo)
                                .withString("hisOrderNumber", vo.hisOrderNumber)
                                .withString("outOrderNumber", vo.outOrderNumber)
                                .withBoolean("isTodayNum", vo.isTodayNum())
                                .withBoolean("isFromMyAppointActivity", true)
                                .navigation();
                    } else {
                        showBindCardDialog();
                    }
                })
                .setErrorListener((code, message) -> ToastUtil.show("获取卡信息失败，无法支付"))
                .setFinishListener(this::hideLoading)
                .execute();
    }

    /**
     * Cancels the order held in cancelVo. It sends the current hospital code, both order numbers,
     * the member's identity card and the row's doctor, department and schedule fields, with reason
     * and medical card left empty. Success goes to showCancelResult(), and an error toasts the
     * server message.
     */
    private void cancelAppoint() {
        showLoadingMessage("取消中...");
        if (cancelRequest == null) {
            cancelRequest = new HttpRequest();
        }
        cancelRequest.setUrl("auth/appointment/cancleAppointment")
                .addParam("hospitalCode", UserStore.getHospital().code)
                .addParam("hisOrderNumber", cancelVo.hisOrderNumber)
                .addParam("cancelReason", "")
                .addParam("outOrderNumber", cancelVo.outOrderNumber)
                .addParam("patientIdentityCardType", family.cardtype)
                .addParam("patientIdentityCardNumber", family.idcard)
                .addParam("patientMedicalCardType", "")
                .addParam("patientMedicalCardNumber", "")
                .addParam("doctorName", cancelVo.doctorName)
                .addParam("departmentName", cancelVo.departmentName)
                .addParam("scheduleDate", cancelVo.scheduleDate)
                .addParam("beginTime", cancelVo.beginTime)
                .setSuccessListener((message, data, extra) -> showCancelResult(message))
                .setErrorListener((code, message) -> ToastUtil.show(message))
                .setFinishListener(this::hideLoading)
                .execute();
    }

    /**
     * Refetches the list and posts an AppointEvent for any subscriber before telling the user. A
     * non-empty server message is shown in a dismissable dialog, and otherwise a fixed success
     * toast appears.
     */
    private void showCancelResult(String message) {
        onRefresh();
        EventBus.getDefault().post(new AppointEvent());
        if (!TextUtils.isEmpty(message)) {
            new DialogBuilder(context).setMessage(message)
                    .setCancelable(true)
                    .setPositiveButton("确定", (dialog, which) -> dialog.dismiss())
                    .create().show();
        } else {
            ToastUtil.show("取消成功");
        }
    }

    @Override
    protected void onFamilyChanged() {
        reload();
    }

    @Override
    public void onDestroy() {
        // Cancels any request still in flight, whether or not it was ever created.
        super.onDestroy();
        RequestUtil.cancel(listRequest);
        RequestUtil.cancel(cardRequest);
        RequestUtil.cancel(cancelRequest);
        // Recycling every row stops its payment countdown (onViewRecycled).
        recyclerView.setAdapter(null);
    }

    /**
     * When a PaySuccessEvent is delivered on the main thread, the list is refetched so that the
     * paid row shows its new status. The loading view is not shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPaySuccessEvent(PaySuccessEvent event) {
        onRefresh();
    }
}

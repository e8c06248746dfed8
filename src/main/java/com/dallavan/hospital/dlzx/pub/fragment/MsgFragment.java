/*
 * Shows the logged-in user's message groups in a pull-to-refresh list, fetched from
 * "auth/msg/list" with the user's id. Each successful load replaces the list contents and posts a
 * MsgCountEvent with the total unread count. Empty results and errors post a count of zero. Login,
 * registration and appointment events trigger a reload. A MsgReadEvent zeroes one group's unread
 * count locally and reposts the total. initViews must run before loadData or any refresh, because
 * it creates the adapter and loadingView that every response handler uses.
 */
package com.dallavan.hospital.dlzx.pub.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.dallavan.appoint.event.AppointEvent;
import com.dallavan.appoint.event.AppointSuccessEvent;
import com.dallavan.account.event.LoginSuccessEvent;
import com.dallavan.account.event.RegisterSuccessEvent;
import com.dallavan.baselib.UserStore;
import com.dallavan.baselib.adapter.AdapterViewHolder;
import com.dallavan.baselib.adapter.SimpleAdapter;
import com.dallavan.baselib.event.LogoutEvent;
import com.dallavan.baselib.util.DateUtils;
import com.dallavan.baselib.util.SwipeRefreshUtil;
import com.dallavan.baselib.util.RequestUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.fragment.BaseFragment;
import com.dallavan.baselib.network.HttpRequest;
import com.dallavan.baselib.view.CountView;
import com.dallavan.baselib.view.loading.LoadingView;
import com.dallavan.hospital.dlzx.pub.R;
import com.dallavan.hospital.dlzx.pub.event.MsgReadEvent;
import com.dallavan.hospital.dlzx.pub.event.MsgCountEvent;
import com.dallavan.hospital.dlzx.pub.model.MsgVo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MsgFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    /*消息列表视图*/
    private SimpleAdapter<MsgVo> adapter;
    /**
     * The list is handed to the adapter at construction. After that it is only cleared and
     * refilled in place, each time followed by notifyDataSetChanged.
     */
    private List<MsgVo> msgList = new ArrayList<>();
    /**
     * The request object is created on first refresh and reused by later ones, and onDestroy
     * cancels it.
     */
    private HttpRequest httpClient;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.app_fragment_msg, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        loadData();
    }

    private void initViews() {
        SwipeRefreshLayout swipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
        RecyclerView recyclerView = rootView.findViewById(R.id.recyclerview);
        /*消息列表适配器*/
        adapter = new SimpleAdapter<MsgVo>(context, R.layout.app_item_msg, msgList) {
            @Override
            protected void convert(AdapterViewHolder helper, final MsgVo msgVo, int position) {
                helper.setText(R.id.title_tv,msgVo.getName());
                helper.setText(R.id.time_tv,DateUtils.format(msgVo.date));
                helper.setText(R.id.content_tv,msgVo.content);
                CountView countView = helper.findView(R.id.countView);
                countView.setCount(msgVo.count);
                helper.setImageResource(R.id.avatar_iv,msgVo.getIcon());
                // Tapping a row opens the detail screen and passes the whole MsgVo as a parcelable
                // extra named "msgVo".
                helper.getItemView().setOnClickListener(v -> ARouter.getInstance().build("/app/MsgDetailActivity").withParcelable("msgVo",msgVo).navigation());
            }
        };
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);

        SwipeRefreshUtil.setup(swipeRefreshLayout, this);
        loadingView = new LoadingView(swipeRefreshLayout);
        loadingView.setRefreshLayout(swipeRefreshLayout);
        // Retry goes through loadData rather than onRefresh, so the login state is checked again
        // before any request.
        loadingView.setRetryListener(v -> loadData());
    }

    private void loadData(){
        // A guest never triggers a request: they only see the empty state.
        if(UserStore.isLogin()){
            loadingView.showLoading();
            onRefresh();
        }else{
            loadingView.showEmpty("没有信息哦");
        }
    }

    @Override
    public void onRefresh() {
        // Creating the request lazily here also covers refreshes triggered by events or by the
        // pull gesture.
        if(httpClient==null){
            httpClient = new HttpRequest();
        }
        // This reads the login user's id, so it expects a logged-in user. loadData checks this,
        // but the event handlers below call onRefresh directly.
        httpClient.setUrl("auth/msg/list")
                .addParam("id",UserStore.getLoginUser().id)
                .setSuccessListener((msg, resultJson, extra) -> {
                    List<MsgVo> newMsgList = JSON.parseArray(resultJson, MsgVo.class);
                    // A null or empty array counts as no messages: the empty state is shown and
                    // the badge count is reset to 0. A non-empty array replaces the whole list.
                    if(newMsgList!=null && newMsgList.size()>0){
                        loadingView.showContent();
                        msgList.clear();
                        msgList.addAll(newMsgList);
                        adapter.notifyDataSetChanged();
                        // The total is recomputed only after the list has been refilled, so the
                        // posted count always matches what is displayed.
                        updateUnreadCount();
                    }else{
                        loadingView.showEmpty();
                        //更新消息计数器为0
                        EventBus.getDefault().post(new MsgCountEvent(0));
                    }
                })
                .setErrorListener((resultCode, msg) -> {
                    ToastUtil.show(msg);
                    // On failure, the server message is shown, the error view with its retry
                    // listener is shown, and the count is reset to 0.
                    loadingView.showError();
                    //更新消息计数器为0
                    EventBus.getDefault().post(new MsgCountEvent(0));
                })
                .setFinishListener(() -> loadingView.hideLoading())
                .execute();
    }

    //---------------------------------------------------Subscribe Method-------------------------------------------------------

    //登录成功
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccessEvent(LoginSuccessEvent loginSuccessEvent) {
        //刷新数据
        onRefresh();
    }

    //注册成功
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRegisterSuccesEvent(RegisterSuccessEvent registerSuccessEvent) {
        //刷新数据
        onRefresh();
    }

    //账号退出
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoutEvent(LogoutEvent logoutEvent) {
        // Logout switches to the empty state without any request.
        loadingView.showEmpty();
    }

    //预约成功:刷新消息列表数据
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppointSuccessEvent(AppointSuccessEvent appointSuccessEvent) {
        // Both appointment events reload the full list rather than editing rows, so the counts
        // come fresh from the server.
        onRefresh();
    }

    //取消预约成功:刷新消息列表数据
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCancelAppointSuccessEvent(AppointEvent appointSuccessEvent) {
        onRefresh();
    }

    //处理消息阅读
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReadedMsgEvent(MsgReadEvent event) {
        //根据消息类型找出消息列表中对应的消息对象并清除消息未读数量
        int kind = event.kind;
        // Only the first message with a matching kind is zeroed, because of the break. For
        // example, kinds 1 and 2 with counts 3 and 2 become 0 and 2 after a kind 1 read event, and
        // a total of 2 is posted.
        for(MsgVo msgVo:msgList){
            if(msgVo.kinds==kind){
                msgVo.count = 0;
                break;
            }
        }
        adapter.notifyDataSetChanged();

        updateUnreadCount();
    }

    /**
     * 统计未读消息总数并发送消息计数事件
     */
    private void updateUnreadCount(){
        // The total is the sum of the per-row counts; counts 3, 0 and 5 post a MsgCountEvent of 8.
        int count = 0;
        for(MsgVo msgVo : msgList){
            count += msgVo.count;
        }
        //发送消息计数事件
        EventBus.getDefault().post(new MsgCountEvent(count));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // This cancels any request still in flight, so no response handler runs after the fragment
        // is gone.
        RequestUtil.cancel(httpClient);
    }
}

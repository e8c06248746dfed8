/*
 * Lists the departments the server matches to a department code and name passed in the intent,
 * limited to the logged-in user's orgid. Results from "auth/appointment/thirdDeptInfo" are copied
 * into ChildDeptVo items and shown in a RecyclerView. Tapping an item opens SelectDocActivity with
 * that item. A LoadingView switches between loading, content, empty and error states, and its
 * retry reloads. The request is cancelled on destroy, and an AppointSuccessEvent closes the page.
 */
package com.dallavan.appoint.activity.intelligent;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.dallavan.appoint.R;
import com.dallavan.appoint.event.AppointSuccessEvent;
import com.dallavan.appoint.model.ChildDeptVo;
import com.dallavan.appoint.model.IntelligentDeptVo;
import com.dallavan.baselib.UserStore;
import com.dallavan.baselib.activity.base.BaseActivity;
import com.dallavan.baselib.adapter.AdapterViewHolder;
import com.dallavan.baselib.adapter.SimpleAdapter;
import com.dallavan.baselib.network.HttpRequest;
import com.dallavan.baselib.util.RequestUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.loading.LoadingView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/intelligent/SelectIntelligentDeptActivity")
public class SelectIntelligentDeptActivity extends BaseActivity {
    @Autowired
    public String deptCode;

    @Autowired
    public String deptName;

    /**
     * The adapter is given this same list, so rows appear once items are added here and
     * notifyDataSetChanged is called.
     */
    private List<ChildDeptVo> depts = new ArrayList<>();
    private SimpleAdapter<ChildDeptVo> deptAdapter;
    private HttpRequest request;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.appoint_activity_select_intelligent_dept);
        // Injection must come before loadDepts, because the request parameters read deptCode and
        // deptName.
        ARouter.getInstance().inject(this);
        initViews();
        loadDepts();
    }

    private void initViews() {
        initToolbar("选择科室");

        deptAdapter = new SimpleAdapter<ChildDeptVo>(context, R.layout.appoint_intelligent_item, depts) {
            @Override
            protected void convert(AdapterViewHolder holder, ChildDeptVo item, int position) {
                holder.setText(R.id.dept_tv, item.departmentName);
                // A new click listener is set on each bind, so a recycled row always opens the
                // item it currently shows.
                holder.getItemView().setOnClickListener(v -> ARouter.getInstance()
                        .build("/appoint/SelectDocActivity")
                        .withParcelable("deptVo", item)
                        .navigation());
            }
        };

        RecyclerView recyclerview = findViewById(R.id.recyclerview);
        recyclerview.setLayoutManager(new LinearLayoutManager(context));
        recyclerview.setAdapter(deptAdapter);

        // The loader is assigned here, and onCreate calls initViews before loadDepts, so
        // showLoading never runs before the loader exists.
        loader = new LoadingView(recyclerview);
        loader.setRetryListener(v -> loadDepts());
    }

    private void loadDepts() {
        loader.showLoading();

        // One HttpRequest is created lazily and reused for retries, and it is the one cancelled in
        // onDestroy.
        if (request == null) {
            request = new HttpRequest();
        }

        request.setUrl("auth/appointment/thirdDeptInfo")
                .addParam("thirdPartyDept", deptName)
                .addParam("standardDepartmentCode", deptCode)
                .addParam("orgid", String.valueOf(UserStore.getLoginUser().orgid))
                .setSuccessListener((msg, json, extra) -> {
                    List<IntelligentDeptVo> list = JSON.parseArray(json, IntelligentDeptVo.class);
                    // A null or empty result shows the empty state instead of the list.
                    if (list != null && list.size() > 0) {
                        for (IntelligentDeptVo item : list) {
                            // Only the code and name are copied from each IntelligentDeptVo into
                            // the ChildDeptVo handed to SelectDocActivity.
                            ChildDeptVo vo = new ChildDeptVo();
                            vo.departmentCode = item.departmentCode;
                            vo.departmentName = item.departmentName;
                            depts.add(vo);
                        }
                        deptAdapter.notifyDataSetChanged();

                        loader.showContent();
                    } else {
                        loader.showEmpty();
                    }
                }).setErrorListener((code, msg) -> {
            // On failure the error view is shown, which carries the retry listener, and the
            // server's message is shown as a toast.
            loader.showError();
            ToastUtil.show(msg);
        }).execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        RequestUtil.cancel(request);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppointSuccessEvent(AppointSuccessEvent event) {
        finish();
    }
}

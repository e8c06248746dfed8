/*
 * Lets the user pick a department from two lists: parent departments, and the children of the
 * highlighted parent. loadDepartments() fills the parent list and seeds the child list with the
 * first parent's children, which matches selectedParentIndex's starting value of 0. Tapping a
 * parent swaps the child list, and tapping a child opens the doctor list for it. A search icon in
 * the toolbar opens the search screen, and an AppointSuccessEvent closes this screen.
 */
package com.dallavan.appoint.activity.appoint;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.dallavan.appoint.R;
import com.dallavan.appoint.event.AppointSuccessEvent;
import com.dallavan.appoint.model.ChildDeptVo;
import com.dallavan.appoint.model.DeptVo;
import com.dallavan.baselib.UserStore;
import com.dallavan.baselib.adapter.AdapterViewHolder;
import com.dallavan.baselib.adapter.SimpleAdapter;
import com.dallavan.baselib.activity.base.BaseActivity;
import com.dallavan.baselib.util.DensityUtil;
import com.dallavan.baselib.util.RequestUtil;
import com.dallavan.baselib.network.HttpRequest;
import com.dallavan.baselib.view.loading.LoadingView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 说明:预约-选择科室
 */
@Route(path = "/appoint/SelectDeptActivity")
public class SelectDeptActivity extends BaseActivity {

    /**
     * Both lists are filled in place and read directly by their adapters. childDepts holds the
     * children of the highlighted parent.
     */
    private List<DeptVo> parentDepts = new ArrayList<>();
    private List<ChildDeptVo> childDepts = new ArrayList<>();

    private SimpleAdapter<DeptVo> parentAdapter;
    private SimpleAdapter<ChildDeptVo> childAdapter;
    /**
     * Defaults to 0, so the first parent is highlighted at start, and the child list then holds
     * its children.
     */
    private int selectedParentIndex;
    /**
     * Created on first load and reused by retry, then cancelled in onDestroy.
     */
    private HttpRequest deptRequest;
    private RecyclerView parentRv, childRv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.appoint_activity_select_dept);
        initViews();
        loadDepartments();
    }

    private void initViews() {
        initToolbar("选择科室");
        parentRv = findViewById(R.id.parent_rv);
        childRv = findViewById(R.id.child_rv);

        loader = new LoadingView(findViewById(R.id.load_layout));
        loader.setRetryListener(v -> loadDepartments());

        initParentList();
        initChildList();
    }

    private void initParentList() {
        parentAdapter = new SimpleAdapter<DeptVo>(context, R.layout.appoint_item_dept_parent, parentDepts) {
            @Override
            protected void convert(AdapterViewHolder holder, final DeptVo vo, final int position) {
                holder.setText(R.id.parent_dept_tv, vo.departmentName);
                // The selected parent uses the main color and every other parent the secondary
                // text color. Redrawing the whole list after a tap moves the highlight.
                if (position == selectedParentIndex) {
                    holder.setTextColor(R.id.parent_dept_tv, ContextCompat.getColor(mContext, R.color.main));
                } else {
                    holder.setTextColor(R.id.parent_dept_tv, ContextCompat.getColor(mContext, R.color.text_secondary));
                }
                // Tapping a parent highlights it and replaces the child list with that parent's
                // children. A null child list leaves it empty.
                holder.getItemView().setOnClickListener(v -> {
                    selectedParentIndex = position;
                    notifyDataSetChanged();
                    childDepts.clear();
                    if (vo.child != null) childDepts.addAll(vo.child);
                    childAdapter.notifyDataSetChanged();
                });
            }
        };
        parentRv.setLayoutManager(new LinearLayoutManager(context));
        parentRv.setAdapter(parentAdapter);
    }

    private void initChildList() {
        childAdapter = new SimpleAdapter<ChildDeptVo>(context, R.layout.appoint_item_dept_child, childDepts) {
            @Override
            protected void convert(AdapterViewHolder holder, final ChildDeptVo vo, int position) {
                holder.setText(R.id.child_dept_tv, vo.departmentName);
                // The margin is set in both branches, because a reused row view may still carry
                // the other case's margin.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.findView(R.id.divider).getLayoutParams();
                // The last child's divider runs full width, and every other divider is indented
                // 15dp, converted to pixels.
                if (position == (childDepts.size() - 1)) {
                    layoutParams.setMargins(0, 0, 0, 0);
                } else {
                    layoutParams.setMargins(DensityUtil.dp2px(15.0F), 0, 0, 0);
                }
                // Opens the doctor list for this child department. This screen stays open until an
                // AppointSuccessEvent arrives.
                holder.getItemView().setOnClickListener(v -> ARouter.getInstance().build("/appoint/SelectDocActivity").withParcelable("deptVo", vo).navigation());
            }
        };
        childRv.setLayoutManager(new LinearLayoutManager(context));
        childRv.setAdapter(childAdapter);
    }

    /**
     * Requests every department of the current hospital, sending an empty query. On success the
     * parents are appended and the first parent's children, when present, fill the child list. An
     * empty result shows the empty view, and an error shows the error view with retry.
     */
    private void loadDepartments() {
        loader.showLoading();
        if (deptRequest == null) {
            deptRequest = new HttpRequest();
        }
        deptRequest.setUrl("auth/appointment/listDepartment")
                .addParam("hospitalCode", UserStore.getHospital().code)
                .addParam("query", "")
                .setSuccessListener((message, data, extra) -> {
                    List<DeptVo> list = JSON.parseArray(data, DeptVo.class);
                    if (list != null && list.size() > 0) {
                        parentDepts.addAll(list);
                        if (parentDepts.get(0).child != null) {
                            childDepts.addAll(parentDepts.get(0).child);
                        }
                        parentAdapter.notifyDataSetChanged();
                        childAdapter.notifyDataSetChanged();
                        loader.showContent();
                    } else {
                        loader.showEmpty();
                    }
                })
                .setErrorListener((code, message) -> loader.showError())
                .execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates a one-item menu and turns its action view into a search icon that opens the
        // search screen.
        getMenuInflater().inflate(R.menu.base_menu_common_iv, menu);
        ImageView imageView = (ImageView) menu.findItem(R.id.item_common).getActionView();
        imageView.setImageResource(R.drawable.base_search);
        imageView.setOnClickListener(v -> ARouter.getInstance().build("/appoint/SearchActivity").navigation());
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the department request if it is still running.
        RequestUtil.cancel(deptRequest);
    }

    /**
     * Closes the department picker once an appointment has been made. The event is delivered on
     * the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppointSuccessEvent(AppointSuccessEvent event) {
        finish();
    }
}

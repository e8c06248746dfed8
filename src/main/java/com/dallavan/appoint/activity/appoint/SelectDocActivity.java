/*
 * Lists the doctors of one department in a pull-to-refresh list and opens the number-selection
 * screen for the doctor that is tapped. onCreate fills department from the launching Intent before
 * initView runs, because both the toolbar title and the request read it. loadDocs shows the
 * loading view and then calls onRefresh, the same path a pull-to-refresh takes: it sends the
 * listDoctor request and swaps the list contents when the request succeeds. The toolbar search
 * icon opens the search screen, and an AppointSuccessEvent closes this activity.
 */
package com.dallavan.appoint.activity.appoint;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.dallavan.appoint.R;
import com.dallavan.appoint.event.AppointSuccessEvent;
import com.dallavan.appoint.model.ChildDeptVo;
import com.dallavan.appoint.model.DocVo;
import com.dallavan.baselib.UserStore;
import com.dallavan.baselib.activity.base.BaseActivity;
import com.dallavan.baselib.adapter.AdapterViewHolder;
import com.dallavan.baselib.adapter.SimpleAdapter;
import com.dallavan.baselib.network.HttpRequest;
import com.dallavan.baselib.util.FormatUtil;
import com.dallavan.baselib.util.SwipeRefreshUtil;
import com.dallavan.baselib.util.RequestUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.loading.LoadingView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/appoint/SelectDocActivity")
public class SelectDocActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Backing list handed to docAdapter. onRefresh clears and refills this same instance, so the
     * adapter keeps seeing the current data; replacing the list would detach it.
     */
    private List<DocVo> docs = new ArrayList<>();
    /**
     * Filled from the "deptVo" extra by the inject call in onCreate and null before that; initView
     * and onRefresh both dereference it.
     */
    @Autowired
    public ChildDeptVo department;

    private SimpleAdapter<DocVo> docAdapter;
    /**
     * Created lazily on the first refresh and reused for every later pull, so onDestroy has a
     * single request to cancel.
     */
    private HttpRequest docRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.appoint_activity_select_doc);

        // Must run before initView, which reads department.departmentName for the toolbar title.
        ARouter.getInstance().inject(this);
        initView();
        loadDocs();
    }

    private void initView() {
        initToolbar(department.departmentName);

        docAdapter = new SimpleAdapter<DocVo>(context, R.layout.appoint_item_doc, docs) {
            @Override
            protected void convert(AdapterViewHolder holder, DocVo item, int position) {
                holder.setText(R.id.name_tv, item.doctorName);
                holder.setText(R.id.level_tv, item.doctorLevel);
                holder.setText(R.id.price_tv, FormatUtil.formatMoney(item.regFee));
                holder.setText(R.id.resume_tv, item.getDocResume());
                // The level label is hidden when the level text is null or empty, and the type
                // icon shows only when doctorType equals 1.
                holder.setVisible(R.id.level_tv, !TextUtils.isEmpty(item.doctorLevel));
                holder.setVisible(R.id.type_iv, item.doctorType == 1);

                ImageView headerIv = holder.findView(R.id.header_iv);
                // The avatar is circle-cropped and skips the disk cache; the default doctor avatar
                // shows while it loads and if loading fails.
                Glide.with(context).load(item.getDocHeadUrl())
                        .apply(new RequestOptions()
                                .circleCrop()
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .placeholder(R.drawable.appoint_avatar_doc)
                                .error(R.drawable.appoint_avatar_doc))
                        .into(headerIv);

                // Passes the department and this row's doctor under "deptVo" and "docVo", the keys
                // SelectNumberActivity's injector reads.
                holder.getItemView().setOnClickListener(v ->
                        ARouter.getInstance()
                        .build("/appoint/SelectNumberActivity")
                        .withParcelable("deptVo", department)
                        .withParcelable("docVo", item)
                        .navigation()
                );
            }
        };

        SwipeRefreshLayout swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(docAdapter);

        // Registers this activity as the refresh listener, so a pull calls onRefresh.
        SwipeRefreshUtil.setup(swipeRefreshLayout, this);

        // The loader wraps the swipe layout, and its retry button reruns the full loadDocs path,
        // loading indicator included.
        loader = new LoadingView(swipeRefreshLayout);
        loader.setRefreshLayout(swipeRefreshLayout);
        loader.setRetryListener(v -> loadDocs());
    }

    private void loadDocs() {
        loader.showLoading();
        onRefresh();
    }

    @Override
    public void onRefresh() {
        if (docRequest == null) {
            docRequest = new HttpRequest();
        }
        docRequest
                .setUrl("auth/appointment/listDoctor")
                .addParam("hospitalCode", UserStore.getHospital().code)
                .addParam("departmentCode", department.departmentCode)
                .addParam("query", "")
                .setSuccessListener((msg, body, extra) -> {
                    List<DocVo> list = JSON.parseArray(body, DocVo.class);
                    // A null or empty response shows the empty state and leaves any earlier docs
                    // in the list unchanged.
                    if (list != null && list.size() > 0) {
                        loader.showContent();
                        docs.clear();
                        docs.addAll(list);
                        docAdapter.notifyDataSetChanged();
                    } else {
                        loader.showEmpty();
                    }
                })
                .setErrorListener((code, message) -> {
                    // A failure shows the server message as a toast and switches the loader to its
                    // error state, where retry is offered.
                    ToastUtil.show(message);
                    loader.showError();
                })
                .setFinishListener(() -> loader.hideLoading())
                .execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.base_menu_common_iv, menu);

        MenuItem item = menu.findItem(R.id.item_common);
        // The common menu item's action view is expected to be an ImageView; it is reused here as
        // the search button.
        ImageView imageView = (ImageView) item.getActionView();
        imageView.setImageResource(R.drawable.base_search);
        imageView.setOnClickListener(v -> ARouter.getInstance()
                .build("/appoint/SearchActivity")
                .navigation()
        );

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the doctor request when the screen is destroyed, so its callbacks no longer
        // drive this activity's views.
        RequestUtil.cancel(docRequest);
    }

    /**
     * Closes this screen once an appointment succeeds; the event is delivered on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppointSuccessEvent(AppointSuccessEvent event) {
        finish();
    }
}

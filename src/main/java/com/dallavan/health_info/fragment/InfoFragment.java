/*
 * Shows one news column in a RecyclerView. The column code arrives as the "gbcode" argument in
 * onCreate. onActivityCreated then builds the adapter and LoadingView and calls loadItems, which
 * takes the list either from the home activity's parsed response (column "-1") or from a request
 * for the first 20 items of that column. Both paths refill the shared items list in place and
 * notify the adapter. Tapping a row opens the item's web detail page and raises its shown count
 * locally.
 */
package com.dallavan.health_info.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.adapter.AdapterViewHolder;
import com.dallavan.baselib.adapter.SimpleAdapter;
import com.dallavan.baselib.arouter.IAppService;
import com.dallavan.baselib.util.DateUtils;
import com.dallavan.baselib.util.RequestUtil;
import com.dallavan.baselib.util.StringUtils;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.fragment.BaseFragment;
import com.dallavan.baselib.network.HttpRequest;
import com.dallavan.baselib.view.loading.LoadingView;
import com.dallavan.health_info.R;
import com.dallavan.health_info.activity.HealthInfoHomeActivity;
import com.dallavan.health_info.model.InfoItemVo;
import com.dallavan.health_info.model.InfoVo;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class InfoFragment extends BaseFragment {
    /**
     * Stays null when no arguments were given; TextUtils.equals(null, "-1") is false, so loadItems
     * then takes the request path.
     */
    private String gbCode;

    /**
     * Handed to the adapter at construction and only ever refilled with clear and addAll, never
     * reassigned.
     */
    private List<InfoItemVo> items = new ArrayList<>();
    private SimpleAdapter<InfoItemVo> adapter;
    private HttpRequest client;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            gbCode = getArguments().getString("gbcode");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView must be set here because initAdapter looks up the RecyclerView inside it.
        rootView = LayoutInflater.from(context).inflate(R.layout.health_info_fragment, null);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initAdapter must come before loadItems, which uses both loadingView and adapter.
        initAdapter();
        loadItems();
    }

    private void initAdapter() {
        adapter = new SimpleAdapter<InfoItemVo>(context, R.layout.health_info_item, items) {
            @Override
            protected void convert(AdapterViewHolder holder, InfoItemVo item, int position) {
                holder.setText(R.id.title_tv, StringUtils.truncate(item.title, 10));
                // new Date reads createdon as milliseconds since the epoch.
                holder.setText(R.id.date_tv, DateUtils.format(new Date(item.createdon)));
                holder.setText(R.id.count_tv, String.valueOf(item.count));
                ImageView iconView = holder.findView(R.id.iv);

                Glide.with(context)
                        .load(item.imgurl)
                        .apply(new RequestOptions()
                                .centerCrop()
                                .skipMemoryCache(false)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .placeholder(R.drawable.health_info_hosp)
                                .error(R.drawable.health_info_hosp))
                        .into(iconView);

                // The listener is bound again on every convert call, so it always captures the
                // row's current item.
                holder.setOnClickListener(R.id.item_layout, v -> {
                    String host = ARouter.getInstance().navigation(IAppService.class).getBaseUrl();
                    ARouter.getInstance().build("/baselib/WebActivity")
                            .withString("title", "资讯详情")
                            .withString("url", host + "/view/newdetail/" + item.id)
                            .navigation();

                    // The count changes only in memory and no request is sent;
                    // notifyDataSetChanged reruns convert so count_tv shows the new value, and the
                    // next load replaces it.
                    item.count++;
                    adapter.notifyDataSetChanged();
                });
            }
        };
        RecyclerView recyclerView = rootView.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);

        // The loading, empty and error views are placed over the RecyclerView.
        loadingView = new LoadingView(recyclerView);
        // Retry reruns loadItems, so column "-1" checks the activity's info again before falling
        // back to a request.
        loadingView.setRetryListener(v -> loadItems());
    }

    private void loadItems() {
        loadingView.showLoading();
        // column "-1" shows the news already loaded by the home activity
        if(TextUtils.equals(gbCode, "-1")) {
            // Assumes this fragment is hosted by HealthInfoHomeActivity. A page restored with a
            // recreated activity comes before that activity's load sets its info, and then asks
            // for the column itself.
            HealthInfoHomeActivity parentActivity = (HealthInfoHomeActivity) getActivity();
            // When getActivity returns null, neither branch runs and the loading state stays on
            // screen.
            if(parentActivity != null && parentActivity.getInfo() == null) {
                requestNews();
            } else if(parentActivity != null) {
                List<InfoItemVo> news = parentActivity.getInfo().news;
                if(news != null && news.size() > 0) {
                    items.clear();
                    // The activity's news entries are copied into items, so later clears here do
                    // not empty the activity's list.
                    items.addAll(news);
                    adapter.notifyDataSetChanged();
                    loadingView.showContent();
                } else {
                    loadingView.showEmpty();
                }
            }

        } else {
            requestNews();
        }
    }

    private void requestNews() {
        if(client == null) {
            client = new HttpRequest();
        }
        // Always page 1 with size 20; this fragment never requests further pages.
        client.setUrl("auth/pop/health/news")
                .addParam("column", gbCode)
                .addParam("pageNo", "1")
                .addParam("pageSize", "20")
                .setSuccessListener((msg, body, extra) -> {
                    InfoVo info = JSON.parseObject(body, InfoVo.class);
                    // A null parse result, a null news list and an empty one all lead to the empty
                    // state.
                    if(info != null && info.news != null && info.news.size() > 0) {
                        items.clear();
                        items.addAll(info.news);
                        adapter.notifyDataSetChanged();
                        loadingView.showContent();
                    } else {
                        loadingView.showEmpty();
                    }
                })
                .setErrorListener((code, message) -> {
                    loadingView.showError();
                    ToastUtil.show(message);
                }).execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // client is still null if this fragment only reused the activity's news.
        RequestUtil.cancel(client);
    }
}

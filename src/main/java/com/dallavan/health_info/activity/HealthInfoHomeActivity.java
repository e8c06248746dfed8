/*
 * Fetches the first 20 health news entries with no column filter and turns the response's columns
 * into tabs, each backed by an InfoFragment that is given that column's gbcode. A LoadingView
 * shows loading, empty or error states over the page, and its retry button re-runs the same load.
 * The HttpRequest is created on first use, reused on every retry and cancelled in onDestroy.
 */
package com.dallavan.health_info.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.activity.base.BaseActivity;
import com.dallavan.baselib.util.RequestUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.network.HttpRequest;
import com.dallavan.baselib.view.loading.LoadingView;
import com.dallavan.health_info.R;
import com.dallavan.health_info.adapter.TabPagerAdapter;
import com.dallavan.health_info.fragment.InfoFragment;
import com.dallavan.health_info.model.InfoColumnVo;
import com.dallavan.health_info.model.InfoVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 健康资讯的首页
 */
@Route(path = "/health_info/HealthInfoHomeActivity")
public class HealthInfoHomeActivity extends BaseActivity {
    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * Tab titles, kept index-aligned with fragments; the adapter receives these same list objects.
     */
    private List<String> titles = new ArrayList<>();

    private List<android.support.v4.app.Fragment> fragments = new ArrayList<>();
    private HttpRequest client;

    /**
     * Set only by a successful load. InfoFragment reads this through getInfo for the "-1" column;
     * a fragment restored with a recreated activity finds it still null.
     */
    private InfoVo info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.health_info_activity_home);
        // initViews must run first, because loadData uses loader at once and its success listener
        // uses tabLayout and viewPager.
        initViews();
        loadData();
    }

    private void initViews() {
        initToolbar("健康资讯");
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.viewpager);

        loader = new LoadingView(findViewById(R.id.load_layout));
        loader.setRetryListener(v -> loadData());
    }

    private void loadData() {
        loader.showLoading();
        if(client == null) {
            client = new HttpRequest();
        }

        // The path and paging match InfoFragment's per-column request; only the empty column value
        // differs.
        client.setUrl("auth/pop/health/news")
                .addParam("column", "")
                .addParam("pageNo", "1")
                .addParam("pageSize", "20")
                .setSuccessListener((msg, body, extra)->{
                    info = JSON.parseObject(body, InfoVo.class);
                    if(info != null) {
                        // The tabs and both lists are emptied before refilling, so a second
                        // successful load does not append duplicate pages.
                        tabLayout.removeAllTabs();
                        titles.clear();
                        fragments.clear();
                        // Fragment and title are appended together, so index i in both lists
                        // describes the same tab.
                        for(InfoColumnVo columnVo : info.columns){
                            InfoFragment fragment = new InfoFragment();
                            Bundle data = new Bundle();
                            data.putString("gbcode", columnVo.gbcode);
                            fragment.setArguments(data);
                            fragments.add(fragment);
                            titles.add(columnVo.title);

                        }
                        // setupWithViewPager comes before setAdapter; TabLayout then builds its
                        // tabs from the adapter's getPageTitle once the adapter is attached.
                        tabLayout.setupWithViewPager(viewPager);
                        TabPagerAdapter pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments, titles);
                        viewPager.setAdapter(pagerAdapter);
                        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                        loader.showContent();

                    } else {
                        // Only a null parse result is treated as empty; a response with zero
                        // columns still shows content, with no tabs.
                        loader.showEmpty();
                    }
                })
                .setErrorListener((code, message) -> {
                    loader.showError();
                    ToastUtil.show(message);
                }).execute();
    }

    public InfoVo getInfo() {
        return info;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RequestUtil.cancel(client);
    }
}

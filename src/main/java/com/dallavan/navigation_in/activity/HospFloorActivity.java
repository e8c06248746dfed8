/*
 * Lists the floors or departments under one parent item and lets the user open a detail screen or
 * the search screen. navInVo, injected from the intent, supplies the toolbar title and the orgId
 * and id that loadFloors sends as the orgId and parentId request parameters. Results are parsed
 * into NavInVo items and appended to the list backing the adapter. Tapping a row passes that item
 * on to the floor detail route under the same "navInVo" key.
 */
package com.dallavan.navigation_in.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.adapter.AdapterViewHolder;
import com.dallavan.baselib.adapter.SimpleAdapter;
import com.dallavan.baselib.activity.base.BaseActivity;
import com.dallavan.baselib.util.RequestUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.network.HttpRequest;
import com.dallavan.navigation_in.R;
import com.dallavan.navigation_in.model.NavInVo;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/navigation_in/HospFloorActivity")
public class HospFloorActivity extends BaseActivity {

    private SimpleAdapter<NavInVo> floorAdapter;
    private List<NavInVo> floorList = new ArrayList<>();

    private HttpRequest networkClient;

    @Autowired
    public NavInVo navInVo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.navigation_in_activity_hosp_floor);
        // Must come before initView and loadFloors, which both dereference navInVo.
        ARouter.getInstance().inject(this);
        initView();

        loadFloors();
    }

    private void initView() {
        initToolbar(navInVo.title);

        // The adapter is built over floorList itself, so adding to that list and then notifying is
        // how results reach the screen.
        floorAdapter = new SimpleAdapter<NavInVo>(context, R.layout.navigation_in_item_floor, floorList) {
            @Override
            protected void convert(AdapterViewHolder helper, NavInVo item, int position) {
                helper.setText(R.id.dept_tv, item.title);
                helper.setText(R.id.information_tv, item.introduction);

                helper.getItemView().setOnClickListener(v -> ARouter.getInstance().build("/navigation_in/FloorDetailActivity")
                        .withParcelable("navInVo", item)
                        .navigation());
            }
        };
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(floorAdapter);
    }

    private void loadFloors() {
        showLoading();
        // The client is created once and reused, and onDestroy passes this same instance to
        // RequestUtil.cancel.
        if (networkClient == null) networkClient = new HttpRequest();
        // The concatenation turns the ids into string parameters; this item's own id is sent as
        // parentId, so the server returns the level below it.
        networkClient.setUrl("auth/navigation/getLayout")
                .addParam("orgId", "" + navInVo.orgId)
                .addParam("parentId", "" + navInVo.id)
                .setSuccessListener((msg, data, extra) -> {
                    List<NavInVo> items = JSON.parseArray(data, NavInVo.class);
                    // A null parse result or an empty array leaves the list untouched and only
                    // shows a toast; results are appended rather than replacing earlier ones, and
                    // loadFloors runs once per activity from onCreate.
                    if (items != null && items.size() > 0) {
                        floorList.addAll(items);
                        floorAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtil.show("数据为空");
                    }
                })
                .setErrorListener((code, msg) -> ToastUtil.show(msg))
                .setFinishListener(() -> hideLoading())
                .execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.base_menu_common_iv, menu);
        MenuItem item = menu.findItem(R.id.item_common);
        // The common menu item's action view is cast to ImageView, so that menu layout must supply
        // an ImageView there; tapping it opens the search route.
        ImageView imageView = (ImageView) item.getActionView();
        imageView.setImageResource(R.drawable.base_search);
        imageView.setOnClickListener(v -> {
            ARouter.getInstance().build("/navigation_in/SearchActivity").navigation();
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hands the request client to RequestUtil.cancel after the base class teardown.
        RequestUtil.cancel(networkClient);
    }
}

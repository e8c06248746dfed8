/*
 * Entry screen of the in-hospital navigation: a hospital map header, a search bar and the list of
 * top-level items for the logged-in user's organisation. loadHospitals asks the layout endpoint
 * for the children of parentId 0 using the user's orgid. Its success callback loads the map image
 * from the third value and appends the parsed items to hospList, which the adapter shows. Tapping
 * a row opens the floor list route with that item, whose id becomes the next request's parentId;
 * the search bar opens the search route. onCreate builds the header and list before loadHospitals
 * so the callbacks find the image view and adapter ready.
 */
package com.dallavan.navigation_in.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.UserStore;
import com.dallavan.baselib.adapter.AdapterViewHolder;
import com.dallavan.baselib.adapter.SimpleAdapter;
import com.dallavan.baselib.activity.base.BaseActivity;
import com.dallavan.baselib.arouter.IAppService;
import com.dallavan.baselib.util.DensityUtil;
import com.dallavan.baselib.util.RequestUtil;
import com.dallavan.baselib.util.ScreenUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.network.HttpRequest;
import com.dallavan.baselib.view.MaxRecyclerView;
import com.dallavan.navigation_in.R;
import com.dallavan.navigation_in.model.NavInVo;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/navigation_in/NavInHomeActivity")
public class NavInHomeActivity extends BaseActivity {

    private ImageView hospImageView;

    private SimpleAdapter<NavInVo> hospAdapter;
    private List<NavInVo> hospList = new ArrayList<>();

    private HttpRequest networkClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.navigation_in_activity_home);
        // initHeader also calls initList, so the adapter exists before loadHospitals can deliver
        // any results.
        initHeader();
        initSearch();

        loadHospitals();
    }

    private void initHeader() {
        initToolbar("院内导航");

        hospImageView = findViewById(R.id.hosp_iv);
        LinearLayout.LayoutParams ivParams = (LinearLayout.LayoutParams) hospImageView.getLayoutParams();
        // Screen width less a 30dp margin sets the placeholder size; for example 1020 px wide
        // gives 1020 * 375 / 750 = 510 px tall, until loadHospImage switches the view to
        // wrap-content.
        ivParams.width = ScreenUtil.getScreenWidth() - DensityUtil.dp2px(30.0F);
        // keep the placeholder image at a 750:375 aspect ratio
        ivParams.height = ivParams.width * 375 / 750;
        hospImageView.setLayoutParams(ivParams);
        hospImageView.setImageResource(R.drawable.navigation_in_hosp);

        initList();
    }

    private void initList() {
        hospAdapter = new SimpleAdapter<NavInVo>(context, R.layout.navigation_in_item_hosp, hospList) {
            @Override
            protected void convert(AdapterViewHolder helper, NavInVo item, int position) {
                // position is compared with the live hospList.size() - 1 on every bind, so with
                // three items only position 2 shows its divider.
                helper.setText(R.id.name_tv, item.title);
                // Only the row at the last index shows its divider.
                helper.setVisible(R.id.divider, position == hospList.size() - 1);
                // Each row passes its own NavInVo to the floor list screen under the "navInVo"
                // key, which that screen injects.
                helper.getItemView().setOnClickListener(v -> ARouter.getInstance().build("/navigation_in/HospFloorActivity")
                        .withParcelable("navInVo", item)
                        .navigation());
            }
        };
        MaxRecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(hospAdapter);
    }

    private void initSearch() {
        // The search bar is only a tap target here; typing happens on the search screen.
        findViewById(R.id.layout_search).setOnClickListener(v -> ARouter.getInstance().build("/navigation_in/SearchActivity").navigation());
    }

    private void loadHospitals() {
        showLoading();
        if (networkClient == null) networkClient = new HttpRequest();
        // parentId "0" asks for the top level, and the orgid is read from
        // UserStore.getLoginUser(), so a logged-in user is a precondition of this request.
        networkClient.setUrl("auth/navigation/getLayout")
                .addParam("orgId", "" + UserStore.getLoginUser().orgid)
                .addParam("parentId", "0")
                .setSuccessListener((msg, data, extra) -> {
                    // the third callback value carries the hospital map image path
                    loadHospImage(extra);
                    // The map image request starts before parsing, so it runs even when the list
                    // comes back empty.
                    List<NavInVo> items = JSON.parseArray(data, NavInVo.class);
                    // A null parse result or an empty array leaves hospList unchanged and only
                    // shows a toast.
                    if (items != null && items.size() > 0) {
                        hospList.addAll(items);
                        hospAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtil.show("数据为空");
                    }
                })
                .setErrorListener((code, msg) -> ToastUtil.show(msg))
                .setFinishListener(() -> hideLoading())
                .execute();
    }

    /**
     * Only a null path skips the load; otherwise the view drops its fixed 2:1 size for
     * match-parent width and wrap-content height, and Glide loads base URL plus path,
     * center-cropped, memory-cached but not disk-cached, with the bundled picture as placeholder
     * and error image.
     */
    private void loadHospImage(String mapLocation) {
        if (mapLocation != null) {
            LinearLayout.LayoutParams ivParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            hospImageView.setLayoutParams(ivParams);
            final String baseUrl = ARouter.getInstance().navigation(IAppService.class).getBaseUrl();
            Glide.with(context)
                    .load(baseUrl + mapLocation)
                    .apply(new RequestOptions()
                            .centerCrop()
                            .skipMemoryCache(false)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .placeholder(R.drawable.navigation_in_hosp)
                            .error(R.drawable.navigation_in_hosp))
                    .into(hospImageView);

            // The click handler is set only once a path arrives, so before that tapping the header
            // image does nothing.
            hospImageView.setOnClickListener(v -> {
                ARouter.getInstance().build("/baselib/ImgActivity").withString("url", baseUrl + mapLocation).navigation();
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the shared request client through RequestUtil after the base class teardown.
        RequestUtil.cancel(networkClient);
    }
}

/*
 * Shows the detail screen for one floor or department item: its title in the toolbar and a map
 * image fetched from the server. onCreate injects navInVo through ARouter before initView and
 * loadMapImage, since both read it. initView sizes the image view and shows a bundled placeholder.
 * loadMapImage then swaps in the remote map when the item has a map path, and makes the image open
 * a full-screen image route.
 */
package com.dallavan.navigation_in.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.baselib.activity.base.BaseActivity;
import com.dallavan.baselib.arouter.IAppService;
import com.dallavan.baselib.util.DensityUtil;
import com.dallavan.baselib.util.ScreenUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.navigation_in.R;
import com.dallavan.navigation_in.model.NavInVo;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

@Route(path = "/navigation_in/FloorDetailActivity")
public class FloorDetailActivity extends BaseActivity {

    private ImageView hospImageView;

    @Autowired
    public NavInVo navInVo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.navigation_in_activity_floor_detail);
        // Runs before initView, which reads navInVo.title; moving it later would leave navInVo
        // null while the toolbar is set up.
        ARouter.getInstance().inject(this);
        initView();

        loadMapImage();
    }


    private void initView() {
        initToolbar(navInVo.title + "详情");

        hospImageView = findViewById(R.id.hosp_iv);
        LinearLayout.LayoutParams ivParams = (LinearLayout.LayoutParams) hospImageView.getLayoutParams();
        // The view spans the screen width less a 30dp margin; for example a computed width of 1020
        // px gives a height of 1020 * 375 / 750 = 510 px, with integer division dropping any
        // fraction.
        ivParams.width = ScreenUtil.getScreenWidth() - DensityUtil.dp2px(30.0F);
        // keep the placeholder image at a 750:375 aspect ratio
        ivParams.height = ivParams.width * 375 / 750;
        hospImageView.setLayoutParams(ivParams);
        hospImageView.setImageResource(R.drawable.navigation_in_hosp);
    }

    private void loadMapImage() {
        // A null or empty map path skips the network load, so the size and drawable set in
        // initView stay in place and the image gets no click action.
        if (!TextUtils.isEmpty(navInVo.mapLocation)) {
            showLoadingMessage("图片加载中...");
            // Replacing the fixed 2:1 size with match-parent width and wrap-content height lets
            // the loaded map set its own height.
            LinearLayout.LayoutParams ivParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            hospImageView.setLayoutParams(ivParams);
            final String baseUrl = ARouter.getInstance().navigation(IAppService.class).getBaseUrl();
            // The image is kept in Glide's memory cache but not written to disk, and the bundled
            // picture stands in while loading and after an error.
            Glide.with(context)
                    .load(baseUrl + navInVo.mapLocation)
                    .apply(new RequestOptions()
                            .skipMemoryCache(false)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .placeholder(R.drawable.navigation_in_hosp)
                            .error(R.drawable.navigation_in_hosp))
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            ToastUtil.show("图片加载失败");
                            hideLoading();
                            // Both callbacks return false so Glide still puts the error or loaded
                            // drawable on the view; each also dismisses the loading message shown
                            // before the request.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            hideLoading();
                            return false;
                        }
                    })
                    .into(hospImageView);

            hospImageView.setOnClickListener(v -> {
                // Reuses the same base URL plus path, so the viewer opens the image that was
                // loaded here.
                ARouter.getInstance().build("/baselib/ImgActivity").withString("url", baseUrl + navInVo.mapLocation).navigation();
            });
        }
    }
}

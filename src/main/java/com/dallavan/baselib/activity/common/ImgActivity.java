/*
 * Shows one image from a URL in a zoomable view, under a transparent toolbar with a close icon.
 * onCreate injects url, looks up the views, then starts a Glide load behind a loading dialog. Both
 * the success and failure callbacks dismiss that dialog, and failure also shows a toast. Disk
 * caching is turned off while the memory cache stays on, so reopening the image fetches it again
 * unless it is still in memory.
 */
package com.dallavan.baselib.activity.common;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.baselib.R;
import com.dallavan.baselib.activity.base.BaseActivity;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.util.ToolbarHelper;
import com.dallavan.baselib.view.ZoomImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

/**
 * 图片浏览
 */
@Route(path = "/baselib/ImgActivity")
public class ImgActivity extends BaseActivity {
    @Autowired
    public String url;
    private ZoomImageView zoomImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_activity_img);
        // url must be injected before loadImage reads it. initViews must run first so that
        // zoomImageView, the load target, is non-null.
        ARouter.getInstance().inject(this);
        initViews();
        loadImage();
    }

    private void loadImage() {
        // This dialog is non-cancelable, so it stays until one of the listeners below hides it.
        showLoadingMessage("正在加载图片...");
        Glide.with(context)
                .load(url)
                .apply(new RequestOptions()
                        .skipMemoryCache(false)
                        .diskCacheStrategy(DiskCacheStrategy.NONE))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException exception, Object model, Target<Drawable> target, boolean isFirstResource) {
                        hideLoading();
                        ToastUtil.show("图片加载失败");
                        // Returning false lets Glide go on with its normal failure handling on the
                        // target after the dialog is hidden.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        hideLoading();
                        // Returning false lets Glide put the drawable into the view as usual.
                        return false;
                    }
                })
                .into(zoomImageView);
    }

    private void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        // The shared toolbar setup runs first, and the background and navigation icon are then
        // overridden here.
        ToolbarHelper.setupToolbar(this, toolbar);
        // A transparent toolbar lets the image show through.
        toolbar.setBackgroundColor(Color.TRANSPARENT);
        toolbar.setNavigationIcon(R.drawable.base_icon_close);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Replaces the status bar color that BaseActivity set in onCreate, on the same Android
            // versions.
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        zoomImageView = findViewById(R.id.zoom_iv);
    }
}

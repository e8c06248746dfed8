/*
 * Builds a two-tab screen. Two title views switch the pages of a ViewPager that holds the
 * fragments supplied by subclasses, and an indicator view slides under the titles as the pager
 * scrolls. Subclasses set a layout with the expected ids, then call initViews, which fills the
 * titles and installs the adapter. After that they call bindClickListeners, which needs the views
 * that initViews looked up. Page selection marks which title is selected.
 */
package com.dallavan.baselib.activity.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.dallavan.baselib.R;
import com.dallavan.baselib.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 左右切换 Pager Activity 基类
 */
public abstract class BaseTwoPagerActivity extends BaseActivity {
    private ViewPager viewPager;
    private TextView leftTv, rightTv;
    private View indicatorView;
    private List<Fragment> fragments = new ArrayList<>();

    /**
     * Last tab index chosen by a click, 0 or 1. Swipes do not change it.
     */
    private int currentPage;

    protected void initViews() {
        leftTv = findViewById(R.id.left_tv);
        rightTv = findViewById(R.id.right_tv);
        indicatorView = findViewById(R.id.indicator_view);
        viewPager = findViewById(R.id.viewpager);

        leftTv.setText(getLeftTitle());
        rightTv.setText(getRightTitle());
        // A limit of 1 keeps the other page alive, so with two pages both fragments stay created.
        viewPager.setOffscreenPageLimit(1);

        setupPager(getLeftFragment(), getRightFragment());
    }

    protected abstract String getLeftTitle();

    protected abstract String getRightTitle();

    protected abstract Fragment getLeftFragment();

    protected abstract Fragment getRightFragment();

    protected void bindClickListeners() {
        leftTv.setOnClickListener(v -> {
            currentPage = 0;
            // false switches the page without the smooth-scroll animation.
            viewPager.setCurrentItem(currentPage, false);
        });

        rightTv.setOnClickListener(v -> {
            currentPage = 1;
            viewPager.setCurrentItem(currentPage, false);
        });
    }

    /**
     * adapter
     */
    protected void setupPager(Fragment fragment1, Fragment fragment2) {
        // Clearing first keeps the list at exactly two entries if setupPager is called again with
        // new fragments.
        fragments.clear();
        fragments.add(fragment1);
        fragments.add(fragment2);
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }
        };
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new PageChangeListener());
        viewPager.setCurrentItem(0);
    }

    /**
     * viewPage切换监听
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * Position 0 selects only the left title and position 1 only the right title.
         */
        @Override
        public void onPageSelected(int position) {
            leftTv.setSelected(position == 0);
            rightTv.setSelected(position == 1);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Example: halfway from page 0 to page 1, positionOffset is 0.5, so the indicator
            // moves half of 136dp in pixels. On page 1 it rests at the full 136dp offset.
            if (position == 0) {
                indicatorView.setTranslationX(positionOffset * DensityUtil.dp2px(136.0F));
            }
            if (position == 1) {
                indicatorView.setTranslationX(DensityUtil.dp2px(136.0F));
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

    }


}

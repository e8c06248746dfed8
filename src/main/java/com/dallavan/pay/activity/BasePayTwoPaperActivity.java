/*
 * Base screen with two tabs over a two-page ViewPager. A subclass supplies the tab titles and the
 * fragments. It calls initViews first, so the tab, pager and indicator fields are set, then
 * bindTabClicks and setFragments, which use them. Tab clicks jump the pager directly. A shared
 * page listener slides the indicator view and marks the tab of the current page as selected.
 */
package com.dallavan.pay.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.dallavan.baselib.activity.BaseChangeFamilyActivity;
import com.dallavan.baselib.util.DensityUtil;
import com.dallavan.pay.R;

import java.util.ArrayList;
import java.util.List;

public abstract class BasePayTwoPaperActivity extends BaseChangeFamilyActivity {
    /**
     * Backing list for the pager adapter; setFragments replaces its contents with exactly the left
     * and right fragment.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private int currentIndex;
    private TextView leftTab;
    private TextView rightTab;
    private ViewPager viewPager;
    private View indicatorView;

    protected void initViews() {
        leftTab = findViewById(R.id.left_tv);
        rightTab = findViewById(R.id.right_tv);
        indicatorView = findViewById(R.id.indicator_view);
        viewPager = findViewById(R.id.viewpager);
        leftTab.setText(getLeftTitle());
        rightTab.setText(getRightTitle());
        // With only two pages, a limit of 1 keeps the page that isn't shown alive, so switching
        // tabs doesn't recreate it.
        viewPager.setOffscreenPageLimit(1);
    }

    protected void bindTabClicks() {
        // Passing false to setCurrentItem switches pages without the swipe animation; the
        // indicator still moves through onPageScrolled.
        leftTab.setOnClickListener(v -> {
            currentIndex = 0;
            viewPager.setCurrentItem(currentIndex, false);
        });
        rightTab.setOnClickListener(v -> {
            currentIndex = 1;
            viewPager.setCurrentItem(currentIndex, false);
        });
    }

    protected void setFragments(Fragment leftFragment, Fragment rightFragment) {
        // Clearing first keeps the list at two entries if setFragments is called again.
        fragments.clear();
        fragments.add(leftFragment);
        fragments.add(rightFragment);

        FragmentPagerAdapter pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }
        };

        viewPager.setAdapter(pagerAdapter);
        // Each call adds one more listener, so repeated calls to setFragments stack listeners on
        // the same pager.
        viewPager.addOnPageChangeListener(new PageChangeListener());
        viewPager.setCurrentItem(0);
    }

    protected abstract String getLeftTitle();

    protected abstract String getRightTitle();

    protected abstract Fragment getLeftFragment();

    protected abstract Fragment getRightFragment();

    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // On page 0 the indicator moves in step with the swipe: at positionOffset 0.5 it sits
            // 68dp to the right, half of the 136dp tab offset.
            if (position == 0) {
                indicatorView.setTranslationX(DensityUtil.dp2px(136.0F) * positionOffset);
            }
            if (position == 1) {
                // On page 1 the indicator is held at the full 136dp offset, under the right tab.
                indicatorView.setTranslationX(DensityUtil.dp2px(136.0F));
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Exactly one tab is marked selected, following whichever page the pager settled on,
            // whether it got there by a swipe or a tab click.
            leftTab.setSelected(position == 0);
            rightTab.setSelected(position == 1);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
}

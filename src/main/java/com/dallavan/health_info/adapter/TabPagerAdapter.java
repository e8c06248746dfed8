/*
 * Pages over two lists it keeps by reference: position i takes its fragment from fragments and its
 * tab title from titles. The two lists must therefore have the same length and order. The page
 * count comes from fragments alone, and a null list gives zero pages.
 */
package com.dallavan.health_info.adapter;

import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

public class TabPagerAdapter extends FragmentStatePagerAdapter {

    private List<android.support.v4.app.Fragment> fragments;
    private List<String> titles;

    public TabPagerAdapter(FragmentManager fm, List<android.support.v4.app.Fragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    // fragment shown on the page at the given position
    @Override
    public android.support.v4.app.Fragment getItem(int position) {
        if(fragments != null) {
            return fragments.get(position);
        }
        return null;
    }

    @Override
    public int getCount() {
        if(fragments != null) {
            return fragments.size();
        }
        return 0;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        if(titles != null) {
            return titles.get(position);
        }
        // Without titles, the tab label falls back to the FragmentStatePagerAdapter default.
        return super.getPageTitle(position);
    }
}

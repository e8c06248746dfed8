/*
 * ItemViewDelegateManager asks isForViewType to choose a delegate and later calls convert on the
 * same delegate, so both must give the same answer for an item and position.
 */
package com.dallavan.baselib.adapter.delegate;

import com.dallavan.baselib.adapter.AdapterViewHolder;

/**
 * One row type of a MultiTypeAdapter: its layout, which items it takes, and how it fills a row.
 */
public interface ItemViewDelegate<T> {
    int getLayoutId();

    boolean isForViewType(T item, int position);

    void convert(AdapterViewHolder holder, T item, int position);
}

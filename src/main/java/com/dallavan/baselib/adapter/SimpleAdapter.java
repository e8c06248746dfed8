/*
 * Specialises the delegate adapter to a single layout. It registers one delegate whose
 * isForViewType accepts every item, so every row inflates layoutId and is bound by the subclass's
 * three-argument convert.
 */
package com.dallavan.baselib.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import com.dallavan.baselib.adapter.delegate.ItemViewDelegate;

import java.util.List;

public abstract class SimpleAdapter<T> extends MultiTypeAdapter<T> {
    protected int layoutId;
    protected LayoutInflater inflater;

    public SimpleAdapter(final Context context, final int layoutId, List<T> mDatas) {
        super(context, mDatas);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.layoutId = layoutId;
        this.data = mDatas;
        this.addItemDelegate(new ItemViewDelegate<T>() {
            @Override
            public int getLayoutId() {
                return layoutId;
            }

            @Override
            public boolean isForViewType(T item, int position) {
                return true;
            }

            @Override
            public void convert(AdapterViewHolder holder, T t, int position) {
                SimpleAdapter.this.convert(holder, t, position);
            }
        });
    }

    /**
     * position is the holder's adapter position at bind time, passed through
     * MultiTypeAdapter.convert and the delegate manager.
     */
    protected abstract void convert(AdapterViewHolder holder, T item, int position);
}

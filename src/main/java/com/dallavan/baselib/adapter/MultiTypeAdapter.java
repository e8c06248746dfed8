/*
 * Drives a RecyclerView from a list of items and hands each item to whichever registered
 * ItemViewDelegate the ItemViewDelegateManager picks for it. The view type returned for a position
 * selects the delegate whose layout is inflated in onCreateViewHolder, and binding passes the item
 * to the manager's convert. Row clicks and long clicks are forwarded to itemClickListener, which
 * is read at click time, so it can be assigned after rows exist.
 */
package com.dallavan.baselib.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.dallavan.baselib.adapter.delegate.ItemViewDelegate;
import com.dallavan.baselib.adapter.delegate.ItemViewDelegateManager;

import java.util.List;

public class MultiTypeAdapter<T> extends RecyclerView.Adapter<AdapterViewHolder> {
    protected Context context;
    protected List<T> data;
    protected OnItemClickListener itemClickListener;
    protected ItemViewDelegateManager delegateManager;

    public MultiTypeAdapter(Context context, List<T> mDatas) {
        this.context = context;
        this.data = mDatas;
        this.delegateManager = new ItemViewDelegateManager<>();
    }

    @Override
    public int getItemViewType(int position) {
        // With no delegates registered, the base adapter's type (0) is used, and
        // onCreateViewHolder still asks the manager for that type's delegate.
        return !this.hasItemDelegates()?super.getItemViewType(position):this.delegateManager.getItemViewType(this.data.get(position), position);
    }

    @Override
    public AdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemViewDelegate delegate = this.delegateManager.getItemViewDelegate(viewType);
        int layoutId = delegate.getLayoutId();
        AdapterViewHolder holder = AdapterViewHolder.inflate(this.context, parent, layoutId);
        // onBindExtraView and setListeners run once per created holder, not once per bind, so work
        // placed there is not repeated as rows recycle.
        this.onBindExtraView(holder, holder.getItemView());
        this.setListeners(parent, holder, viewType);
        return holder;
    }

    public void convert(AdapterViewHolder holder, T t) {
        this.delegateManager.convert(holder, t, holder.getAdapterPosition());
    }

    protected void setListeners(final ViewGroup parent, final AdapterViewHolder viewHolder, int viewType) {
        if(this.isListenerEnabled(viewType)) {
            viewHolder.getItemView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(MultiTypeAdapter.this.itemClickListener != null) {
                        // The position is looked up at click time because the holder may now show
                        // a different item than when the listener was set. It can be
                        // RecyclerView.NO_POSITION for an item that was removed but not yet laid
                        // out.
                        int position = viewHolder.getAdapterPosition();
                        MultiTypeAdapter.this.itemClickListener.onItemClick(v, viewHolder, position);
                    }

                }
            });
            viewHolder.getItemView().setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if(MultiTypeAdapter.this.itemClickListener != null) {
                        int position = viewHolder.getAdapterPosition();
                        return MultiTypeAdapter.this.itemClickListener.onItemLongClick(v, viewHolder, position);
                    } else {
                        // Returning false leaves the long click unconsumed when no listener is
                        // set.
                        return false;
                    }
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(AdapterViewHolder holder, int position) {
        this.convert(holder, this.data.get(position));
    }

    @Override
    public int getItemCount() {
        return this.data.size();
    }

    /**
     * Returns the live list, so any change to it needs the matching notify call to reach the view.
     */
    public List<T> getData() {
        return this.data;
    }

    public MultiTypeAdapter addItemDelegate(ItemViewDelegate<T> itemViewDelegate) {
        this.delegateManager.addDelegate(itemViewDelegate);
        return this;
    }

    public MultiTypeAdapter addItemDelegateAt(int position, ItemViewDelegate<T> itemViewDelegate) {
        this.delegateManager.addDelegate(position, itemViewDelegate);
        return this;
    }

    protected boolean hasItemDelegates() {
        return this.delegateManager.getItemViewDelegateCount() > 0;
    }

    public void onBindExtraView(AdapterViewHolder holder, View itemView) {
    }

    /**
     * Subclasses override this to skip the click handlers for a given view type.
     */
    protected boolean isListenerEnabled(int viewType) {
        return true;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, RecyclerView.ViewHolder holder, int position);

        boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position);
    }
}

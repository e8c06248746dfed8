/*
 * Stores delegates in a SparseArrayCompat, which keeps its keys sorted, so "first" means the
 * delegate with the lowest view type. getItemViewType and convert scan in that same order. They
 * agree on the delegate for an item as long as each isForViewType answer stays stable between the
 * two calls.
 */
package com.dallavan.baselib.adapter.delegate;

import android.support.v4.util.SparseArrayCompat;

import com.dallavan.baselib.adapter.AdapterViewHolder;

/**
 * Keeps the delegates by view type; the first delegate that takes an item decides its type.
 */
public class ItemViewDelegateManager<T> {
    private final SparseArrayCompat<ItemViewDelegate<T>> delegates = new SparseArrayCompat<>();

    public int getItemViewDelegateCount() {
        return delegates.size();
    }

    public ItemViewDelegateManager<T> addDelegate(ItemViewDelegate<T> delegate) {
        // Uses the current count as the view type, so delegates added this way get 0, 1, 2 and so
        // on. After an explicit addDelegate(1, d), this call computes 1 again and throws.
        return addDelegate(delegates.size(), delegate);
    }

    public ItemViewDelegateManager<T> addDelegate(int viewType, ItemViewDelegate<T> delegate) {
        // Duplicates are rejected rather than silently replacing the earlier delegate.
        if (delegates.get(viewType) != null) {
            throw new IllegalArgumentException("A delegate is already registered for view type " + viewType);
        }
        delegates.put(viewType, delegate);
        return this;
    }

    public int getItemViewType(T item, int position) {
        for (int i = 0; i < delegates.size(); i++) {
            if (delegates.valueAt(i).isForViewType(item, position)) {
                return delegates.keyAt(i);
            }
        }
        // Every item must be claimed by some delegate, or the adapter has no row type to create.
        throw new IllegalArgumentException("No delegate takes the item at position " + position);
    }

    public ItemViewDelegate<T> getItemViewDelegate(int viewType) {
        // Gives null for a view type that was never registered.
        return delegates.get(viewType);
    }

    public void convert(AdapterViewHolder holder, T item, int position) {
        for (int i = 0; i < delegates.size(); i++) {
            ItemViewDelegate<T> delegate = delegates.valueAt(i);
            if (delegate.isForViewType(item, position)) {
                delegate.convert(holder, item, position);
                return;
            }
        }
        throw new IllegalArgumentException("No delegate takes the item at position " + position);
    }
}

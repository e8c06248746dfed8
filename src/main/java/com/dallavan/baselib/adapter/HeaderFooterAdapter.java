/*
 * Wraps another adapter and lays rows out as headers first, then the wrapped adapter's items, then
 * footers, shifting inner positions by the header count. Each header or footer view is stored
 * under a synthetic view type. getItemViewType returns that key, and onCreateViewHolder uses it to
 * wrap the stored view; all other types and bindings go to the wrapped adapter. In grids and
 * staggered grids, header and footer rows span the full width.
 */
package com.dallavan.baselib.adapter;

import android.support.v4.util.SparseArrayCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.dallavan.baselib.grid.SpanSizeHelper;

/**
 * <pre>
 *     desc   : header footer适配器
 * </pre>
 */
public class HeaderFooterAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Keys are 100000 plus insertion index for headers and 200000 plus index for footers. The
     * wrapped adapter's own view types must avoid these values, because onCreateViewHolder checks
     * both maps first.
     */
    private SparseArrayCompat<View> headers = new SparseArrayCompat<>();
    private SparseArrayCompat<View> footers = new SparseArrayCompat<>();
    private RecyclerView.Adapter wrappedAdapter;

    public HeaderFooterAdapter(RecyclerView.Adapter realAdapter) {
        this.wrappedAdapter = realAdapter;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (headers.get(viewType)!=null){
            return AdapterViewHolder.wrap(parent.getContext(),headers.get(viewType));
        }else if (footers.get(viewType)!=null){
            return AdapterViewHolder.wrap(parent.getContext(),footers.get(viewType));
        }else {
            return wrappedAdapter.onCreateViewHolder(parent,viewType);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderPosition(position)){
            // Keys grow with insertion, so keyAt(position) returns them in the order added.
            // Example with 2 headers, 5 items and 1 footer: position 0 is 100000, position 3 maps
            // to wrapped position 1, and position 7 gives footers.keyAt(0), which is 200000.
            return headers.keyAt(position);
        }else if (isFooterPosition(position)){
            return footers.keyAt(position-headerCount()-innerItemCount());
        }else {
            return wrappedAdapter.getItemViewType(position-headerCount());
        }
    }

    private int innerItemCount(){
        return wrappedAdapter.getItemCount();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header and footer views are shown as given and never bound.
        if (isHeaderPosition(position)){
            // noop
        }else if (isFooterPosition(position)){
            // noop
        }else {
            wrappedAdapter.onBindViewHolder(holder,position-headerCount());
        }
    }

    @Override
    public int getItemCount() {
        return headerCount()+footerCount()+innerItemCount();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView rv) {
        SpanSizeHelper.bindSpanSize(wrappedAdapter, rv, new SpanSizeHelper.SpanSizeCallback() {
            @Override
            public int getSpanSize(GridLayoutManager layoutManager, GridLayoutManager.SpanSizeLookup oldLookup, int position) {
                int type = getItemViewType(position);
                if (headers.get(type)!=null){
                    // header占满全宽
                    return layoutManager.getSpanCount();
                }else if (footers.get(type)!=null){
                    // footer占满全宽
                    return layoutManager.getSpanCount();
                }else {
                    // 里面的正常处理
                    if (oldLookup!=null){
                        // position is in outer coordinates; the previous lookup receives it minus
                        // the header count, so it sees its own item positions.
                        return oldLookup.getSpanSize(position-headerCount());
                    }else {
                        return 1;
                    }
                }
            }
        });
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        wrappedAdapter.onViewAttachedToWindow(holder);
        int position = holder.getLayoutPosition();
        // Only staggered grid params are changed; under a grid, the span lookup above already
        // covers headers and footers.
        if (isHeaderPosition(position)||isFooterPosition(position)){
            SpanSizeHelper.applyFullSpan(holder);
        }
    }

    private boolean isHeaderPosition(int position){
        return position < headerCount();
    }

    private boolean isFooterPosition(int position){
        return position >=headerCount()+innerItemCount();
    }

    public void addHeader(View header){
        // Adding does not call any notify method; the key is the current header count plus 100000.
        headers.put(headers.size() + 100000, header);
    }

    public void addFooter(View footer){
        footers.put(footers.size() + 200000, footer);
    }

    public int headerCount(){
        return headers.size();
    }

    public int footerCount(){
        return footers.size();
    }

}

/*
 * Wraps another adapter and appends one loading row after its items while a loading layout or view
 * is configured. That row uses a reserved view type, and binding it calls
 * LoadMoreListener.onLoadMore, so the next page is requested whenever the row is bound as it
 * scrolls into view. hideLoadMore removes the row and refreshes the list, and useDefaultLayout
 * puts the default layout back. In grids and staggered grids the loading row spans the full width.
 */
package com.dallavan.baselib.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.dallavan.baselib.R;
import com.dallavan.baselib.grid.SpanSizeHelper;

/**
 * <pre>
 *     desc   : 加载更多适配器
 * </pre>
 */
public class LoadMoreAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private RecyclerView.Adapter wrappedAdapter;
    private LoadMoreListener listener;
    private int loadingLayoutRes;
    private View loadingView;

    public LoadMoreAdapter(RecyclerView.Adapter realAdapter) {
        this.wrappedAdapter = realAdapter;

        useDefaultLayout();
    }

    private boolean hasLoadMoreView(){
        // The row exists while either a view or a nonzero layout res is set; the constructor sets
        // the default layout, so the row starts present.
        return loadingView!=null ||loadingLayoutRes!=0;
    }

    private boolean isLoadMorePosition(int position){
        // Any position at or past the wrapped count is the loading row. Example: 10 items give a
        // count of 11, and position 10 is the loading row; after hideLoadMore the count is 10.
        return hasLoadMoreView()&&position >= wrappedAdapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (isLoadMorePosition(position)){
            return Integer.MAX_VALUE - 2; //定义加载更多布局的type
        }else {
            return wrappedAdapter.getItemViewType(position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The wrapped adapter must not use this view type itself, or its rows would get the
        // loading layout.
        if (viewType==Integer.MAX_VALUE-2){
            return loadingView!=null?AdapterViewHolder.wrap(parent.getContext(),loadingView):AdapterViewHolder.inflate(parent.getContext(),parent,loadingLayoutRes);
        }else {
            return wrappedAdapter.onCreateViewHolder(parent,viewType);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isLoadMorePosition(position)){
            if (listener !=null){
                // This fires on each bind of the loading row, so every rebind of that row calls
                // the listener again.
                listener.onLoadMore();
            }
        }else {
            wrappedAdapter.onBindViewHolder(holder,position);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView rv) {
        SpanSizeHelper.bindSpanSize(wrappedAdapter, rv, new SpanSizeHelper.SpanSizeCallback() {
            @Override
            public int getSpanSize(GridLayoutManager layoutManager, GridLayoutManager.SpanSizeLookup oldLookup, int position) {
                if (isLoadMorePosition(position)){
                    return layoutManager.getSpanCount();
                }else {
                    if (oldLookup!=null){
                        // Positions need no shift here, since the loading row comes after every
                        // wrapped item.
                        return oldLookup.getSpanSize(position);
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
        if (isLoadMorePosition(holder.getLayoutPosition())){
            setFullSpan(holder);
        }
    }

    private void setFullSpan(RecyclerView.ViewHolder holder){
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        if (layoutParams!=null&&layoutParams instanceof StaggeredGridLayoutManager.LayoutParams){
            ((StaggeredGridLayoutManager.LayoutParams) layoutParams).setFullSpan(true);
        }
    }

    @Override
    public int getItemCount() {
        return wrappedAdapter.getItemCount()+(hasLoadMoreView()?1:0);
    }

    public interface LoadMoreListener{
        void onLoadMore();
    }

    public LoadMoreAdapter setListener(LoadMoreListener listener) {
        // A null listener is ignored, so an existing listener cannot be cleared this way.
        if (listener!=null){
            this.listener = listener;
        }
        return LoadMoreAdapter.this;
    }

    public LoadMoreAdapter setLayoutRes(int layoutRes){
        // Does not notify the adapter; hideLoadMore adds the notify call itself.
        this.loadingLayoutRes = layoutRes;
        return LoadMoreAdapter.this;
    }

    public void useDefaultLayout(){
        setLayoutRes(R.layout.base_list_loading_more);
    }

    public void hideLoadMore(){
        setLayoutRes(0);
        notifyDataSetChanged();
    }

    public RecyclerView.Adapter getWrappedAdapter() {
        return wrappedAdapter;
    }
}

/*
 * Static helpers that let wrapper adapters give their own rows a full-width span. bindSpanSize
 * replaces a GridLayoutManager's span lookup with one that asks a callback and passes along the
 * lookup it replaced. applyFullSpan marks a row full span under a StaggeredGridLayoutManager, and
 * other layout managers keep their span settings.
 */
package com.dallavan.baselib.grid;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.ViewGroup;

/**
 * <pre>
 *     desc   : GridLayoutManager.SpanSizeLookup辅助类（适配器对于不同位置有不同的SpanSize逻辑的，都可以借助该类，例如添加头部和尾部）
 * </pre>
 */
public class SpanSizeHelper {

    /**
     * 接管GridLayoutManager的SpanSizeLookup逻辑
     */
    public static void bindSpanSize(RecyclerView.Adapter adapter, RecyclerView rv, final SpanSizeCallback callback){
        // The inner adapter is attached first so it can install its own lookup before this one
        // captures it. With LoadMoreAdapter wrapping HeaderFooterAdapter, the outer callback
        // receives the header-footer lookup as oldLookup and defers to it.
        adapter.onAttachedToRecyclerView(rv);
        RecyclerView.LayoutManager layoutManager = rv.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager){
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            // Captured once at binding time, so the new lookup keeps delegating to whichever
            // lookup was installed just before it.
            final GridLayoutManager.SpanSizeLookup spanSizeLookup = gridLayoutManager.getSpanSizeLookup();
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return callback.getSpanSize(gridLayoutManager,spanSizeLookup,position);
                }
            });
            gridLayoutManager.setSpanCount(gridLayoutManager.getSpanCount());
        }
    }

    /**
     * 实现StaggeredGridLayoutManager的全屏逻辑
     */
    public static void applyFullSpan(RecyclerView.ViewHolder holder){
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        if (layoutParams!=null&&layoutParams instanceof StaggeredGridLayoutManager.LayoutParams){
            ((StaggeredGridLayoutManager.LayoutParams) layoutParams).setFullSpan(true);
        }
    }

    /**
     * 各种适配器特殊SpanSize的整合接口，所有命中方法的position的spanSize都可在getSpanSize方法中设置
     */
    public interface SpanSizeCallback{
        /**
         * 固定position的SpanSize
         * @param oldLookup 旧的SpanSizeLookup
         */
        int getSpanSize(GridLayoutManager layoutManager, GridLayoutManager.SpanSizeLookup oldLookup, int position);
    }

}

/*
 * Wraps one RecyclerView row view and caches its child views by id in a SparseArray, so repeated
 * binds skip findViewById. Each setter resolves its child through findView and returns the holder,
 * so a bind can chain calls such as setText(...).setVisible(...).
 */
package com.dallavan.baselib.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class AdapterViewHolder extends RecyclerView.ViewHolder {
    private SparseArray<View> views;
    private View itemView;
    private Context context;

    public AdapterViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        this.itemView = itemView;
        // There is one cache per holder, and because RecyclerView reuses holders, the cached views
        // stay valid across binds of different items.
        this.views = new SparseArray<>();
    }

    public static AdapterViewHolder wrap(Context context, View view) {
        return new AdapterViewHolder(context, view);
    }

    /**
     * attachToRoot is false, so the parent supplies layout params but the RecyclerView itself
     * attaches the row later.
     */
    public static AdapterViewHolder inflate(Context context, ViewGroup parent, int layoutId) {
        View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new AdapterViewHolder(context, itemView);
    }

    // Looks up a child view once and caches it by id
    public <T extends View> T findView(int viewId) {
        // A miss stores whatever findViewById returns, including null, and a stored null reads as
        // a miss again, so an id absent from the row is searched for on every call. The cast is
        // unchecked, so asking for the wrong type fails with ClassCastException at the caller's
        // assignment.
        View view = this.views.get(viewId);
        if(view == null) {
            view = this.itemView.findViewById(viewId);
            this.views.put(viewId, view);
        }

        return (T) view;
    }

    public View getItemView() {
        return this.itemView;
    }

    /**
     * Like every setter below, this throws NullPointerException if viewId is not in this row's
     * layout.
     */
    public AdapterViewHolder setText(int viewId, CharSequence text) {
        TextView view = this.findView(viewId);
        view.setText(text);
        return this;
    }

    public AdapterViewHolder setImageResource(int viewId, int resId) {
        ImageView view = this.findView(viewId);
        view.setImageResource(resId);
        return this;
    }

    public AdapterViewHolder setImageDrawable(int viewId, Drawable drawable) {
        ImageView view = this.findView(viewId);
        view.setImageDrawable(drawable);
        return this;
    }

    public AdapterViewHolder setBackgroundResource(int viewId, int resId) {
        View view = this.findView(viewId);
        view.setBackgroundResource(resId);
        return this;
    }

    public AdapterViewHolder setTextColor(int viewId, int textColor) {
        TextView view = this.findView(viewId);
        view.setTextColor(textColor);
        return this;
    }

    public AdapterViewHolder setVisible(int viewId, boolean visible) {
        View view = this.findView(viewId);
        // GONE rather than INVISIBLE, so a hidden view also gives up its layout space.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public AdapterViewHolder setOnClickListener(int viewId, View.OnClickListener ocl) {
        View view = this.findView(viewId);
        view.setOnClickListener(ocl);
        return this;
    }


    /**
     * Returns the same view as getItemView.
     */
    public View getConvertView() { return itemView; }
}

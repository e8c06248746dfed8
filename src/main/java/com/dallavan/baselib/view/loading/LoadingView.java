/*
 * Switches one content view among four states: spinner, content, empty message and error message.
 * It does this by toggling a ProgressBar and a TextView layered over the content in the same
 * FrameLayout. The constructor needs content to already have a parent. An optional
 * SwipeRefreshLayout makes a pull-to-refresh load keep the content shown, and hideLoading also
 * stops that layout's spinner.
 */
package com.dallavan.baselib.view.loading;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载状态：加载中、内容、空、出错（点击重试）。The state views lie over the content inside its
 * FrameLayout parent; any other parent gets the content wrapped in a FrameLayout first.
 */
public class LoadingView {
    private static final String EMPTY_TEXT = "暂无数据";
    private static final String ERROR_TEXT = "加载失败，点击重试";

    private final View content;
    private final ProgressBar progressBar;
    private final TextView messageView;
    private SwipeRefreshLayout refreshLayout;
    private View.OnClickListener retryListener;

    public LoadingView(View content) {
        this.content = content;
        ViewGroup parent = (ViewGroup) content.getParent();
        if (!(parent instanceof FrameLayout)) {
            FrameLayout frame = new FrameLayout(content.getContext());
            // The frame takes the content's index and layout params, so the content's slot in the
            // old parent is kept, and the content then fills the frame.
            int index = parent.indexOfChild(content);
            parent.removeView(content);
            parent.addView(frame, index, content.getLayoutParams());
            frame.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            parent = frame;
        }
        progressBar = new ProgressBar(content.getContext());
        progressBar.setVisibility(View.GONE);
        // It is added after the content, so the FrameLayout draws it on top.
        parent.addView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        messageView = new TextView(content.getContext());
        messageView.setGravity(Gravity.CENTER);
        messageView.setVisibility(View.GONE);
        messageView.setOnClickListener(v -> {
            // Only the error text retries, so tapping the empty message does nothing. The shown
            // text is the only record of which message state is on.
            if (ERROR_TEXT.contentEquals(messageView.getText()) && retryListener != null) {
                retryListener.onClick(v);
            }
        });
        parent.addView(messageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void showLoading() {
        messageView.setVisibility(View.GONE);
        // While a pull-to-refresh runs, its own spinner stands in, so the content stays visible
        // and the progress bar stays hidden.
        if (refreshLayout == null || !refreshLayout.isRefreshing()) {
            progressBar.setVisibility(View.VISIBLE);
            // a full-page loading: the content (and a list's load-more row) waits for the answer
            content.setVisibility(View.GONE);
        }
    }

    public void showContent() {
        progressBar.setVisibility(View.GONE);
        messageView.setVisibility(View.GONE);
        content.setVisibility(View.VISIBLE);
    }

    public void showEmpty() {
        showEmpty(EMPTY_TEXT);
    }

    public void showEmpty(String text) {
        showMessage(text);
    }

    public void showError() {
        showMessage(ERROR_TEXT);
    }

    private void showMessage(String text) {
        // Runs first so that a spinner that is still up, or a refresh in progress, ends. Any
        // content it restores is then made INVISIBLE again just below.
        hideLoading();
        messageView.setText(text);
        messageView.setVisibility(View.VISIBLE);
        // no earlier rows stay behind the message
        content.setVisibility(View.INVISIBLE);
    }

    public void hideLoading() {
        // Content comes back only when this view's own spinner was up, meaning showLoading had
        // hidden it. A refresh-only load never hid it.
        if (progressBar.getVisibility() == View.VISIBLE) {
            content.setVisibility(View.VISIBLE);
        }
        progressBar.setVisibility(View.GONE);
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    /** the content was given to the constructor */
    public void setContentView(View content) {
    }

    /**
     * Receives the tapped message view when the error message is tapped; null turns retry off.
     */
    public void setRetryListener(View.OnClickListener listener) {
        retryListener = listener;
    }

    /**
     * It may be null; with none set, every showLoading is a full-page load.
     */
    public void setRefreshLayout(SwipeRefreshLayout layout) {
        refreshLayout = layout;
    }
}

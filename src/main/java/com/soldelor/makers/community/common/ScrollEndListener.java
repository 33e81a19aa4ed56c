/*
 * Fires a one-shot "load more" callback when a RecyclerView scrolls near its end. Either
 * setListener or setGridListener attaches a scroll listener that reads positions from the stored
 * layout manager, calls onLoadMore and then sets the loading flag. That flag blocks further calls
 * until the caller clears it with setMoreLoading(false). Both attach methods overwrite the same
 * layout manager field, so a second call also redirects listeners attached earlier.
 */
package com.soldelor.makers.community.common;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public final class ScrollEndListener {

    private final OnLoadMoreListener onLoadMoreListener;

    /**
     * Set true right after each callback and cleared only through setMoreLoading, so each approach
     * to the end triggers at most one load.
     */
    private boolean isMoreLoading;
    private LinearLayoutManager mLinearLayoutManager;
    private int firstVisibleItem;
    private int visibleItemCount;
    private int totalItemCount;
    private int lastVisibleItem;
    /**
     * How many items, or rows in grid mode, before the end the callback fires; the constructor
     * fixes it at 1.
     */
    private int visibleThreshold;

    public interface OnLoadMoreListener {

        void onLoadMore();
    }


    public ScrollEndListener(OnLoadMoreListener onLoadMoreListener) {

        this.onLoadMoreListener = onLoadMoreListener;
        this.visibleThreshold = 1;
    }

    public final OnLoadMoreListener getOnLoadMoreListener() {
        return onLoadMoreListener;
    }

    public final boolean isMoreLoading() {
        return isMoreLoading;
    }

    public final void setGridListener(RecyclerView view, LinearLayoutManager linearLayoutManager, final int spanCount) {
        this.mLinearLayoutManager = linearLayoutManager;
        view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = mLinearLayoutManager.getItemCount();
                lastVisibleItem = mLinearLayoutManager.findLastVisibleItemPosition();
                // Compares grid rows rather than item positions
                if (!isMoreLoading() && lastVisibleItem / spanCount >= (totalItemCount - 1) / spanCount - visibleThreshold) {
                    OnLoadMoreListener listener = getOnLoadMoreListener();
                    if (listener != null)
                        listener.onLoadMore();
                    setMoreLoading(true);
                }
            }
        });

    }

    public final void setListener(RecyclerView view, LinearLayoutManager linearLayoutManager) {

        this.mLinearLayoutManager = linearLayoutManager;

        view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                visibleItemCount = recyclerView.getChildCount();
                totalItemCount = mLinearLayoutManager.getItemCount();
                firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();
                lastVisibleItem = mLinearLayoutManager.findLastVisibleItemPosition();

                if (!isMoreLoading()) {

                    // Fires once the first visible position is within the threshold of the final
                    // screenful: with 20 items and 5 on screen, this happens at first position 14
                    // or later.
                    if (totalItemCount - visibleItemCount <= firstVisibleItem + visibleThreshold) {

                        OnLoadMoreListener listener = getOnLoadMoreListener();
                        if (listener != null)
                            listener.onLoadMore();

                        setMoreLoading(true);
                    }
                }
            }
        });

    }

    public final void setMoreLoading(boolean isMoreLoading) {
        this.isMoreLoading = isMoreLoading;
    }
}

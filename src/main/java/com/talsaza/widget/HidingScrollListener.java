/*
 * Scroll listener that tracks a shown or hidden state for surrounding controls from scroll
 * direction, and asks for more data as the end of the list nears. Each onScrolled reads the
 * visible window from the layout manager, updates controlsVisible from the distance scrolled, then
 * calls onLoadMore when the visible window comes within visibleThreshold items of the end. The
 * loading flag allows one call per load. It is cleared when the item count grows or a new drag
 * starts.
 */
package com.talsaza.widget;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;

public abstract class HidingScrollListener extends RecyclerView.OnScrollListener {
    public static final String TAG = HidingScrollListener.class.getSimpleName();
    /**
     * Snapshot of the layout manager, taken on each onScrolled.
     */
    private int firstVisibleItem = 0, totalItemCount = 0, visibleItemCount = 0;

    /**
     * Item count recorded when a load was last triggered or finished. A larger count marks the
     * pending load as done.
     */
    private int previousTotal = 0;
    /**
     * Pixels scrolled in the direction that would flip controlsVisible, reset to 0 on each flip.
     */
    private int scrolledDistance = 0;
    private int visibleThreshold = 6;
    private boolean controlsVisible = true;
    private boolean loading = false;
    private boolean loadMoreEnabled = true;

    public abstract void onLoadMore();

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        RecyclerView.LayoutManager layoutManager = recyclerView
                .getLayoutManager();

        this.visibleItemCount = layoutManager.getChildCount();
        this.totalItemCount = layoutManager.getItemCount();

        if (layoutManager instanceof LinearLayoutManager) {
            this.firstVisibleItem = ((LinearLayoutManager) layoutManager)
                    .findFirstVisibleItemPosition();
        } else if (layoutManager instanceof GridLayoutManager) {
            this.firstVisibleItem = ((GridLayoutManager) layoutManager)
                    .findFirstVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            // Uses the first span's entry from the per-span array of first visible positions.
            this.firstVisibleItem = ((StaggeredGridLayoutManager) layoutManager).findFirstVisibleItemPositions(null)[0];
        } else {
            throw new RuntimeException(
                    "Unsupported LayoutManager used. Valid ones are LinearLayoutManager, GridLayoutManager and StaggeredGridLayoutManager");
        }
        Log.d(TAG, "firstVisibleItem:" + firstVisibleItem + ",visibleItemCount:"
                + visibleItemCount + ",totalItemCount:" + totalItemCount);

        // 控件的显示逻辑，可自行扩展
        if (firstVisibleItem == 0) {
            // header
            if (!controlsVisible) {
                controlsVisible = true;
            }
        } else if (scrolledDistance > 20 && controlsVisible) {
            // hide controls
            controlsVisible = false;
            // The check runs before this call's dy is added. With 8px steps the controls hide on
            // the fourth call, once 24px has built up.
            scrolledDistance = 0;
        } else if (scrolledDistance < -20 && !controlsVisible) {
            // show controls
            controlsVisible = true;
            scrolledDistance = 0;
        }

        // 滚动状态累计，上下分开计数
        if ((controlsVisible && dy > 0) || (!controlsVisible && dy < 0)) {
            // Counts only scrolling that would flip the state: down while shown, up while hidden.
            scrolledDistance += dy;
        }

        // A pending load counts as finished once the total item count grows, or once a new drag
        // starts (onScrollStateChanged), so a load that failed or added nothing is asked again.
        if (loading && totalItemCount > previousTotal) {
            loading = false;
            previousTotal = totalItemCount;
        }
        // For example, first 10, 5 visible and 20 total gives 10 + 5 + 6 = 21 >= 20, so a load
        // starts. With an empty list the test holds at once.
        if ((visibleItemCount + (firstVisibleItem) + visibleThreshold) >= totalItemCount) {
            if (loadMoreEnabled && !loading) {
                // load more
                onLoadMore();
                loading = true;
            }
            // Updated even when no load starts, so only growth past this count ends a pending
            // load.
            previousTotal = totalItemCount;
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            loading = false;
        }
    }
}

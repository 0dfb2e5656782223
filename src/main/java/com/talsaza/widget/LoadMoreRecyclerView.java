/*
 * RecyclerView that installs its own HidingScrollListener at construction and forwards its
 * load-more calls to an optional OnLoadMoreListener. Every constructor runs init, which also turns
 * off item animations.
 */
package com.talsaza.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;

public class LoadMoreRecyclerView extends RecyclerView {
    public static final String TAG = LoadMoreRecyclerView.class.getSimpleName();

    /**
     * The override keeps the super call, so a new drag still clears the listener's loading flag.
     */
    HidingScrollListener scrollListener = new HidingScrollListener() {

        @Override
        public void onLoadMore() {
            Log.d(TAG, "onLoadMore:");
            // With no listener set the call is dropped. HidingScrollListener still marks a load
            // pending until the count grows or a drag starts.
            if (loadMoreListener != null){
                loadMoreListener.onLoadMore();
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            Log.d(TAG, "onScrollStateChanged:" + newState);
        }

    };

    private OnLoadMoreListener loadMoreListener;

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
    }

    public LoadMoreRecyclerView(Context context) {
        super(context);
        init();
    }

    public LoadMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoadMoreRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void init() {
        addOnScrollListener(scrollListener);
        // Setting the animator to null means item changes appear without animation.
        setItemAnimator(null);
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}

/*
 * Base adapter that places an optional header before the data and a load-more footer after it, and
 * maps each adapter position to a view type. getItemViewType decides the type. onCreateViewHolder
 * builds the header through createHeaderViewHolder, the footer from list_footer_view and items
 * through the subclass, and onBindViewHolder routes binding by the same type. The footer shows a
 * progress indicator, a retry row or neither according to footerState, and its retry button
 * forwards to retryListener. Subclasses supply item holders and binding, and must notify the
 * adapter themselves after changing items or footer state.
 */
package com.talsaza.widget;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.LinearLayout;

import com.talsaza.R;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final String TAG = BaseRecyclerViewAdapter.class.getSimpleName();
    /**
     * When true, position 0 is the header and every data item sits one position later.
     */
    protected boolean hasHeader = false;
    /**
     * On by default, so the last position is the footer and getItemCount is one more than the data
     * size.
     */
    protected boolean hasFooter = true;
    protected View headerView = null;
    protected View footerView = null;
    /**
     * Raw list shared with subclasses. It stays null until addItems runs, and getDataCount treats
     * null as empty.
     */
    public List items;
    private OnReTryListener retryListener;
    /**
     * One of FooterViewHolder's STATUS_ constants, read only when the footer binds.
     */
    private int footerState = FooterViewHolder.STATUS_INDICATOR_ONLY;
    private int animationDuration = 300;
    private Interpolator interpolator = new DecelerateInterpolator();

    public interface OnReTryListener {
        public void onRetry();
    }

    @Override
    public int getItemCount() {
        // For example, 3 items with a header and footer give 5 positions: header at 0, items at 1
        // to 3 and footer at 4.
        return getDataCount() + getExtraCount();
    }

    /**
     * Receives the adapter position, so with a header the data index is position - 1.
     */
    public abstract void bindItemViewHolder(RecyclerView.ViewHolder holder, int position);

    public RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent) {
        // Returns null by default. A subclass that sets hasHeader must return a holder here,
        // because onCreateViewHolder passes this result on unchanged.
        return null;
    }

    public abstract RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType);

    public boolean hasHeader() {
        return hasHeader;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Log.d(TAG, "onBindViewHolder:" + position);

        // Uses the same type mapping as onCreateViewHolder, so the holder each binder casts
        // matches the holder built for that type.
        switch (getItemViewType(position)) {
            case 1:
                bindHeaderViewHolder(holder, position);
                break;
            case 2:
                bindFooterViewHolder(holder, position);
                break;
            case 0:
            case 4:
            case 5:
                bindItemViewHolder(holder, position);
                break;
            default:
                break;
        }
    }

    public void bindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    protected void bindFooterViewHolder(RecyclerView.ViewHolder holder, int position) {
        FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
        // With no data both rows are hidden whatever the state, so an empty list shows a blank
        // footer.
        if (getDataCount() == 0) {
            footerViewHolder.getIndicatorContainer().setVisibility(View.GONE);
            footerViewHolder.getTryAgainContainer().setVisibility(View.GONE);
        } else {
            if (footerState == FooterViewHolder.STATUS_INDICATOR_ONLY) {
                footerViewHolder.getIndicatorContainer().setVisibility(View.VISIBLE);
                footerViewHolder.getTryAgainContainer().setVisibility(View.GONE);
            } else if (footerState == FooterViewHolder.STATUS_TRY_AGAIN) {
                footerViewHolder.getIndicatorContainer().setVisibility(View.GONE);
                footerViewHolder.getTryAgainContainer().setVisibility(View.VISIBLE);
            } else if (footerState == FooterViewHolder.STATUS_NORMAL) {
                footerViewHolder.getIndicatorContainer().setVisibility(View.GONE);
                footerViewHolder.getTryAgainContainer().setVisibility(View.GONE);
            }
        }
        // The listener is set again on every bind and reads retryListener at click time, so it
        // calls whatever listener is current then.
        footerViewHolder.getTryAgainButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (retryListener != null) {
                    retryListener.onRetry();
                }
            }
        });
    }

    /**
     * Appends without notifying, so call notifyDataSetChanged or a range notify afterwards.
     */
    public void addItems(List<? extends Object> items) {
        if (this.items == null) {
            this.items = new ArrayList();
        }

        this.items.addAll(items);
    }

    /**
     * View types: 0, 4 and 5 are items, 1 is the header, 2 the footer and 3 gets no view holder.
     */
    @Override
    public int getItemViewType(int position) {
        int type = 2;
        // With no data the count covers only the header and footer, so the header takes position 0
        // and the footer follows it, or the footer takes 0 when there is no header.
        if (getDataCount() == 0) {
            if (position == 0) {
                // When empty with both header and footer, position 0 is the header and 1 the
                // footer.
                if (hasFooter() && hasHeader()) {
                    // no data, footer, header
                    type = 1;
                } else if (!hasFooter() && hasHeader()) {
                    // no data, header
                    type = 1;
                } else if (hasFooter() && !hasHeader()) {
                    // no data, footer
                    type = 2;
                } else {
                    // no data
                    type = 3;
                }
            } else if (position == 1) {
                if (hasFooter() && hasHeader()) {
                    // no data, footer, header
                    type = 2;
                } else if (!hasFooter() && hasHeader()) {
                    // no data, header
                    type = 3;
                } else if (hasFooter() && !hasHeader()) {
                    // no data, footer
                    type = 3;
                } else {
                    // no data
                    type = 3;
                }
            } else {
                type = 3;
            }
        } else if (getDataCount() > 0) {
            // The footer is checked first. With data and no header, position 0 is an item: 2 items
            // and a footer give types 0, 0, 2.
            if (position == getItemCount() - 1 && hasFooter()) {
                type = 2;
            } else if (position == 0 && hasHeader()) {
                type = 1;
            } else {
                type = 0;
            }
        } else {
            // Reached only when getDataCount returns a negative value.
            type = 0;
        }
        return type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        Log.d(TAG, "onCreateViewHolder:" + viewType);
        if (viewType == 1) {
            // header
            viewHolder = createHeaderViewHolder(parent);
        } else if (viewType == 2) {
            // footer
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.list_footer_view, parent, false);
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // Only a staggered grid gets full span here, which makes the footer cross every
            // column. Grid and linear params are left as inflated.
            if (layoutParams instanceof GridLayoutManager.LayoutParams) {
                Log.d(TAG, "GridLayoutManager.LayoutParams");
            } else if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
                Log.d(TAG, "StaggeredGridLayoutManager.LayoutParams");
                ((StaggeredGridLayoutManager.LayoutParams) layoutParams).setFullSpan(true);
            } else {
                Log.d(TAG, "LinearLayout.LayoutParams");
            }
            view.setLayoutParams(layoutParams);
            viewHolder = new FooterViewHolder(view);
        } else if (viewType == 0
                || viewType == 4
                || viewType == 5) {
            viewHolder = createItemViewHolder(parent, viewType);
        }
        // Stays null for type 3 and any other unlisted type.
        return viewHolder;
    }

    public void clearItems() {
        if (items != null) {
            // Clears the same list object in place without notifying.
            items.clear();
        }
    }

    /**
     * Gives 0, 1 or 2, one slot each for the header and the footer.
     */
    protected int getExtraCount() {
        int m = 0;
        if (hasHeader()) {
            m++;
        }
        if (hasFooter()) {
            m++;
        }
        return m;
    }

    public final boolean hasFooter() {
        return hasFooter;
    }

    public int getDataCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Takes effect when the footer is next bound, so notify the footer position to redraw it.
     */
    public void setFooterState(int footerState) {
        this.footerState = footerState;
    }

    /**
     * Holds the footer's indicator row and retry row, of which the adapter shows at most one, plus
     * the retry button.
     */
    static class FooterViewHolder extends RecyclerView.ViewHolder {
        public final static int STATUS_INDICATOR_ONLY = 0;
        public final static int STATUS_NORMAL = 1;
        public final static int STATUS_TRY_AGAIN = 2;
        private final Button tryAgainButton;
        private final LinearLayout tryAgainContainer;
        private final LinearLayout indicatorContainer;
        private View view;

        public FooterViewHolder(View v) {
            super(v);
            view = v;
            tryAgainContainer = (LinearLayout) v.findViewById(R.id.footer_try_again_container);
            indicatorContainer = (LinearLayout) v.findViewById(R.id.footer_indicator_container);
            tryAgainButton = (Button) v.findViewById(R.id.footer_try_again_button);
        }

        public Button getTryAgainButton() {
            return tryAgainButton;
        }

        public LinearLayout getTryAgainContainer() {
            return tryAgainContainer;
        }

        public LinearLayout getIndicatorContainer() {
            return indicatorContainer;
        }
    }
}

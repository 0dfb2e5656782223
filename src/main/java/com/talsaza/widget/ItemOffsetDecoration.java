/*
 * Item decoration that sets per-item insets from fixed left, top, right and bottom offsets, with
 * special layouts chosen by full-span flags or by the layout manager's orientation. When
 * fullSpanFlags has entries, flagged positions get negative side offsets and every other item gets
 * the plain offsets. Otherwise, with handleLayout on, vertical lists split items by even and odd
 * position and horizontal lists treat position 0 apart. Without handleLayout, or for an
 * orientation that is neither constant, every item gets the plain offsets.
 */
package com.talsaza.widget;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

public class ItemOffsetDecoration extends RecyclerView.ItemDecoration {

    /**
     * Base offsets in pixels, set through setOffsets. Several branches negate them.
     */
    private int left;
    private int top;
    private int right;
    private int bottom;
    /**
     * Overwritten only on the handleLayout path.
     */
    private int orientation = GridLayoutManager.VERTICAL;
    /**
     * Top inset for every item on the vertical handleLayout path, used in place of top.
     */
    private int spacing;
    /**
     * Indexed by adapter position. A true entry makes that item cancel the side offsets.
     */
    private boolean[] fullSpanFlags;
    /**
     * On the vertical handleLayout path this removes one side inset per item: even positions lose
     * left and odd positions lose right.
     */
    private boolean flushEdges = false;
    private boolean handleLayout = false;

    public ItemOffsetDecoration(boolean handleLayout) {
        this.handleLayout = handleLayout;
    }


    private void prepareItem(View view) {
    }

    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    public void setOffsets(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                    RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (fullSpanFlags != null && fullSpanFlags.length > 0) {
            int pos = parent.getChildAdapterPosition(view);
            // Unflagged positions, and those past the array, fall through to the plain offsets at
            // the end.
            if (pos < fullSpanFlags.length) {
                for (int i = 0; i < fullSpanFlags.length; i++) {
                    if (i == pos && fullSpanFlags[i]) {
                        prepareItem(view);
                        // Negative side insets widen the item by left and right, with no vertical
                        // inset.
                        outRect.set(-left, 0, -right, 0);
                        return;
                    }
                }
            }
        } else {
            if (handleLayout) {
                // The orientation is read again on every call, so a replaced layout manager is
                // picked up.
                if (layoutManager instanceof LinearLayoutManager) {
                    orientation = ((LinearLayoutManager) layoutManager)
                            .getOrientation();
                } else if (layoutManager instanceof GridLayoutManager) {
                    orientation = ((GridLayoutManager) layoutManager).getOrientation();
                } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                    orientation = ((StaggeredGridLayoutManager) layoutManager)
                            .getOrientation();
                } else {
                    throw new RuntimeException(
                            "Unsupported LayoutManager used. Valid ones are LinearLayoutManager, GridLayoutManager and StaggeredGridLayoutManager");
                }

                int pos = parent.getChildAdapterPosition(view);
                if (orientation == GridLayoutManager.VERTICAL) {
                    // VERTICAL
                    prepareItem(view);
                    // Example with left 8, right 8, spacing 4, bottom 4 and flushEdges on:
                    // position 2 gets (0, 4, 8, 4) and position 3 gets (8, 4, 0, 4).
                    if (pos % 2 == 0) {
                        if (flushEdges) {
                            outRect.set(0, spacing, right, bottom);
                        } else {
                            // Without flushEdges, parity makes no difference and both cases get
                            // negative sides.
                            outRect.set(-left, spacing, -right, bottom);
                        }
                    } else {
                        if (flushEdges){
                            outRect.set(left, spacing, 0, bottom);
                        }else{
                            outRect.set(-left, spacing, -right, bottom);
                        }
                    }
                    return;

                } else if (orientation == GridLayoutManager.HORIZONTAL) {
                    // HORIZONTAL
                    if (pos == 0) {
                        // Position 0 has no left inset. Every later item has a left inset but no
                        // right, and all have negative top and bottom.
                        outRect.set(0, -top, right, -bottom);
                    } else {
                        outRect.set(left, -top, 0, -bottom);
                    }
                    return;

                }
            }
        }


        // Reached for unflagged full-span positions, when handleLayout is off, or for an
        // orientation that is neither constant.
        outRect.set(left, top, right, bottom);
    }

    public void setFlushEdges(boolean flushEdges) {
        this.flushEdges = flushEdges;
    }
}

/*
 * Turns RecyclerView scroll and attach events into page events for one listener. Each scroll step
 * records its signed delta in mDrift; the child-detach listener reads that sign to tell which way
 * a page left, and onScrollStateChanged asks the snap helper which page a scroll settled on.
 * mRecyclerView, the snap helper and the attach listener are all set up in onAttachedToWindow, so
 * no page event fires before the manager is attached. Events that occur while no listener is set
 * are dropped, not queued.
 */
package com.si.mojemoj_indianshortvideoapp.helper;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A LinearLayoutManager that shows one page at a time: a PagerSnapHelper settles every scroll on a
 * page, and the listener hears when the first page is attached, a page is selected, and a page
 * leaves.
 */
public class ViewPagerLayoutManager extends LinearLayoutManager {
    /**
     * Last requested scroll delta in pixels, positive toward later items; only its sign is read,
     * and it keeps its value after scrolling stops.
     */
    private int mDrift;
    private OnViewPagerListener mOnViewPagerListener;
    private PagerSnapHelper mPagerSnapHelper = new PagerSnapHelper();
    private RecyclerView mRecyclerView;
    private RecyclerView.OnChildAttachStateChangeListener mChildAttachStateChangeListener = new RecyclerView.OnChildAttachStateChangeListener() {
        public void onChildViewAttachedToWindow(View view) {
            // The first attached page starts playing: it is child 0 by now.
            if (ViewPagerLayoutManager.this.mOnViewPagerListener != null && ViewPagerLayoutManager.this.getChildCount() == 1) {
                ViewPagerLayoutManager.this.mOnViewPagerListener.onInitComplete();
            }
        }

        public void onChildViewDetachedFromWindow(View view) {
            // Only a page that a scroll takes away is released, not one that a layout pass rebinds.
            // The last scroll's sign tells whether it left at the top (forward) or the bottom.
            if (ViewPagerLayoutManager.this.mOnViewPagerListener != null && ViewPagerLayoutManager.this.mRecyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
                // Example: a release during a dy = 40 step at position 3 gives onPageRelease(true,
                // 3); dy = -40 gives false. A zero delta also counts as forward.
                ViewPagerLayoutManager.this.mOnViewPagerListener.onPageRelease(ViewPagerLayoutManager.this.mDrift >= 0, ViewPagerLayoutManager.this.getPosition(view));
            }
        }
    };

    public ViewPagerLayoutManager(Context context, int orientation) {
        // reverseLayout is fixed at false, so item 0 sits at the top or start.
        super(context, orientation, false);
    }

    public void onAttachedToWindow(RecyclerView recyclerView) {
        super.onAttachedToWindow(recyclerView);
        this.mRecyclerView = recyclerView;
        this.mPagerSnapHelper.attachToRecyclerView(recyclerView);
        recyclerView.addOnChildAttachStateChangeListener(this.mChildAttachStateChangeListener);
    }

    /**
     * No page is laid out beyond the visible ones, so a settled pager holds just its current page,
     * as child 0.
     */
    protected void calculateExtraLayoutSpace(RecyclerView.State state, int[] extraLayoutSpace) {
    }

    public void onScrollStateChanged(int state) {
        // Only a scroll that has settled selects a page.
        if (state != RecyclerView.SCROLL_STATE_IDLE || this.mOnViewPagerListener == null) {
            return;
        }
        // findSnapView gives the child nearest the snap point, or null with no children attached,
        // in which case nothing is selected.
        View snapView = this.mPagerSnapHelper.findSnapView(this);
        if (snapView != null) {
            int position = getPosition(snapView);
            // Example: with 5 items, position 4 gives isBottom true and position 3 false.
            this.mOnViewPagerListener.onPageSelected(position, position == getItemCount() - 1);
        }
    }

    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Stored before super scrolls, because pages are detached during super's layout and the
        // detach listener must already see this step's direction.
        this.mDrift = dy;
        return super.scrollVerticallyBy(dy, recycler, state);
    }

    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        this.mDrift = dx;
        return super.scrollHorizontallyBy(dx, recycler, state);
    }

    public void setOnViewPagerListener(OnViewPagerListener listener) {
        this.mOnViewPagerListener = listener;
    }
}

/*
 * Fills a sideways-scrolling grid from a ListAdapter: setAdapter registers a data observer, and
 * every change reruns populate. Populate discards all children and asks the adapter for fresh
 * views, wiring each one's click to performItemClick. The inner Grid is the scroll view's only
 * child; its measure pass sets the row count and cell size that its layout pass then relies on.
 */
package com.ralvilin.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * Shows a ListAdapter's items in a grid that scrolls sideways: as many rows as the view's height
 * holds (by the tallest item), filled top to bottom, column after column. Every item is a child;
 * there is no recycling.
 */
public class TwoWayGridView extends TwoWayAdapterView<ListAdapter> {

    private ListAdapter mAdapter;
    private final Grid mGrid;
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            populate();
        }

        @Override
        public void onInvalidated() {
            populate();
        }
    };

    public TwoWayGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGrid = new Grid(context);
        // Width wraps so the grid can grow past the view and scroll; height matches so the rows
        // are counted against the view's height.
        addView(mGrid, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    public void setAdapter(ListAdapter adapter) {
        // Unregistering first stops the old adapter's changes from rebuilding this grid.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
        }
        scrollTo(0, 0);
        populate();
    }

    private void populate() {
        mGrid.removeAllViews();
        for (int i = 0; mAdapter != null && i < mAdapter.getCount(); i++) {
            final int position = i;
            // No convert view is passed, so every item view is created anew on each populate.
            View child = mAdapter.getView(i, null, mGrid);
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The id is looked up at tap time, from whichever adapter is set then.
                    performItemClick(v, position, mAdapter.getItemId(position));
                }
            });
            mGrid.addView(child);
        }
    }

    /**
     * Lays its children out in columns of mRows cells, each cell the size of the largest child.
     */
    private static class Grid extends ViewGroup {

        private int mRows = 1, mCellWidth, mCellHeight;

        Grid(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            mCellWidth = mCellHeight = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
                mCellWidth = Math.max(mCellWidth, child.getMeasuredWidth());
                mCellHeight = Math.max(mCellHeight, child.getMeasuredHeight());
            }
            int height = MeasureSpec.getSize(heightMeasureSpec);
            // A 500px exact height with a tallest child of 120px gives 4 rows, and 10 children
            // then need (10+3)/4 = 3 columns, three cell widths wide. An unspecified height or no
            // children keeps one row.
            mRows = mCellHeight > 0 && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED
                    ? Math.max(1, height / mCellHeight) : 1;
            int columns = (getChildCount() + mRows - 1) / mRows;
            setMeasuredDimension(columns * mCellWidth, resolveSize(mRows * mCellHeight, heightMeasureSpec));
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // Children fill each column top to bottom: with 4 rows, child 5 lands in column 1,
                // row 1. Each child is laid out at its own measured size from its cell's top-left
                // corner.
                int left = i / mRows * mCellWidth, top = i % mRows * mCellHeight;
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            }
        }
    }
}

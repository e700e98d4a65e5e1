package com.ralvilin.widget.swipelistview;

/**
 * Callbacks of SwipeListView. Each does nothing unless overridden.
 */
public class BaseSwipeListViewListener {

    /**
     * A tap on the front view of the row at position.
     */
    public void onClickFrontView(int position) {
    }
}

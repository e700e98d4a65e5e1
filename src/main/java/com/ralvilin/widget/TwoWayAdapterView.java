/*
 * Base for sideways-scrolling adapter views: a subclass supplies the adapter and calls
 * performItemClick when an item is tapped. That call forwards to the single OnItemClickListener,
 * passing this view as the parent.
 */
package com.ralvilin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.HorizontalScrollView;

/**
 * A sideways scrolling view of an adapter's items that reports a tap on an item to its
 * OnItemClickListener.
 */
public abstract class TwoWayAdapterView<T extends Adapter> extends HorizontalScrollView {

    public interface OnItemClickListener {
        void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id);
    }

    private OnItemClickListener mOnItemClickListener;

    public TwoWayAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract T getAdapter();

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public Object getItemAtPosition(int position) {
        T adapter = getAdapter();
        // A null adapter or a negative position gives null; any other position goes to the adapter
        // without a bounds check.
        return adapter == null || position < 0 ? null : adapter.getItem(position);
    }

    protected void performItemClick(View view, int position, long id) {
        // With no listener set, the tap is dropped.
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(this, view, position, id);
        }
    }
}

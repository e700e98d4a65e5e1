package com.ralvilin.widget.swipelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.ralvilin.R;

/**
 * A ListView whose rows stack a front view (R.id.swipelist_frontview) over the row's actions. A
 * horizontal swipe to the left slides the front aside, leaving offsetLeft pixels of it in sight; a
 * swipe back closes it. A tap on the front calls onClickFrontView and the item click. Touches on
 * the uncovered actions go to the actions.
 */
public class SwipeListView extends ListView {

    private BaseSwipeListViewListener mListener;
    private float mOffsetLeft;
    private int mSwipeMode = 1;
    private final int mTouchSlop;

    // The gesture in progress: where it went down, its row's position and front view.
    private float mDownX, mDownY, mStartTranslation;
    private int mPosition = INVALID_POSITION;
    private View mFront;
    private boolean mOnFront, mMoved, mSwiping;

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // A recycled row comes back closed.
        setRecyclerListener(new RecyclerListener() {
            @Override
            public void onMovedToScrapHeap(View view) {
                View front = view.findViewById(R.id.swipelist_frontview);
                if (front != null) {
                    front.setTranslationX(0);
                }
            }
        });
    }

    public void setSwipeListViewListener(BaseSwipeListViewListener listener) {
        mListener = listener;
    }

    /**
     * Width of the front view left in sight when a row is open.
     */
    public void setOffsetLeft(float offsetLeft) {
        mOffsetLeft = offsetLeft;
    }

    /**
     * 0 turns swiping off; any other mode swipes.
     */
    public void setSwipeMode(int swipeMode) {
        mSwipeMode = swipeMode;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercept = super.onInterceptTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                // A touch that stops a fling is no tap.
                mMoved = intercept;
                mSwiping = false;
                mPosition = pointToPosition((int) mDownX, (int) mDownY);
                View row = mPosition == INVALID_POSITION ? null : getChildAt(mPosition - getFirstVisiblePosition());
                mFront = row == null ? null : row.findViewById(R.id.swipelist_frontview);
                mOnFront = false;
                if (mFront != null) {
                    float left = 0;
                    for (View v = mFront; v != this; v = (View) v.getParent()) {
                        left += v.getLeft() + v.getTranslationX();
                    }
                    mOnFront = mDownX >= left && mDownX < left + mFront.getWidth();
                }
                // The front's touches are the list's own, so the actions under it never get them.
                return intercept || mOnFront;
            case MotionEvent.ACTION_MOVE:
                return startSwipe(ev) || intercept;
        }
        return intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (startSwipe(ev)) {
                    drag(ev);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mSwiping) {
                    mSwiping = false;
                    drag(ev);
                    // Open when dragged past half of the way, closed otherwise.
                    mFront.setTranslationX(mFront.getTranslationX() < openTranslation() / 2 ? openTranslation() : 0);
                    return true;
                }
                if (!mMoved) {
                    // A tap: the list's own delayed click gives way to an immediate one, on the front only.
                    cancelList(ev);
                    if (mPosition != INVALID_POSITION && (mFront == null || mOnFront)) {
                        if (mListener != null) {
                            mListener.onClickFrontView(mPosition);
                        }
                        performItemClick(getChildAt(mPosition - getFirstVisiblePosition()), mPosition,
                                getItemIdAtPosition(mPosition));
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (mSwiping) {
                    mSwiping = false;
                    mFront.setTranslationX(mStartTranslation);
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Starts a swipe once the gesture moves sideways past the touch slop, before any other move.
     */
    private boolean startSwipe(MotionEvent ev) {
        float dx = ev.getX() - mDownX, dy = ev.getY() - mDownY;
        if (!mSwiping && !mMoved && mSwipeMode != 0 && mFront != null
                && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
            mSwiping = true;
            mStartTranslation = mFront.getTranslationX();
            getParent().requestDisallowInterceptTouchEvent(true);
            cancelList(ev);
            drag(ev);
        }
        mMoved |= Math.abs(dx) > mTouchSlop || Math.abs(dy) > mTouchSlop;
        return mSwiping;
    }

    private void drag(MotionEvent ev) {
        float t = mStartTranslation + ev.getX() - mDownX;
        mFront.setTranslationX(Math.max(openTranslation(), Math.min(0, t)));
    }

    private float openTranslation() {
        return mOffsetLeft - mFront.getWidth();
    }

    /**
     * Ends the list's own handling of the gesture (pressed state, pending tap).
     */
    private void cancelList(MotionEvent ev) {
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
    }
}

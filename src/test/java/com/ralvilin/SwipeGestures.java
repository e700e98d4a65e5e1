package com.ralvilin;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** Touches on a SwipeListView as a finger gives them (coordinates relative to the list). */
final class SwipeGestures {

    private SwipeGestures() {
    }

    /** Lays the list out and returns its row showing the position. */
    static View row(ListView list, int position) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Swipes the row to the left, uncovering its actions. */
    static void open(ListView list, int position) {
        View row = row(list, position);
        float y = row.getTop() + row.getHeight() / 2f, w = list.getWidth();
        long t0 = SystemClock.uptimeMillis();
        touch(list, t0, MotionEvent.ACTION_DOWN, 0.95f * w, y);
        touch(list, t0, MotionEvent.ACTION_MOVE, 0.5f * w, y);
        touch(list, t0, MotionEvent.ACTION_MOVE, 0.05f * w, y);
        touch(list, t0, MotionEvent.ACTION_UP, 0.05f * w, y);
    }

    /** Taps the centre of a view inside the list (a row's front or an uncovered action). */
    static void tap(ListView list, View view) {
        float x = view.getWidth() / 2f + view.getTranslationX(), y = view.getHeight() / 2f;
        for (View v = view; v != list; v = (View) v.getParent()) {
            x += v.getLeft() + (v == view ? 0 : v.getTranslationX());
            y += v.getTop();
        }
        long t0 = SystemClock.uptimeMillis();
        touch(list, t0, MotionEvent.ACTION_DOWN, x, y);
        touch(list, t0, MotionEvent.ACTION_UP, x, y);
        shadowOf(getMainLooper()).idle();
    }

    private static void touch(ListView list, long t0, int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(t0, SystemClock.uptimeMillis(), action, x, y, 0);
        list.dispatchTouchEvent(e);
        e.recycle();
    }
}

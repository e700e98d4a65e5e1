/*
 * Binds PrivateChatListFragment's swipe list: inject first runs the BaseListFragment binder for
 * the inherited fields, then requires the android.R.id.list view and casts it to SwipeListView.
 * reset clears them in the same parent-first order.
 */
package com.ralvilin.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.ralvilin.widget.swipelistview.SwipeListView;

public class PrivateChatListFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final PrivateChatListFragment target, Object source) {
    BaseListFragment$$ViewInjector.inject(finder, target, source);
    View view;
    view = finder.findById(source, android.R.id.list);
    if (view == null) {
      throw new IllegalStateException("Required view with id '"
          + "16908298" + "' for field 'mListView' was not found. If this view is optional add '@Optional' annotation.");
    }
    // The cast throws ClassCastException if the layout's list is not a SwipeListView.
    target.mListView = (SwipeListView) view;
  }

  public static void reset(PrivateChatListFragment target) {
    BaseListFragment$$ViewInjector.reset(target);
    target.mListView = null;
  }
}

/*
 * Binds a FriendsListFragment. After BaseListFragment's injector binds the shared views, it
 * requires the platform list id, storing that view as the SwipeListView in mListView and throwing
 * IllegalStateException if it is missing. reset clears the base fields and then mListView.
 */
package com.ralvilin.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.ralvilin.widget.swipelistview.SwipeListView;

public class FriendsListFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final FriendsListFragment target, Object source) {
    BaseListFragment$$ViewInjector.inject(finder, target, source);

    View view;
    view = finder.findById(source, android.R.id.list);
    if (view == null) {
      throw new IllegalStateException("Required view with id '16908298' for field 'mListView' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mListView = (SwipeListView) view;
  }

  public static void reset(FriendsListFragment target) {
    BaseListFragment$$ViewInjector.reset(target);

    target.mListView = null;
  }
}

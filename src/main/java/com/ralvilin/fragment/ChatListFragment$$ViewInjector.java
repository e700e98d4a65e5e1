/*
 * Binds and unbinds the chat list fragment's list field. inject first runs the parent class's
 * binding, then finds the list view in the source and stores it, and throws if the view is
 * missing. reset clears the parent's fields and then this one.
 */
package com.ralvilin.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.ralvilin.widget.swipelistview.SwipeListView;

public class ChatListFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ralvilin.fragment.ChatListFragment target, Object source) {
    com.ralvilin.fragment.BaseListFragment$$ViewInjector.inject(finder, target, source);
    View view;
    view = finder.findById(source, android.R.id.list);
    if (view == null) {
      throw new IllegalStateException("Required view with id '16908298' for field 'mListView' was not found. If this view is optional add '@Optional' annotation.");
    }
    // The cast throws ClassCastException if the view found under this id is not a SwipeListView.
    target.mListView = (SwipeListView) view;
  }

  public static void reset(com.ralvilin.fragment.ChatListFragment target) {
    com.ralvilin.fragment.BaseListFragment$$ViewInjector.reset(target);
    target.mListView = null;
  }
}

/*
 * Binds the class list fragment's SwipeListView after the base list fragment's injector has bound
 * its own fields, and throws IllegalStateException if the list is absent. reset clears the base
 * fields first and then the list reference.
 */
package com.ralvilin.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.ralvilin.widget.swipelistview.SwipeListView;

public class ClassListFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ClassListFragment target, Object source) {
    BaseListFragment$$ViewInjector.inject(finder, target, source);

    View view;
    view = finder.findById(source, android.R.id.list);
    if (view == null) {
      throw new IllegalStateException("Required view with id '16908298' for field 'mListView' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mListView = (SwipeListView) view;
  }

  public static void reset(ClassListFragment target) {
    BaseListFragment$$ViewInjector.reset(target);

    target.mListView = null;
  }
}

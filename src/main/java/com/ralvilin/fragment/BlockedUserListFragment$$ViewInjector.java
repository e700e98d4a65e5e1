/*
 * Binds a BlockedUserListFragment's views. It applies the base list fragment's bindings first,
 * then looks up the empty text view and the progress frame and stores them without null checks,
 * because both fields are optional. reset clears the base fields first and then these two.
 */
package com.ralvilin.fragment;

import android.view.View;

import butterknife.ButterKnife;

public class BlockedUserListFragment$$ViewInjector {
  public static void inject(final ButterKnife.Finder finder, final com.ralvilin.fragment.BlockedUserListFragment target, Object source) {
    com.ralvilin.fragment.BaseListFragment$$ViewInjector.inject(finder, target, source);
    View view;
    view = finder.findById(source, 16908292);
    target.mEmptyTextView = (android.widget.TextView) view;
    view = finder.findById(source, 2131165370);
    target.mProgressBarFrame = (android.view.View) view;
  }

  public static void reset(com.ralvilin.fragment.BlockedUserListFragment target) {
    com.ralvilin.fragment.BaseListFragment$$ViewInjector.reset(target);
    target.mEmptyTextView = null;
    target.mProgressBarFrame = null;
  }
}

package com.ralvilin.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralvilin.R;

/**
 * Binds BaseListFragment's views; the subclasses' injectors call it first.
 */
public class BaseListFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final BaseListFragment target, Object source) {
    View view;
    // Every list screen shows its progress frame, so it is required.
    view = finder.findById(source, R.id.progress_bar_frame);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.progress_bar_frame + "' for field 'mProgressBarFrame' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mProgressBarFrame = view;
    // Optional: screens that never set an empty text may leave it out.
    view = finder.findById(source, android.R.id.empty);
    target.mEmptyTextView = (TextView) view;
  }

  public static void reset(BaseListFragment target) {
    target.mProgressBarFrame = null;
    target.mEmptyTextView = null;
  }
}

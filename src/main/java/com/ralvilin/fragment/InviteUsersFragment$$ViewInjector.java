/*
 * Binds an InviteUsersFragment on top of BaseListFragment's injector. The empty text view and
 * progress frame are optional, so a missing one is stored as null without an error. The submit
 * button is required, and its click calls onSubmitButtonClicked. reset clears the two optional
 * fields after the base fields; the button has no field to clear.
 */
package com.ralvilin.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralvilin.R;

public class InviteUsersFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final InviteUsersFragment target, Object source) {
    BaseListFragment$$ViewInjector.inject(finder, target, source);

    View view;
    view = finder.findById(source, android.R.id.empty);
    target.mEmptyTextView = (TextView) view;
    view = finder.findById(source, R.id.progress_bar_frame);
    target.mProgressBarFrame = view;
    view = finder.findById(source, R.id.submit_button);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131165288' for method 'onSubmitButtonClicked' was not found. If this view is optional add '@Optional' annotation.");
    }
    view.setOnClickListener(new android.view.View.OnClickListener() {
      @Override public void onClick(
          android.view.View p0) {
        target.onSubmitButtonClicked();
      }
    });
  }

  public static void reset(InviteUsersFragment target) {
    BaseListFragment$$ViewInjector.reset(target);

    target.mEmptyTextView = null;
    target.mProgressBarFrame = null;
  }
}

/*
 * Binds an AddUserChatFragment's views by looking each id up through the given finder in the
 * source, casting the result to the field's widget type and storing it on the target. inject
 * treats all four views as required and throws an IllegalStateException naming the field when one
 * is missing. It also routes clicks on the submit button to submitButtonOnClick. reset nulls the
 * same four fields.
 */
package com.ralvilin.fragment;

import android.view.View;

import butterknife.ButterKnife;

public class AddUserChatFragment$$ViewInjector {
  public static void inject(final ButterKnife.Finder finder, final com.ralvilin.fragment.AddUserChatFragment target, Object source) {
    View view;
    view = finder.findById(source, 2131165293);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131165293' for field 'mNewUserChatEditText' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mNewUserChatEditText = (android.widget.EditText) view;
    view = finder.findById(source, 2131165288);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131165288' for field 'mSubmitButton' and method 'submitButtonOnClick' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mSubmitButton = (android.widget.Button) view;
    // The anonymous listener captures target, so each click calls submitButtonOnClick on that same
    // fragment and ignores the clicked view argument.
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.submitButtonOnClick();
        }
      });
    view = finder.findById(source, 2131165370);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131165370' for field 'mProgressBarFrame' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mProgressBarFrame = (android.widget.LinearLayout) view;
    // This lookup uses the platform's list id rather than an app id, matching the fragment's
    // android.R.id.list binding.
    view = finder.findById(source, android.R.id.list);
    if (view == null) {
      throw new IllegalStateException("Required view with id '16908298' for field 'mListView' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mListView = (android.widget.ListView) view;
  }

  public static void reset(com.ralvilin.fragment.AddUserChatFragment target) {
    target.mNewUserChatEditText = null;
    target.mSubmitButton = null;
    target.mProgressBarFrame = null;
    target.mListView = null;
  }
}

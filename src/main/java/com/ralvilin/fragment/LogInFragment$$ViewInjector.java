/*
 * Binds the views of a LogInFragment's layout to its fields and wires its two click handlers.
 * inject looks up five views through the ButterKnife Finder on the given source, throws
 * IllegalStateException when any is missing, stores four of them and attaches listeners to two.
 * reset clears the four stored fields again.
 */
package com.ralvilin.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.ralvilin.R;

public class LogInFragment$$ViewInjector {
  /**
   * Views are looked up and assigned one at a time, so when a later view is missing, the fields
   * assigned before it stay set and the exception stops the rest.
   */
  public static void inject(ButterKnife.Finder finder, final LogInFragment target, Object source) {
    View view;
    view = finder.findById(source, R.id.user_name_edit_text);
    if (view == null) {
      throw new IllegalStateException("Required view with id '"
          + "2131165318" + "' for field 'mUserNameEditText' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mUserNameEditText = (EditText) view;
    view = finder.findById(source, R.id.password_edit_text);
    if (view == null) {
      throw new IllegalStateException("Required view with id '"
          + "2131165319" + "' for field 'mPasswordEditText' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mPasswordEditText = (EditText) view;
    view = finder.findById(source, R.id.submit_button);
    if (view == null) {
      throw new IllegalStateException("Required view with id '"
          + "2131165288" + "' for field 'mSubmitButton' and method 'loginOnClick' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mSubmitButton = (Button) view;
    // The listener holds the final target, so each click on this view calls loginOnClick on that
    // same fragment for as long as the view lives.
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.loginOnClick();
        }
      });
    view = finder.findById(source, R.id.progress_bar_frame);
    if (view == null) {
      throw new IllegalStateException("Required view with id '"
          + "2131165370" + "' for field 'mProgressBarFrame' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mProgressBarFrame = (LinearLayout) view;
    // This view is looked up only to attach a click listener and is held in no field, which is why
    // reset has nothing to clear for it.
    view = finder.findById(source, R.id.forgot_password_edit_text);
    if (view == null) {
      throw new IllegalStateException("Required view with id '"
          + "2131165323" + "' for method 'forgotPasswordOnClick' was not found. If this view is optional add '@Optional' annotation.");
    }
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.forgotPasswordOnClick();
        }
      });
  }

  /**
   * Only the fields are nulled; listeners already set on the views are left in place.
   */
  public static void reset(LogInFragment target) {
    target.mUserNameEditText = null;
    target.mPasswordEditText = null;
    target.mSubmitButton = null;
    target.mProgressBarFrame = null;
  }
}

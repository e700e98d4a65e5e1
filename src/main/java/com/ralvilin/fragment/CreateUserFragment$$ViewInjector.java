/*
 * Wires the create-account layout into a CreateUserFragment. inject looks up four views in the
 * given source, stops at the first missing one with IllegalStateException, stores them in the
 * fragment's fields and routes the create button's clicks to createUserOnClick. reset sets those
 * fields back to null. inject must run before the fragment touches any of these fields.
 */
package com.ralvilin.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralvilin.R;

public class CreateUserFragment$$ViewInjector {
  /**
   * All lookups share one view variable, and each is checked right after it. A layout lacking
   * several ids therefore reports only the first missing one, and no field is left silently null.
   */
  public static void inject(ButterKnife.Finder finder, final CreateUserFragment target, Object source) {
    View view;
    view = finder.findById(source, R.id.user_name_edit_text);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131165318' for field 'mUserName' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mUserName = (TextView) view;
    view = finder.findById(source, R.id.password_edit_text);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131165319' for field 'mPassword' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mPassword = (TextView) view;
    view = finder.findById(source, R.id.create_account_button);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131165320' for field 'mCreateUserButton' and method 'createUserOnClick' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mCreateUserButton = (Button) view;
    // The listener captures the final target, so a click calls createUserOnClick on the injected
    // fragment. The clicked view is ignored.
    view.setOnClickListener(new android.view.View.OnClickListener() {
      @Override public void onClick(
          android.view.View p0) {
        target.createUserOnClick();
      }
    });
    view = finder.findById(source, R.id.progress_bar_frame);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131165370' for field 'mProgressBarFrame' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mProgressBarFrame = (LinearLayout) view;
  }

  public static void reset(CreateUserFragment target) {
    target.mUserName = null;
    target.mPassword = null;
    target.mCreateUserButton = null;
    target.mProgressBarFrame = null;
  }
}

/*
 * Binds the sign-up confirmation screen's views from a layout source into the fragment's fields.
 * Each view is looked up by resource id through a ButterKnife finder and cast to the field's
 * widget type. Every lookup is required: a missing view throws IllegalStateException naming the
 * field, so binding stops at the first absent id and the fields after it stay unset. reset nulls
 * the same five fields so the fragment keeps no references to a view tree it no longer uses.
 */
package com.ralvilin.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralvilin.R;

public class SignUpConfirmFragment$$ViewInjector {
  /**
   * Looks the views up in a fixed order, assigning each field before the next lookup. A view of
   * the wrong widget class fails at the cast with ClassCastException rather than with the message
   * below.
   */
  public static void inject(ButterKnife.Finder finder, final com.ralvilin.fragment.SignUpConfirmFragment target, Object source) {
    View view;
    // The single local is reused for every lookup, so each result must be checked and stored
    // before the next findById overwrites it.
    view = finder.findById(source, R.id.sign_up_step_number);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131165340' for field 'mStepNumber' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mStepNumber = (TextView) view;
    view = finder.findById(source, R.id.confirm_msg);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131165341' for field 'mConfirmMessage' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mConfirmMessage = (TextView) view;
    view = finder.findById(source, R.id.confirm_edit_text);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131165342' for field 'mConfirmEditText' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mConfirmEditText = (EditText) view;
    view = finder.findById(source, R.id.confirm_button);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131165343' for field 'mConfirmNumberButton' and method 'confirmCodeOnClick' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mConfirmNumberButton = (Button) view;
    // A tap on confirm_button calls confirmCodeOnClick for both confirmation types, email
    // included.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.confirmCodeOnClick();
        }
      });
    // The click listener is already attached by this point, so if this last lookup throws, the
    // button keeps its handler while mProgressBarFrame stays unset.
    view = finder.findById(source, R.id.progress_bar_frame);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131165370' for field 'mProgressBarFrame' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mProgressBarFrame = (LinearLayout) view;
  }

  /**
   * Clears exactly the fields inject sets; a field added to inject but not here would keep holding
   * its old view.
   */
  public static void reset(com.ralvilin.fragment.SignUpConfirmFragment target) {
    target.mStepNumber = null;
    target.mConfirmMessage = null;
    target.mConfirmEditText = null;
    target.mConfirmNumberButton = null;
    target.mProgressBarFrame = null;
  }
}

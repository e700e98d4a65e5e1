/*
 * Binds the phone-number entry screen's three text fields, verify button and progress frame from a
 * layout source into the fragment's fields. Each view is found by resource id and cast to its
 * field's type, and any missing one throws IllegalStateException naming the field. The verify
 * button also gets a click listener that calls verifyPhoneNumberOnClick. reset clears the same
 * five fields.
 */
package com.ralvilin.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.ralvilin.R;

public class VerifyNumberFragment$$ViewInjector {
  /**
   * Stores each field before the next lookup overwrites the shared local, so a throw partway
   * leaves the earlier fields set and the later ones null.
   */
  public static void inject(ButterKnife.Finder finder, final com.ralvilin.fragment.VerifyNumberFragment target, Object source) {
    View view;
    view = finder.findById(source, R.id.phone_edit_text_1);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131165344' for field 'mPhoneEditText1' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mPhoneEditText1 = (EditText) view;
    view = finder.findById(source, R.id.phone_edit_text_2);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131165345' for field 'mPhoneEditText2' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mPhoneEditText2 = (EditText) view;
    view = finder.findById(source, R.id.phone_edit_text_3);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131165346' for field 'mPhoneEditText3' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mPhoneEditText3 = (EditText) view;
    view = finder.findById(source, R.id.verify_number_button);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131165330' for field 'mVerifyNumberButton' and method 'verifyPhoneNumberOnClick' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mVerifyNumberButton = (Button) view;
    // Taps on the verify button go straight to verifyPhoneNumberOnClick; the click view argument
    // is ignored.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.verifyPhoneNumberOnClick();
        }
      });
    // The lookup is scoped to this source, so sharing the progress_bar_frame id with the
    // confirmation screen does not mix their views.
    view = finder.findById(source, R.id.progress_bar_frame);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131165370' for field 'mProgressBarFrame' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mProgressBarFrame = (LinearLayout) view;
  }

  /**
   * Must list the same fields as inject; any field left out would keep its old view.
   */
  public static void reset(com.ralvilin.fragment.VerifyNumberFragment target) {
    target.mPhoneEditText1 = null;
    target.mPhoneEditText2 = null;
    target.mPhoneEditText3 = null;
    target.mVerifyNumberButton = null;
    target.mProgressBarFrame = null;
  }
}

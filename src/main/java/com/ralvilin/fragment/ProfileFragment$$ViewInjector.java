/*
 * Binds the views of the profile layout to ProfileFragment's fields and wires its click handlers.
 * inject looks up each id through the Finder in a fixed order, casts the view to the field's type
 * and assigns it. Five of the views also get a click listener that forwards to a handler method on
 * the fragment. The first id that is not found stops inject with an IllegalStateException, so any
 * fields bound before it stay set and later ones stay null. reset clears the twelve fields that
 * inject assigns.
 */
package com.ralvilin.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralvilin.R;

/**
 * Both methods are static and hold no state; the fragment passed in as target carries all results.
 */
public class ProfileFragment$$ViewInjector
{
  /**
   * target is final so the anonymous listeners below can capture it. Each click then calls the
   * handler on that same fragment instance for as long as the listener is attached.
   */
  public static void inject(ButterKnife.Finder finder, final ProfileFragment target, Object source)
  {
    // The one local view is reused for every lookup, so each lookup's null check must come before
    // its cast and assignment.
    View view = finder.findById(source, R.id.camera_button);
    // The message names both the field and the handler, since this one view serves both.
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131165325' for field 'mCameraButton' and method 'cameraButtonOnClick' was not found. If this view is optional add '@Optional' annotation.");
    }
    // The cast throws ClassCastException if the layout puts a different widget type under this id.
    target.mCameraButton = ((ImageView)view);
    // The listener ignores the clicked view v and just calls the no-argument handler.
    view.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        target.cameraButtonOnClick();
      }
    });
    view = finder.findById(source, R.id.first_name_edit_text);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131165326' for field 'mFirstNameEditText' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mFirstNameEditText = ((EditText)view);
    view = finder.findById(source, R.id.last_name_edit_text);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131165327' for field 'mLastNameEditText' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mLastNameEditText = ((EditText)view);
    view = finder.findById(source, R.id.phone_number_edit_text);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131165329' for field 'mPhoneNumberEditText' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mPhoneNumberEditText = ((EditText)view);
    view = finder.findById(source, R.id.verify_number_button);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131165330' for field 'mVerifyNumberButton' and method 'verifyNumberButtonOnClick' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mVerifyNumberButton = ((Button)view);
    view.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        target.verifyNumberButtonOnClick();
      }
    });
    view = finder.findById(source, R.id.email_edit_text);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131165331' for field 'mEmailEditText' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mEmailEditText = ((EditText)view);
    view = finder.findById(source, R.id.verify_email_button);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131165332' for field 'mVerifyEmailButton' and method 'verifyEmailButtonOnClick' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mVerifyEmailButton = ((Button)view);
    view.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        target.verifyEmailButtonOnClick();
      }
    });
    view = finder.findById(source, R.id.hide_email_addr_switch);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131165333' for field 'mHideEmailAddrSwitch' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mHideEmailAddrSwitch = ((Switch)view);
    view = finder.findById(source, R.id.submit_button);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131165288' for field 'mSubmitButton' and method 'submitButtonOnClick' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mSubmitButton = ((Button)view);
    view.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        target.submitButtonOnClick();
      }
    });
    view = finder.findById(source, R.id.verify_content_frame);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131165328' for field 'mVerifyContentFrame' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mVerifyContentFrame = ((ViewGroup)view);
    view = finder.findById(source, R.id.progress_bar_frame);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131165370' for field 'mProgressBarFrame' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mProgressBarFrame = ((LinearLayout)view);
    view = finder.findById(source, R.id.blocked_users_count);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131165335' for field 'mBlockedUserCount' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mBlockedUserCount = ((TextView)view);
    // This frame has no field; it is looked up only so a listener can be attached, which is why
    // reset has nothing to clear for it.
    view = finder.findById(source, R.id.blocked_users_count_frame);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131165334' for method 'blockUserCountFrameClick' was not found. If this view is optional add '@Optional' annotation.");
    }
    view.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        target.blockUserCountFrameClick();
      }
    });
  }
  
  /**
   * This only nulls the fields. Listeners installed by inject stay on their views and still hold
   * target.
   */
  public static void reset(ProfileFragment target)
  {
    target.mCameraButton = null;
    target.mFirstNameEditText = null;
    target.mLastNameEditText = null;
    target.mPhoneNumberEditText = null;
    target.mVerifyNumberButton = null;
    target.mEmailEditText = null;
    target.mVerifyEmailButton = null;
    target.mHideEmailAddrSwitch = null;
    target.mSubmitButton = null;
    target.mVerifyContentFrame = null;
    target.mProgressBarFrame = null;
    target.mBlockedUserCount = null;
  }
}

/*
 * Binds the four child views of a blocked-user row into a BlockedUsersAdapter.ViewHolder, and
 * later releases them. inject looks up each id through the supplied Finder inside the source view,
 * casts it to the field's widget type, and throws IllegalStateException as soon as one is missing.
 * reset nulls the same four fields.
 */
package com.ralvilin.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.ralvilin.R;

public class BlockedUsersAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ralvilin.adapter.BlockedUsersAdapter.ViewHolder target, Object source) {
    View view;

    // Views are looked up in field order. The first missing view aborts the binding, so any field
    // after it is left unassigned.
    view = finder.findById(source, R.id.name);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131165218' for field 'name' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.name = (android.widget.TextView) view;

    view = finder.findById(source, R.id.type);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131165220' for field 'type' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.type = (android.widget.TextView) view;

    view = finder.findById(source, R.id.unblock_button);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131165221' for field 'unblockButton' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.unblockButton = (android.widget.Button) view;

    view = finder.findById(source, R.id.profile_image);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131165217' for field 'profileImage' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.profileImage = (android.widget.ImageView) view;

  }

  /**
   * Clears exactly the fields that inject assigns, so the holder no longer refers to the row's
   * views.
   */
  public static void reset(com.ralvilin.adapter.BlockedUsersAdapter.ViewHolder target) {
    target.name = null;
    target.type = null;
    target.unblockButton = null;
    target.profileImage = null;
  }
}

/*
 * Binds the seven child views of a chat-participant row into a
 * ChatParticipantListAdapter.ViewHolder, and later releases them. inject finds each id through the
 * Finder inside the source view, throws IllegalStateException for the first one missing, and casts
 * it to the field's type. reset nulls all seven fields.
 */
package com.ralvilin.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.ralvilin.R;

public class ChatParticipantListAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ralvilin.adapter.ChatParticipantListAdapter.ViewHolder target, Object source) {
    View view;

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

    view = finder.findById(source, R.id.blocked);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131165238' for field 'blocked' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.blocked = (android.widget.TextView) view;

    view = finder.findById(source, R.id.profile_image);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131165217' for field 'profileImage' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.profileImage = (android.widget.ImageView) view;

    // Both action frames are stored as plain View, because the adapter only sets click listeners
    // and visibility on them.
    view = finder.findById(source, R.id.add_text_view_frame);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131165235' for field 'addTextViewFrame' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.addTextViewFrame = view;

    view = finder.findById(source, R.id.block_text_view_frame);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131165236' for field 'blockTextViewFrame' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.blockTextViewFrame = view;

    // This label's text is what the adapter's block click handler compares against to choose
    // between block and unblock.
    view = finder.findById(source, R.id.blocked_status_text_view);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131165237' for field 'blockedTextView' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.blockedTextView = (android.widget.TextView) view;

  }

  /**
   * Clears every field that inject assigns.
   */
  public static void reset(com.ralvilin.adapter.ChatParticipantListAdapter.ViewHolder target) {
    target.name = null;
    target.type = null;
    target.blocked = null;
    target.profileImage = null;
    target.addTextViewFrame = null;
    target.blockTextViewFrame = null;
    target.blockedTextView = null;
  }
}

/*
 * Binds the seven child views of a chat row into a ChatAdapter.ViewHolder, and later releases
 * them. inject resolves each id through the Finder inside the source view and casts it to the
 * field's type. It throws IllegalStateException if any of the first six is missing. chat_status is
 * not checked and may stay null. reset nulls all seven fields.
 */
package com.ralvilin.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.ralvilin.R;

public class ChatAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ralvilin.adapter.ChatAdapter.ViewHolder target, Object source) {
    View view;

    view = finder.findById(source, R.id.text_message);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131165223' for field 'textMessage' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.textMessage = (android.widget.TextView) view;

    view = finder.findById(source, R.id.image_message);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131165224' for field 'imageMessage' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.imageMessage = (android.widget.ImageView) view;

    view = finder.findById(source, R.id.emoji_message);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131165226' for field 'emojiMessage' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.emojiMessage = (android.widget.ImageView) view;

    view = finder.findById(source, R.id.date);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131165227' for field 'date' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.date = (android.widget.TextView) view;

    view = finder.findById(source, R.id.profile_image);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131165217' for field 'profileImage' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.profileImage = (android.widget.ImageView) view;

    view = finder.findById(source, R.id.image_message_progress_bar);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131165225' for field 'progressBar' was not found. If this view is optional add '@Optional' annotation.");
    }
    // Stored as a plain View without a cast, because only its visibility is changed.
    target.progressBar = view;

    // No null check here. A row layout without chat_status leaves chatStatus null, and ChatAdapter
    // only touches it for rows sent by others.
    view = finder.findById(source, R.id.chat_status);
    target.chatStatus = (android.widget.TextView) view;

  }

  /**
   * Clears every field that inject assigns, including the optional chatStatus.
   */
  public static void reset(com.ralvilin.adapter.ChatAdapter.ViewHolder target) {
    target.textMessage = null;
    target.imageMessage = null;
    target.emojiMessage = null;
    target.date = null;
    target.profileImage = null;
    target.progressBar = null;
    target.chatStatus = null;
  }
}

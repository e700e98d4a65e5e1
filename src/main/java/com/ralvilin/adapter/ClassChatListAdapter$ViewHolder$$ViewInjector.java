/*
 * Binds the five views of a chat list row to the fields of ClassChatListAdapter.ViewHolder, and
 * clears them again on reset. ButterKnife.inject(this, view) in the holder's constructor leads to
 * inject. inject asks the finder for each id in the source view and stops at the first one it
 * cannot find. reset nulls the same fields so the holder no longer refers to the row's views.
 */
package com.ralvilin.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralvilin.R;

public class ClassChatListAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ClassChatListAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findById(source, R.id.title);
    // Binding stops at the first absent id, so a layout that lacks any of these views cannot
    // produce a holder; the exception propagates out of the holder's constructor.
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131165232' for field 'title' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.title = (TextView) view;
    view = finder.findById(source, R.id.number_of_messages_text_view);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131165234' for field 'numberOfMessages' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.numberOfMessages = (TextView) view;
    view = finder.findById(source, R.id.last_activity_text_view);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131165233' for field 'lastActivity' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.lastActivity = (TextView) view;
    view = finder.findById(source, R.id.profile_image);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131165217' for field 'profileImage' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.profileImage = (ImageView) view;
    // leaveTextView is assigned without a cast, so this id may name any kind of view, while the
    // four fields above throw ClassCastException if their view is not a TextView or ImageView.
    view = finder.findById(source, R.id.leave_text_view_frame);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131165230' for field 'leaveTextView' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.leaveTextView = view;
  }

  public static void reset(ClassChatListAdapter.ViewHolder target) {
    target.title = null;
    target.numberOfMessages = null;
    target.lastActivity = null;
    target.profileImage = null;
    target.leaveTextView = null;
  }
}

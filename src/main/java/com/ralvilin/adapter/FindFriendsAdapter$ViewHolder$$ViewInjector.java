/*
 * Binds the five views of a find-friends row to FindFriendsAdapter.ViewHolder and nulls them on
 * reset. inject fetches each id from the source through the finder, in field order. As soon as one
 * is missing it throws IllegalStateException naming the field, so the layout must hold all five.
 */
package com.ralvilin.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralvilin.R;

public class FindFriendsAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final FindFriendsAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findById(source, R.id.name);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131165218' for field 'name' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.name = (TextView) view;
    view = finder.findById(source, R.id.type);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131165220' for field 'type' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.type = (TextView) view;
    view = finder.findById(source, R.id.blocked);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131165238' for field 'blocked' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.blocked = (TextView) view;
    view = finder.findById(source, R.id.profile_image);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131165217' for field 'profileImage' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.profileImage = (ImageView) view;
    // addTextFrame is stored as a plain View, so this id may name any view type, whereas name,
    // type and blocked must be TextViews and profileImage an ImageView, or the casts throw.
    view = finder.findById(source, R.id.add_friend_frame);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131165286' for field 'addTextFrame' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.addTextFrame = view;
  }

  public static void reset(FindFriendsAdapter.ViewHolder target) {
    target.name = null;
    target.type = null;
    target.blocked = null;
    target.profileImage = null;
    target.addTextFrame = null;
  }
}

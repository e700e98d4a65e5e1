/*
 * Binds the five views of a friends list row into a FriendsAdapter.ViewHolder and clears them
 * again. inject looks up each id through the given finder in a fixed order, casts the view to the
 * field's type and stores it. It stops with an IllegalStateException at the first id that finds
 * nothing. reset nulls every field that inject sets.
 */
package com.ralvilin.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralvilin.R;

public class FriendsAdapter$ViewHolder$$ViewInjector {
  /**
   * Fields stored before a missing view is hit keep their values, because the exception skips all
   * later fields. removeTextViewFrame is kept as a plain View, so that id accepts any view type;
   * the other ids must match their casts or a ClassCastException is thrown.
   */
  public static void inject(ButterKnife.Finder finder, final com.ralvilin.adapter.FriendsAdapter.ViewHolder target, Object source) {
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
    view = finder.findById(source, R.id.remove_text_view_frame);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131165239' for field 'removeTextViewFrame' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.removeTextViewFrame = view;
  }

  public static void reset(com.ralvilin.adapter.FriendsAdapter.ViewHolder target) {
    target.name = null;
    target.type = null;
    target.blocked = null;
    target.profileImage = null;
    target.removeTextViewFrame = null;
  }
}

/*
 * Extends the base list fragment's binding for a FindFriendsFragment. inject first lets
 * BaseListFragment's injector bind the shared views, then makes the find-friends text frame call
 * findFriendViaAddrBookOnClick when clicked; it throws IllegalStateException if the frame is
 * absent. reset only delegates to the base, since no field of its own is bound.
 */
package com.ralvilin.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.ralvilin.R;

public class FindFriendsFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final FindFriendsFragment target, Object source) {
    BaseListFragment$$ViewInjector.inject(finder, target, source);

    View view;
    view = finder.findById(source, R.id.find_friends_text_frame);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131165321' for method 'findFriendViaAddrBookOnClick' was not found. If this view is optional add '@Optional' annotation.");
    }
    view.setOnClickListener(new android.view.View.OnClickListener() {
      @Override public void onClick(
          android.view.View p0) {
        target.findFriendViaAddrBookOnClick();
      }
    });
  }

  public static void reset(FindFriendsFragment target) {
    BaseListFragment$$ViewInjector.reset(target);

  }
}

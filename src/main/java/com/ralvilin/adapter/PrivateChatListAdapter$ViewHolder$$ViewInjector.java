/*
 * Binds the fifteen views of a chat list row into a PrivateChatListAdapter.ViewHolder and clears
 * them again. inject looks up each id through the given finder in a fixed order, casts the view to
 * the field's declared type and assigns it. It throws an IllegalStateException naming the field at
 * the first id that resolves to nothing. reset nulls the same fifteen fields, so a holder can
 * release its views.
 */
package com.ralvilin.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralvilin.R;

public class PrivateChatListAdapter$ViewHolder$$ViewInjector {
  /**
   * The order of lookups only matters on failure: fields assigned before the missing id keep their
   * views, and every later field stays as it was. A view whose class does not match its cast ends
   * the method with a ClassCastException.
   */
  public static void inject(ButterKnife.Finder finder, final com.ralvilin.adapter.PrivateChatListAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findById(source, R.id.title);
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
    view = finder.findById(source, R.id.profile_image1);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131165297' for field 'profileImage1' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.profileImage1 = (ImageView) view;
    view = finder.findById(source, R.id.profile_image2);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131165296' for field 'profileImage2' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.profileImage2 = (ImageView) view;
    view = finder.findById(source, R.id.profile_image4);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131165366' for field 'profileImage4' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.profileImage4 = (ImageView) view;
    view = finder.findById(source, R.id.last_message);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131165367' for field 'lastMessage' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.lastMessage = (TextView) view;
    view = finder.findById(source, R.id.last_image_message);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131165368' for field 'imageMessage' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.imageMessage = (ImageView) view;
    view = finder.findById(source, R.id.last_emoji_message);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131165369' for field 'emojiMessage' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.emojiMessage = (ImageView) view;
    // lastMessageFrame, hideTextView and removeTextView are stored as plain View, so any view type
    // is accepted for those ids.
    view = finder.findById(source, R.id.last_message_frame);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131165365' for field 'lastMessageFrame' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.lastMessageFrame = view;
    view = finder.findById(source, R.id.additional_members_text_view);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131165299' for field 'numOfAddlMembers' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.numOfAddlMembers = (TextView) view;
    view = finder.findById(source, R.id.plus_sign);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131165298' for field 'plusSign' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.plusSign = (ImageView) view;
    // The field hideTextView takes the hide_text_view_frame id. The adapter attaches its hide
    // click listener to this view, so the listener covers the whole frame.
    view = finder.findById(source, R.id.hide_text_view_frame);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131165364' for field 'hideTextView' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.hideTextView = view;
    // This id is the same one the friends row binds as removeTextViewFrame. Each row is looked up
    // separately through its own source, so the two never clash.
    view = finder.findById(source, R.id.remove_text_view_frame);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131165239' for field 'removeTextView' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.removeTextView = view;
    // This must be a FrameLayout for the cast to succeed. The adapter calls setForeground on it.
    view = finder.findById(source, R.id.swipelist_frontview);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131165231' for field 'swipeListFrontView' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.swipeListFrontView = (FrameLayout) view;
  }

  /**
   * Leaves data untouched, because only the view fields are cleared.
   */
  public static void reset(com.ralvilin.adapter.PrivateChatListAdapter.ViewHolder target) {
    target.title = null;
    target.numberOfMessages = null;
    target.lastActivity = null;
    target.profileImage1 = null;
    target.profileImage2 = null;
    target.profileImage4 = null;
    target.lastMessage = null;
    target.imageMessage = null;
    target.emojiMessage = null;
    target.lastMessageFrame = null;
    target.numOfAddlMembers = null;
    target.plusSign = null;
    target.hideTextView = null;
    target.removeTextView = null;
    target.swipeListFrontView = null;
  }
}

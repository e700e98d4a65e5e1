/*
 * Binds the views of an inflated chat layout into a ChatFragment's fields and connects click
 * handlers to its methods, then clears those fields again on reset. inject first hands off to the
 * BaseListFragment binder so inherited fields are filled, then resolves each id through the
 * finder. When a required id is absent it throws IllegalStateException; otherwise it casts the
 * view to the field's type and, for clickable ids, attaches a listener that forwards to the
 * target. reset mirrors this order, clearing the base fields first and then nulling each field
 * that inject assigned here.
 */
package com.ralvilin.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralvilin.R;
import com.ralvilin.widget.TwoWayGridView;

public class ChatFragment$$ViewInjector {
  /**
   * source is the inflated root given to ButterKnife.inject, and the finder resolves each id
   * against it. The single local view is reused for every lookup, so each cast and listener must
   * take it before the next findById overwrites it.
   */
  public static void inject(final ButterKnife.Finder finder, final ChatFragment target, Object source) {
    // Runs first so the fields declared by BaseListFragment are bound before the ones below.
    BaseListFragment$$ViewInjector.inject(finder, target, source);

    View view;
    // The framework list id is used here rather than an app id, so the layout must give its list
    // the id android:id/list.
    view = finder.findById(source, android.R.id.list);
    // A null lookup means the layout lacks this id. The message names both the id and the field,
    // so the mismatch can be traced from the exception alone.
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + android.R.id.list + "' for field 'mListView' was not found. If this view is optional add '@Optional' annotation.");
    }
    // The cast is checked only at runtime: a view of another class under this id throws
    // ClassCastException here instead of the IllegalStateException above.
    target.mListView = (ListView) view;
    view = finder.findById(source, R.id.text_message_edit_text);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.text_message_edit_text + "' for field 'mText' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mText = (EditText) view;
    view = finder.findById(source, R.id.send_text_button);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.send_text_button + "' for field 'mSubmitTextButton' and method 'sendTextButtonOnclick' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mSubmitTextButton = (FrameLayout) view;
    // The listener captures the final target and ignores the clicked view p0, so the handler takes
    // no arguments and always acts on this fragment.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.sendTextButtonOnclick();
        }
      });
    view = finder.findById(source, R.id.last_activity_text_view);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.last_activity_text_view + "' for field 'mLastActivityTextView' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mLastActivityTextView = (TextView) view;
    view = finder.findById(source, R.id.text_frame);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.text_frame + "' for field 'mTextMessageFrame' was not found. If this view is optional add '@Optional' annotation.");
    }
    // Stored as a plain View with no cast, so any widget type may carry this id.
    target.mTextMessageFrame = view;
    view = finder.findById(source, R.id.emoji_grid);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.emoji_grid + "' for field 'mEmojiGrid' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mEmojiGrid = (TwoWayGridView) view;
    view = finder.findById(source, R.id.emoji_grid_container);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.emoji_grid_container + "' for field 'mEmojiGridContainer' was not found. If this view is optional add '@Optional' annotation.");
    }
    // Also kept as a plain View; the fragment only moves it by translation and never needs a
    // narrower type.
    target.mEmojiGridContainer = view;
    view = finder.findById(source, R.id.profile_image1);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.profile_image1 + "' for field 'profileImage1' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.profileImage1 = (ImageView) view;
    view = finder.findById(source, R.id.profile_image2);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.profile_image2 + "' for field 'profileImage2' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.profileImage2 = (ImageView) view;
    view = finder.findById(source, R.id.additional_members_text_view);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.additional_members_text_view + "' for field 'numOfAddlMembers' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.numOfAddlMembers = (TextView) view;
    view = finder.findById(source, R.id.plus_sign);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.plus_sign + "' for field 'plusSign' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.plusSign = (ImageView) view;
    view = finder.findById(source, R.id.chat_settings_button);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.chat_settings_button + "' for field 'chatSettingsButton' and method 'chatSettingsButtonOnClick' was not found. If this view is optional add '@Optional' annotation.");
    }
    // Bound both as a field and as a click source: the fragment toggles its visibility and also
    // receives its clicks.
    target.chatSettingsButton = view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.chatSettingsButtonOnClick();
        }
      });
    // The four emoji group frames follow one pattern: bind frame N, then route its click to
    // emojiGroupNOnClick, which selects group N in the fragment.
    view = finder.findById(source, R.id.emoji_group_0_frame);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.emoji_group_0_frame + "' for field 'mEmojiGroupFrame0' and method 'emojiGroup0OnClick' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mEmojiGroupFrame0 = view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.emojiGroup0OnClick();
        }
      });
    view = finder.findById(source, R.id.emoji_group_1_frame);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.emoji_group_1_frame + "' for field 'mEmojiGroupFrame1' and method 'emojiGroup1OnClick' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mEmojiGroupFrame1 = view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.emojiGroup1OnClick();
        }
      });
    view = finder.findById(source, R.id.emoji_group_2_frame);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.emoji_group_2_frame + "' for field 'mEmojiGroupFrame2' and method 'emojiGroup2OnClick' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mEmojiGroupFrame2 = view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.emojiGroup2OnClick();
        }
      });
    view = finder.findById(source, R.id.emoji_group_3_frame);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.emoji_group_3_frame + "' for field 'mEmojiGroupFrame3' and method 'emojiGroup3OnClick' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mEmojiGroupFrame3 = view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.emojiGroup3OnClick();
        }
      });
    // These image views get no click handler of their own here; they only receive the group icons.
    view = finder.findById(source, R.id.emoji_group_0);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.emoji_group_0 + "' for field 'mEmojiGroupImageView0' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mEmojiGroupImageView0 = (ImageView) view;
    view = finder.findById(source, R.id.emoji_group_1);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.emoji_group_1 + "' for field 'mEmojiGroupImageView1' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mEmojiGroupImageView1 = (ImageView) view;
    view = finder.findById(source, R.id.emoji_group_2);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.emoji_group_2 + "' for field 'mEmojiGroupImageView2' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mEmojiGroupImageView2 = (ImageView) view;
    view = finder.findById(source, R.id.emoji_group_3);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.emoji_group_3 + "' for field 'mEmojiGroupImageView3' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mEmojiGroupImageView3 = (ImageView) view;
    // No field is kept for the send-image and send-emoji buttons. They are still required, because
    // their click handlers need a view to attach to.
    view = finder.findById(source, R.id.send_image_button);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.send_image_button + "' for method 'sendImageButtonOnclick' was not found. If this view is optional add '@Optional' annotation.");
    }
    // The listener stays on the view itself, so reset has nothing to clear for this button.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.sendImageButtonOnclick();
        }
      });
    view = finder.findById(source, R.id.send_emoji_button);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.send_emoji_button + "' for method 'sendEmojiButtonOnclick' was not found. If this view is optional add '@Optional' annotation.");
    }
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.sendEmojiButtonOnclick();
        }
      });
  }

  /**
   * Nulls every field that inject assigned, so the fragment holds no references to views from a
   * discarded layout. The two buttons bound only for clicks have no field to clear.
   */
  public static void reset(ChatFragment target) {
    // Mirrors inject's order: inherited fields are cleared before this class's own.
    BaseListFragment$$ViewInjector.reset(target);

    target.mListView = null;
    target.mText = null;
    target.mSubmitTextButton = null;
    target.mLastActivityTextView = null;
    target.mTextMessageFrame = null;
    target.mEmojiGrid = null;
    target.mEmojiGridContainer = null;
    target.profileImage1 = null;
    target.profileImage2 = null;
    target.numOfAddlMembers = null;
    target.plusSign = null;
    target.chatSettingsButton = null;
    target.mEmojiGroupFrame0 = null;
    target.mEmojiGroupFrame1 = null;
    target.mEmojiGroupFrame2 = null;
    target.mEmojiGroupFrame3 = null;
    target.mEmojiGroupImageView0 = null;
    target.mEmojiGroupImageView1 = null;
    target.mEmojiGroupImageView2 = null;
    target.mEmojiGroupImageView3 = null;
  }
}

/*
 * Binds the views of the chat settings layout to the fragment's fields, wires the submit button's
 * click to the fragment, and later clears those fields. inject first calls the base list
 * fragment's injector so the inherited fields are bound before these. It then looks up each view
 * by id and throws IllegalStateException naming the field if a view is missing. reset mirrors this
 * by calling the base reset and then nulling the same four fields.
 */
package com.ralvilin.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralvilin.R;
import com.ralvilin.widget.swipelistview.SwipeListView;

public class ChatSettingsFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ChatSettingsFragment target, Object source) {
    BaseListFragment$$ViewInjector.inject(finder, target, source);

    View view;
    view = finder.findById(source, android.R.id.list);
    if (view == null) {
      throw new IllegalStateException("Required view with id '16908298' for field 'mListView' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mListView = (SwipeListView) view;
    view = finder.findById(source, R.id.chat_name_text_view);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131165292' for field 'mChatNameTextView' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mChatNameTextView = (TextView) view;
    view = finder.findById(source, R.id.submit_button);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131165288' for field 'mSubmitButton' and method 'submitButtonOnClick' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mSubmitButton = (Button) view;
    // The listener reaches the fragment through the final target parameter and ignores the clicked
    // view.
    view.setOnClickListener(new View.OnClickListener() {
      public void onClick(
        android.view.View p0
      ) {
        target.submitButtonOnClick();
      }
    });
    view = finder.findById(source, R.id.push_notifications_switch);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131165317' for field 'mPushNotificationSwitch' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mPushNotificationSwitch = (Switch) view;
  }

  /**
   * After this the four fields are null until inject runs again, so fragment code that reads them
   * in between would fail.
   */
  public static void reset(ChatSettingsFragment target) {
    BaseListFragment$$ViewInjector.reset(target);

    target.mListView = null;
    target.mChatNameTextView = null;
    target.mSubmitButton = null;
    target.mPushNotificationSwitch = null;
  }
}

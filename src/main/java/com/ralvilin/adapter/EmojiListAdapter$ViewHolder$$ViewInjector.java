/*
 * Binds the emoji_image view of an emoji row to EmojiListAdapter.ViewHolder as an ImageView,
 * throwing IllegalStateException when it is absent; reset sets that field back to null.
 */
package com.ralvilin.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.ralvilin.R;

public class EmojiListAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final EmojiListAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findById(source, R.id.emoji_image);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131165285' for field 'emojiImage' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.emojiImage = (ImageView) view;
  }

  public static void reset(EmojiListAdapter.ViewHolder target) {
    target.emojiImage = null;
  }
}

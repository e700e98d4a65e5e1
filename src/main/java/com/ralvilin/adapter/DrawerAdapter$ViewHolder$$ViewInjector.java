/*
 * Binds the single TextView with the platform id android.R.id.text1 to DrawerAdapter.ViewHolder,
 * throwing IllegalStateException if the row lacks it; reset nulls that field again.
 */
package com.ralvilin.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

public class DrawerAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final DrawerAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findById(source, android.R.id.text1);
    if (view == null) {
      throw new IllegalStateException("Required view with id '16908308' for field 'text' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.text = (TextView) view;
  }

  public static void reset(DrawerAdapter.ViewHolder target) {
    target.text = null;
  }
}

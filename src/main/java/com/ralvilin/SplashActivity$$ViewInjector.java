/*
 * Binds the two splash buttons to their SplashActivity handlers. It looks up each view through the
 * finder and source, and sets a click listener that calls the matching handler. It throws
 * IllegalStateException when a view is missing. reset does nothing. SplashActivity calls
 * ButterKnife.inject after setContentView so both views exist.
 */
package com.ralvilin;

import android.view.View;

import butterknife.ButterKnife;

public class SplashActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ralvilin.SplashActivity target, Object source) {
    View view;
    view = finder.findById(source, 2131165216);
    // The view is required: a missing id fails at inject time, not silently on click.
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131165216' for method 'signUpButtonOnClick' was not found. If this view is optional add '@Optional' annotation.");
    }
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.signUpButtonOnClick();
        }
      });
    view = finder.findById(source, 2131165215);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131165215' for method 'logInButtonOnClick' was not found. If this view is optional add '@Optional' annotation.");
    }
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.logInButtonOnClick();
        }
      });
  }

  /**
   * Nothing is stored on the target, so there is nothing to clear.
   */
  public static void reset(com.ralvilin.SplashActivity target) {
  }
}

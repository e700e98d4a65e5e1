package com.ralvilin.interfaces;

import android.support.v4.app.Fragment;

/**
 * Implemented by the activity holding the drawer, so the checked entry follows the fragment on
 * screen.
 */
public interface DrawerMenuManager {
    void updateVisibleFragment(Fragment fragment);
}

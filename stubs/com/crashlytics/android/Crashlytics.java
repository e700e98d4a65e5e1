// A plain stand-in for the Crashlytics SDK, not the real one: start reports nothing.
package com.crashlytics.android;

import android.content.Context;

public class Crashlytics {

	public static void start(Context context) {
	}
}

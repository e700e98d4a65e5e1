// A plain stand-in for the Urban Airship SDK's UAirship, not the real one: takeOff connects to
// nothing.
package com.urbanairship;

import android.app.Application;

public class UAirship {

	public static void takeOff(Application application, AirshipConfigOptions options) {
	}
}

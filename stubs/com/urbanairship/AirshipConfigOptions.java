// A plain stand-in for the Urban Airship SDK's AirshipConfigOptions, not the real one:
// it only holds the values the app sets before takeOff.
package com.urbanairship;

import android.content.Context;

public class AirshipConfigOptions {

	public String gcmSender;
	public String transport;
	public String developmentAppKey;
	public String developmentAppSecret;
	public String productionAppKey;
	public String productionAppSecret;
	public boolean inProduction;

	/** Returns empty options; there is no airshipconfig.properties to read here. */
	public static AirshipConfigOptions loadDefaultOptions(Context context) {
		return new AirshipConfigOptions();
	}
}

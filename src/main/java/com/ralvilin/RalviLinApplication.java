/*
 * The process-wide application object. onCreate saves itself for get(), creates the Mixpanel
 * client, and starts Urban Airship push over GCM, sending push intents to UrbanAirshipReceiver. It
 * also holds the chat state that other code shares: a map of pending notifications and the chat
 * that is currently visible.
 */
package com.ralvilin;

import android.app.Application;

import com.ralvilin.receiver.UrbanAirshipReceiver;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.urbanairship.AirshipConfigOptions;
import com.urbanairship.UAirship;
import com.urbanairship.push.PushManager;

import java.util.HashMap;
import java.util.Map;

public class RalviLinApplication extends Application {

	/**
	 * A plain HashMap with no synchronization. Every caller of the getter changes the same
	 * instance.
	 */
	private Map<Integer, Integer> mPendingNotificationsMap;

	/**
	 * A null value means no chat is currently marked as visible.
	 */
	private Integer mVisibleChat;
	
	private MixpanelAPI mMixpanelAPI;

	private static RalviLinApplication mInstance;

	/**
	 * Returns null until onCreate has run.
	 */
	public static RalviLinApplication get() {
		return mInstance;
	}
	
	public RalviLinApplication() {
		mPendingNotificationsMap = new HashMap<Integer, Integer>();
		mVisibleChat = null;
	}
	
	public Map<Integer, Integer> getPendingNotificationsMap() {
		return mPendingNotificationsMap;
	}
	
	public Integer getVisibleChat() {
		return mVisibleChat;
	}
	
	public void setVisibleChat(Integer visibleChat) {
		mVisibleChat = visibleChat;
	}
	
	public MixpanelAPI getMixpanelAPI() {
		return mMixpanelAPI;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		mInstance = this;

		mMixpanelAPI = MixpanelAPI.getInstance(this,
				"YOUR_MIXPANEL_TOKEN");

		// Takeoff
		AirshipConfigOptions options = AirshipConfigOptions
				.loadDefaultOptions(this);

		// Set the GCM sender ID to enable push
		options.gcmSender = "YOUR_GCM_SENDER_ID";
		options.transport = "gcm";

		// Other options are loaded automatically from airshipconfig.properties

		options.developmentAppKey = "YOUR_DEVELOPMENT_APP_KEY";
		options.developmentAppSecret = "YOUR_DEVELOPMENT_APP_SECRET";
		options.productionAppKey = "YOUR_PRODUCTION_APP_KEY";
		options.productionAppSecret = "YOUR_PRODUCTION_APP_SECRET";
		// With inProduction true, Airship uses the production key and secret, not the development
		// ones.
		options.inProduction = true;

		// takeOff has to run before the PushManager calls below.
		UAirship.takeOff(this, options);

		// Register for notifications
		PushManager.enablePush();
		PushManager.shared().setNotificationBuilder(null);
		PushManager.shared().setIntentReceiver(UrbanAirshipReceiver.class);
	}

}

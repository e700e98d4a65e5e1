// A plain stand-in for the Urban Airship SDK's PushManager, not the real one: it keeps the intent
// receiver and the alias it is given and delivers no pushes. A push is delivered by sending the
// receiver an ACTION_PUSH_RECEIVED intent with EXTRA_ALERT and the payload's own extras.
package com.urbanairship.push;

public class PushManager {

	public static final String ACTION_PUSH_RECEIVED = "com.urbanairship.push.PUSH_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "com.urbanairship.push.NOTIFICATION_OPENED";
	public static final String EXTRA_ALERT = "com.urbanairship.push.ALERT";

	/** Builds the notification shown for a push; the app passes null. */
	public interface NotificationBuilder {
	}

	private static final PushManager sShared = new PushManager();

	private NotificationBuilder mNotificationBuilder;
	private Class<?> mIntentReceiver;
	private String mAlias;

	public static void enablePush() {
	}

	public static PushManager shared() {
		return sShared;
	}

	public void setNotificationBuilder(NotificationBuilder builder) {
		mNotificationBuilder = builder;
	}

	public void setIntentReceiver(Class<?> receiver) {
		mIntentReceiver = receiver;
	}

	public void setAlias(String alias) {
		mAlias = alias;
	}
}

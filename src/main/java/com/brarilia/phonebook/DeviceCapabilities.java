/*
 * Holds static state shared with the missed-call notification listener, namely its running service
 * and the last missed-call notification seen. It also answers two checks: whether the platform has
 * notification listeners, and whether the user has enabled this app's listener.
 */
package com.brarilia.phonebook;

import android.app.Notification;
import android.content.ComponentName;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * What the device offers for missed-call notifications, and the state the notification listener
 * keeps.
 */
public class DeviceCapabilities {

	/**
	 * The running listener service, or null.
	 */
	public static MissedCallNotificationListener service;

	/**
	 * The last missed-call notification another app posted.
	 */
	public static Notification missedCallNotification;

	/**
	 * Notification listener services exist from API 18 on, so older devices get false.
	 */
	public static boolean supportsNotificationListener() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
	}

	/**
	 * True when the user has granted this app's notification listener access.
	 */
	public static boolean isNotificationAccessGranted() {
		String listeners = Settings.Secure.getString(TheApp.appContext.getContentResolver(), "enabled_notification_listeners");
		if (TextUtils.isEmpty(listeners))
			return false;
		ComponentName own = new ComponentName(TheApp.appContext, MissedCallNotificationListener.class);
		// The setting is a colon-separated list of flattened component names. Each one is
		// unflattened and compared with this app's listener, so an entry that cannot be parsed
		// simply does not match.
		for (String name : listeners.split(":")) {
			if (own.equals(ComponentName.unflattenFromString(name)))
				return true;
		}
		return false;
	}
}

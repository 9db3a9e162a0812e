/*
 * Opens the notification-listener settings so the user can grant notification access, and returns
 * false instead of throwing when that screen cannot be started.
 */
package com.brarilia.phonebook;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

/**
 * Notification access for the missed-call listener.
 */
public class LicenseUtils {

	/**
	 * Opens the system's notification-access settings. Returns whether they could be opened.
	 */
	public static boolean showLicense(Activity activity) {
		try {
			activity.startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}

/*
 * Foreground service that stays running while either setting asks for it. apply starts or stops
 * the service from the settings, and each start reaches onStartCommand, which rebuilds or removes
 * the status-bar notification from the current shortcut setting.
 */
package com.brarilia.phonebook;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.brarilia.phonebook.dialer.AppSettings;

/**
 * Keeps the process alive while "keep_in_memory" is on, and shows the ongoing status-bar shortcut
 * chosen by "shortcut_in_status_bar" (0 none, 1 dialer, 2 contacts, 3 favourites).
 */
public class KeepInMemory extends Service {

	/**
	 * A single fixed id, so each startForeground replaces the previous notification instead of
	 * adding another.
	 */
	static final int NOTIFICATION_ID = 1;

	/**
	 * Starts or stops the service to match the two settings.
	 */
	public static void apply() {
		AppSettings settings = AppSettings.getInstance();
		Intent intent = new Intent(TheApp.appContext, KeepInMemory.class);
		// Starting a service that is already running only calls onStartCommand again, so this also
		// refreshes the notification after a setting changed.
		if (settings.isKeepInMemory() || settings.getShortcutInStatusBar() != 0)
			TheApp.appContext.startService(intent);
		else
			TheApp.appContext.stopService(intent);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		int shortcut = AppSettings.getInstance().getShortcutInStatusBar();
		if (shortcut == 0) {
			// The notification goes away, but the service keeps running for keep_in_memory until
			// apply stops it.
			stopForeground(true);
		} else {
			// The screens are named, not referenced, so this service does not load them.
			Intent target = new Intent();
			int title;
			if (shortcut == 1) {
				target.setClassName(this, "com.brarilia.phonebook.DialActivity");
				title = R.string.title_dialer2;
			} else {
				target.setClassName(this, "com.brarilia.phonebook.ContactsTabActivity");
				// All values other than 1 and 2 land here and get the "fav" extra.
				target.putExtra(shortcut == 2 ? "contacts" : "fav", true);
				title = shortcut == 2 ? R.string.title_contacts2 : R.string.tab_favorites;
			}
			// NEW_TASK is needed to start an activity from outside one; REORDER_TO_FRONT brings an
			// existing instance forward instead of stacking another.
			target.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			// The shortcut number is the request code, so each target keeps its own PendingIntent,
			// and UPDATE_CURRENT refreshes that intent's extras.
			Notification notification = new Notification.Builder(this)
					.setSmallIcon(android.R.drawable.sym_action_call)
					.setContentTitle(getString(title))
					.setContentIntent(PendingIntent.getActivity(this, shortcut, target, PendingIntent.FLAG_UPDATE_CURRENT))
					.setOngoing(true)
					.getNotification();
			startForeground(NOTIFICATION_ID, notification);
		}
		// START_STICKY has the system recreate the service after killing it.
		return START_STICKY;
	}
}

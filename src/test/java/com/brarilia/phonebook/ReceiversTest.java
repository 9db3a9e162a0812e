/*
 * Tests of broadcast-driven behaviour. The missed-call notification's PendingIntents are sent, and
 * the activities they start and the clear time they stamp are checked. A package-added broadcast
 * is expected to reload the theme list and the settings screens 0 and 4. Setup and teardown share
 * NotificationsTest.prepare and the same preference clearing.
 */
package com.brarilia.phonebook;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceScreen;

import com.brarilia.phonebook.dialer.NotificationHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNotificationManager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

	Application app;
	SharedPreferences prefs;

	@Before
	public void setUp() throws Exception {
		app = (Application) TheApp.appContext;
		prefs = NotificationsTest.prepare();
	}

	@After
	public void tearDown() {
		// The settings singleton keeps these preferences for the next test classes.
		prefs.edit().clear().commit();
	}

	void send(android.app.PendingIntent p) throws Exception {
		// Idling after send lets the receiver, and any work it posts, run before the assertions.
		p.send();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The dialer opened, then (the latest started) the call or SMS, and the clear time stamped. */
	void assertDialerThen(String action, String data) {
		ShadowApplication shadow = shadowOf(app);
		// The first read returns the most recent start, the call or SMS. The dialer, started
		// before it, comes second.
		Intent last = shadow.getNextStartedActivity();
		assertEquals(action, last.getAction());
		assertEquals(data, last.getDataString());
		assertEquals(DialActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		assertTrue(prefs.getLong("last_clear_missed_noti_time", 0) > 0);
		// Resets the stamp so the next action's stamping is checked from scratch.
		prefs.edit().putLong("last_clear_missed_noti_time", 0).commit();
	}

	@Test
	public void notificationActionsCallTextOrOpenTheDialer() throws Exception {
		NotificationsTest.missedCall("5550111", null, 1000);
		NotificationHelper.showMissedCalls();
		ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		Notification n = notifications.getAllNotifications().get(0);

		send(n.actions[0].actionIntent);
		assertTrue(notifications.getAllNotifications().isEmpty());
		// The call action also removes the notification and broadcasts
		// ACTION_CLOSE_SYSTEM_DIALOGS.
		assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(i.getAction())));
		assertDialerThen(Intent.ACTION_CALL, "tel:5550111");
		send(n.actions[1].actionIntent);
		// The SMS action starts SENDTO with an smsto: URI, while the action's own data is tel:.
		assertDialerThen(Intent.ACTION_SENDTO, "smsto:5550111");
		// A swipe only marks the calls as seen; a tap opens the dialer.
		send(n.deleteIntent);
		assertNull(shadowOf(app).getNextStartedActivity());
		assertTrue(prefs.getLong("last_clear_missed_noti_time", 0) > 0);
		send(n.contentIntent);
		assertEquals(DialActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
		// Polls up to 300 times, 10 ms apart, idling the main looper, and fails if the condition
		// still does not hold.
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	void packageAdded() {
		// The data carries the package: scheme of real package broadcasts, so receivers that
		// filter on it also match.
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.theme")));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void packageChangesReloadThemesAndSettingsPages() throws Exception {
		ThemeSelectActivity themes = Robolectric.buildActivity(ThemeSelectActivity.class).setup().get();
		idleUntil(() -> !themes.themes.isEmpty());
		// The list is emptied after the first load, so it only fills again if the broadcast
		// triggers a reload.
		themes.themes.clear();
		packageAdded();
		idleUntil(() -> !themes.themes.isEmpty());

		for (int screen : new int[] {0, 4}) {
			PrefActivity a = Robolectric.buildActivity(PrefActivity.class, new Intent(app, PrefActivity.class).putExtra("screen", screen)).setup().get();
			idleUntil(() -> a.getPreferenceScreen() != null);
			PreferenceScreen before = a.getPreferenceScreen();
			packageAdded();
			// Compares by identity: a reload must install a new PreferenceScreen object.
			idleUntil(() -> a.getPreferenceScreen() != before);
		}
	}
}

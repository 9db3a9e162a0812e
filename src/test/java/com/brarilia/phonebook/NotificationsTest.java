/*
 * Robolectric tests of the missed-call path: call-log rows inserted by missedCall feed
 * NotificationHelper.showMissedCalls, and the test checks the posted notification, its
 * PendingIntents, the launcher badge broadcast and the foreground shortcut service. Two shadows
 * are registered through @Config. One returns a PendingIntent's saved Intent, and the other
 * records every notification a listener cancels in a static list. setUp resets the preferences
 * through prepare and empties that list, so each test starts with unseen missed calls and no
 * cancellations. prepare and missedCall are static so that ReceiversTest can reuse them.
 */
package com.brarilia.phonebook;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.provider.CallLog;
import android.provider.Settings;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.brarilia.phonebook.dialer.AppSettings;
import com.brarilia.phonebook.dialer.NotificationHelper;
import com.brarilia.phonebook.dialer.launcher.LauncherBadge;
import com.brarilia.phonebook.dialer.TestSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNotificationListenerService;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPendingIntent;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {NotificationsTest.PendingIntentShadow.class, NotificationsTest.ListenerShadow.class})
public class NotificationsTest {

	/** The platform's hidden PendingIntent.getIntent(), which the listener reads by reflection. */
	@Implements(PendingIntent.class)
	public static class PendingIntentShadow extends ShadowPendingIntent {
		/**
		 * Hands back the Intent that Robolectric stored when the PendingIntent was built, so code
		 * reading it sees the original action, data and component.
		 */
		@Implementation
		protected Intent getIntent() {
			return getSavedIntent();
		}
	}

	/** Records the notifications a bound listener cancels. */
	@Implements(NotificationListenerService.class)
	public static class ListenerShadow extends ShadowNotificationListenerService {
		/**
		 * Static so the test can read what any shadowed service instance cancelled. Entries have
		 * the form "package:id", for example "com.android.phone:1", and the list lives across
		 * tests until setUp clears it.
		 */
		static final List<String> cancelled = new ArrayList<>();

		@Implementation
		protected void cancelNotification(String pkg, String tag, int id) {
			// The tag is not recorded, so two cancels that differ only by tag produce identical
			// entries.
			cancelled.add(pkg + ":" + id);
		}
	}

	Context app;
	SharedPreferences prefs;
	// Shadow of the system NotificationManager, through which the tests read every notification
	// that has been posted.
	ShadowNotificationManager notifications;

	@Before
	public void setUp() throws Exception {
		app = TheApp.appContext;
		prefs = prepare();
		notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		// The list is static, so without this clear the cancellations from an earlier test would
		// leak into the assertions.
		ListenerShadow.cancelled.clear();
	}

	@After
	public void tearDown() {
		// The settings singleton keeps these preferences for the next test classes.
		prefs.edit().clear().commit();
	}

	/** Settings of this test's application, missed calls unseen and replaced, the call log installed. */
	static SharedPreferences prepare() throws Exception {
		SharedPreferences prefs = TestSettings.fresh();
		// A clear time of 0 makes every logged missed call count as unseen. The later tests check
		// for a value above 0 to detect that the calls were cleared.
		prefs.edit().putLong("last_clear_missed_noti_time", 0).putBoolean("replace_missed_call_notifications", true).commit();
		// Puts the helper in the stopped state, the state in which the tests expect
		// showMissedCalls to post.
		NotificationHelper.activityStopped(null);
		return prefs;
	}

	static void missedCall(String number, String name, long ago) {
		Context app = TheApp.appContext;
		ContentValues v = new ContentValues();
		v.put(CallLog.Calls.NUMBER, number);
		v.put(CallLog.Calls.CACHED_NAME, name);
		v.put(CallLog.Calls.TYPE, CallLog.Calls.MISSED_TYPE);
		// The call is dated `ago` milliseconds before now. For example, ago 1000 is newer than ago
		// 2000, and the notification text lists the newer call first.
		v.put(CallLog.Calls.DATE, System.currentTimeMillis() - ago);
		app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, v);
	}

	// Reads the Intent saved inside a PendingIntent, so a test can check its action and data
	// without sending it.
	static Intent saved(PendingIntent p) {
		return shadowOf(p).getSavedIntent();
	}

	@Test
	public void listenerReplacesOtherAppsMissedCallNotifications() {
		// Writes this app's listener component into the secure setting that lists enabled
		// notification listeners, which makes notification access count as granted.
		Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
			new ComponentName(app, MissedCallNotificationListener.class).flattenToString());
		assertTrue(DeviceCapabilities.isNotificationAccessGranted());
		// The test expects the created service to register itself in DeviceCapabilities.service,
		// and onDestroy to remove it again.
		MissedCallNotificationListener service = Robolectric.setupService(MissedCallNotificationListener.class);
		assertSame(service, DeviceCapabilities.service);
		missedCall("5550100", null, 1000);

		Intent callLog = new Intent(Intent.ACTION_VIEW).setType(CallLog.Calls.CONTENT_TYPE);
		// This is a clearable notification with the missed-call icon whose content intent views
		// the call log, the shape the listener is expected to take over.
		Notification missed = new Notification.Builder(app).setSmallIcon(android.R.drawable.stat_notify_missed_call)
			.setContentIntent(PendingIntent.getActivity(app, 0, callLog, 0)).build();
		Notification ongoing = missed.clone();
		// The ongoing copy is not clearable, so the listener must leave it alone.
		ongoing.flags |= Notification.FLAG_ONGOING_EVENT;
		ShadowNotificationListenerService shadow = Shadow.extract(service);
		shadow.addActiveNotification("com.android.phone", 1, missed);
		shadow.addActiveNotification("com.android.phone", 2, ongoing);
		// The same notification posted by this app itself must not be cancelled either.
		shadow.addActiveNotification(app.getPackageName(), 3, missed.clone());
		// The shadow's list only stores notifications, so each one is delivered to
		// onNotificationPosted by hand, as if the platform had just posted it.
		for (StatusBarNotification n : service.getActiveNotifications())
			service.onNotificationPosted(n);

		// Only the other app's clearable one is taken, cancelled and replaced by the app's own.
		assertEquals("[com.android.phone:1]", ListenerShadow.cancelled.toString());
		assertNotNull(DeviceCapabilities.missedCallNotification);
		// Exactly one notification remains posted, which is the app's own replacement.
		assertEquals(1, notifications.getAllNotifications().size());
		service.onDestroy();
		assertNull(DeviceCapabilities.service);
	}

	@Test
	public void missedCallNotificationListsCallsAndIsClearedByTheDialer() {
		missedCall("5550100", "Ann", 2000);
		missedCall("5550111", null, 1000);
		NotificationHelper.showMissedCalls();

		Notification n = notifications.getAllNotifications().get(0);
		// Two calls give the title "2 missed calls". The text lists the newest call first, with
		// the cached name when one exists and the number otherwise.
		assertEquals("2 missed calls", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("5550111, Ann", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// Both actions target the newest caller, 5550111.
		assertEquals("com.brarilia.phonebook.CALL_BACK", saved(n.actions[0].actionIntent).getAction());
		assertEquals("tel:5550111", saved(n.actions[0].actionIntent).getDataString());
		assertEquals("com.brarilia.phonebook.SEND_SMS", saved(n.actions[1].actionIntent).getAction());
		assertEquals("tel:5550111", saved(n.actions[1].actionIntent).getDataString());
		assertEquals("com.brarilia.phonebook.MISSED_CALL_NOTIFICATION_DELETED", saved(n.deleteIntent).getAction());

		// Resuming the dialer removes the notification and stamps the clear time.
		NotificationHelper.activityResumed(null);
		assertTrue(notifications.getAllNotifications().isEmpty());
		assertTrue(AppSettings.getInstance().getLastClearMissedNotiTime() > 0);
		// Seen calls are not posted again.
		NotificationHelper.activityStopped(null);
		// Both calls are older than the new clear time, so nothing is posted.
		NotificationHelper.showMissedCalls();
		assertTrue(notifications.getAllNotifications().isEmpty());
	}

	@Test
	public void launcherBadgeShowsTheMissedCallCount() {
		// With no receiver for the badge action, the badge counts as unsupported.
		assertFalse(LauncherBadge.isSupported());
		ComponentName launcher = new ComponentName("com.example.launcher", "com.example.launcher.BadgeReceiver");
		shadowOf(app.getPackageManager()).addReceiverIfNotPresent(launcher);
		// Registering a receiver for BADGE_COUNT_UPDATE is enough for isSupported to return true.
		shadowOf(app.getPackageManager()).addIntentFilterForReceiver(launcher, new IntentFilter("android.intent.action.BADGE_COUNT_UPDATE"));
		assertTrue(LauncherBadge.isSupported());

		missedCall("5550100", null, 1000);
		NotificationHelper.showMissedCalls();
		List<Intent> sent = shadowOf((android.app.Application) app).getBroadcastIntents();
		// The badge is the latest broadcast. Its count of 1 matches the single missed call, and it
		// names the dialer's activity class.
		Intent badge = sent.get(sent.size() - 1);
		assertEquals("android.intent.action.BADGE_COUNT_UPDATE", badge.getAction());
		assertEquals(1, badge.getIntExtra("badge_count", -1));
		assertEquals("com.brarilia.phonebook.DialActivity", badge.getStringExtra("badge_count_class_name"));
	}

	@Test
	public void keepInMemoryShowsTheChosenShortcut() {
		// Choosing shortcut "3" makes the test expect a tap on the foreground notification to open
		// the favourites tab of ContactsTabActivity.
		prefs.edit().putString("shortcut_in_status_bar", "3").commit();
		// Running onCreate again applies the preference and starts KeepInMemory.
		TheApp.instance.onCreate();
		Intent started = shadowOf((android.app.Application) app).getNextStartedService();
		assertEquals(KeepInMemory.class.getName(), started.getComponent().getClassName());
		// The service is driven with the start Intent taken from the application, with flags 0 and
		// start id 1.
		KeepInMemory service = Robolectric.buildService(KeepInMemory.class, started).create().startCommand(0, 1).get();
		Intent tap = saved(shadowOf(service).getLastForegroundNotification().contentIntent);
		assertEquals("com.brarilia.phonebook.ContactsTabActivity", tap.getComponent().getClassName());
		assertTrue(tap.getBooleanExtra("fav", false));

		prefs.edit().putString("shortcut_in_status_bar", "0").putBoolean("keep_in_memory", false).commit();
		// With no shortcut and keep_in_memory off, apply is expected to stop the service.
		KeepInMemory.apply();
		assertEquals(KeepInMemory.class.getName(), shadowOf((android.app.Application) app).getNextStoppedService().getComponent().getClassName());
	}
}

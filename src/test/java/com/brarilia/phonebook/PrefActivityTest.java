/*
 * Tests of PrefActivity, whose page is chosen by the "screen" extra. The root page links to
 * screens 1 (appearance), 2 (behaviour), 3 (language and filter), 4 (plug-ins) and 5 (advanced),
 * and the tests also open screens 6, 8 and 9. Each test opens a screen, finds rows by title,
 * clicks them, then checks the started Intent, the shown dialog or the value read back through
 * AppSettings. Several values reach the settings only after controller.pause, so those tests pause
 * before checking. setUp resets the preferences with TestSettings.fresh.
 */
package com.brarilia.phonebook;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Spinner;

import com.brarilia.phonebook.dialer.ActionType;
import com.brarilia.phonebook.dialer.AppSettings;
import com.brarilia.phonebook.dialer.LocaleUtils;
import com.brarilia.phonebook.dialer.TestSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;

import java.io.File;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PrefActivityTest {

	Context app;
	AppSettings settings;

	@Before
	public void setUp() throws Exception {
		app = TheApp.appContext;
		settings = AppSettings.getInstance();
		TestSettings.fresh();
	}

	/**
	 * Holds the controller of the most recently opened activity, so a test can pause or resume it.
	 * Each call to open replaces it.
	 */
	ActivityController<PrefActivity> controller;

	PrefActivity open(int screen) {
		// setup drives the activity through create, start and resume, so its preference screen
		// exists on return unless the screen loads asynchronously, as screen 4 does.
		controller = Robolectric.buildActivity(PrefActivity.class, new Intent(app, PrefActivity.class).putExtra("screen", screen)).setup();
		return controller.get();
	}

	/**
	 * Searches the tree depth-first and returns the first row whose title matches, including rows
	 * inside nested groups. It returns null when no row matches.
	 */
	static Preference find(PreferenceGroup group, CharSequence title) {
		for (int i = 0; i < group.getPreferenceCount(); i++) {
			Preference p = group.getPreference(i);
			if (title.equals(p.getTitle()))
				return p;
			if (p instanceof PreferenceGroup && find((PreferenceGroup)p, title) != null)
				return find((PreferenceGroup)p, title);
		}
		return null;
	}

	Preference row(PrefActivity a, int title) {
		// The title is a string resource, resolved in the app's current locale.
		return find(a.getPreferenceScreen(), app.getString(title));
	}

	Intent click(PrefActivity a, Preference p) {
		// performClick starts the work, and idling the main looper runs anything posted. Only then
		// is the last started activity read, which is null if nothing was started.
		p.performClick(a.getPreferenceScreen());
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(a).getNextStartedActivity();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void rootPageOpensEverySubPage() {
		PrefActivity a = open(0);
		// The theme row is checked through its own Intent without a click, while the plug-in row
		// is clicked and reads back screen 4.
		assertEquals(ThemeSelectActivity.class.getName(), row(a, R.string.pref_title_theme).getIntent().getComponent().getClassName());
		assertEquals(4, click(a, row(a, R.string.pref_title_plugin)).getIntExtra("screen", 0));
		assertNotNull(a.findPreference("ui_lang"));
		int[] titles = {R.string.pref_title_appearance, R.string.pref_title_behaviour, R.string.pref_cat_title_lang_and_filter, R.string.pref_title_advanced};
		int[] screens = {1, 2, 3, 5};
		for (int i = 0; i < titles.length; i++)
			assertEquals(screens[i], row(a, titles[i]).getIntent().getIntExtra("screen", 0));
		// Every screen from 1 to 9 must build a preference screen. Idling first flushes work left
		// over from the previously opened activity.
		for (int screen = 1; screen <= 9; screen++) {
			idle();
			assertNotNull("screen " + screen, open(screen).getPreferenceScreen());
		}
	}

	@Test
	public void preferencesSaveWhatTheSettingsRead() {
		PrefActivity a = open(1);
		CheckBoxPreference colorCalls = (CheckBoxPreference)a.findPreference("color_calls");
		// The box starts unchecked on fresh settings, and one click makes isColorCalls return
		// true.
		assertFalse(colorCalls.isChecked());
		click(a, colorCalls);
		assertTrue(settings.isColorCalls());
		ListPreference textSize = (ListPreference)a.findPreference("text_size");
		// setValue stores the string "2", and getTextSize reads it back as the number 2.
		textSize.setValue("2");
		assertEquals(2, settings.getTextSize());

		a = open(8);
		click(a, find(a.getPreferenceScreen(), app.getString(R.string.email)));
		// The email row's change shows up only after pause. The saved value is then 3 | 16, which
		// is 19.
		controller.pause();
		assertEquals(3 | 16, settings.getAdditionalFields());

		a = open(9);
		click(a, find(a.getPreferenceScreen(), app.getString(R.string.status_bar)));
		controller.pause();
		assertEquals(0, settings.getTintSystemBar());

		// After phone.Device.loadSample, clicking the first row of the accounts group on screen 6
		// and then pausing is expected to exclude exactly one account.
		phone.Device.loadSample();
		a = open(6);
		PreferenceGroup accounts = (PreferenceGroup)find(a.getPreferenceScreen(), app.getString(R.string.accounts));
		click(a, accounts.getPreference(0));
		controller.pause();
		assertEquals(1, settings.getExcludeAccounts().size());
	}

	@Test
	public void rowsOpenTheirScreensAndDialogs() {
		PrefActivity a = open(2);
		assertEquals(SpeedDialActivity.class.getName(), row(a, R.string.pref_title_speed_dial).getIntent().getComponent().getClassName());
		click(a, row(a, R.string.pref_title_swipe_item));
		AlertDialog swipe = ShadowAlertDialog.getLatestAlertDialog();
		((Spinner)swipe.findViewById(R.id.swipe_left)).setSelection(1);
		swipe.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(ActionType.Sms, settings.getSwipeLeftActionDialer());

		a = open(1);
		Intent resize = click(a, row(a, R.string.pref_title_dialpad_size));
		// The dialpad-size row starts an activity with the action "private.resizeDialpad", not a
		// component.
		assertEquals("private.resizeDialpad", resize.getAction());
		click(a, row(a, R.string.pref_title_theme_switch_time));
		// The switch-time row shows a fragment whose tag is the dialog's class name.
		assertNotNull(a.getFragmentManager().findFragmentByTag(com.brarilia.phonebook.dialogs.SwitchTimeDialog.class.getName()));

		a = open(5);
		click(a, row(a, R.string.pref_title_appointment_text));
		AlertDialog text = ShadowAlertDialog.getLatestAlertDialog();
		((EditText)text.findViewById(R.id.title)).setText("Meet");
		text.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("Meet", settings.getAppointmentTitle());

		a = open(3);
		click(a, row(a, R.string.pref_title_merge_calls_t9));
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

		a = open(2);
		// The change listener is called directly with "2", and the test expects the vibrator to
		// run for 80 ms.
		a.findPreference("haptic_feedback_strength").getOnPreferenceChangeListener().onPreferenceChange(a.findPreference("haptic_feedback_strength"), "2");
		ShadowVibrator vibrator = shadowOf((android.os.Vibrator)app.getSystemService(Context.VIBRATOR_SERVICE));
		assertEquals(80, vibrator.getMilliseconds());
	}

	@Test
	public void uiLanguageRestartsTheScreen() {
		PrefActivity a = open(0);
		ListPreference lang = (ListPreference)a.findPreference("ui_lang");
		// This copies how a ListPreference works: the listener may veto the change, and the value
		// is stored only if it accepts.
		if (lang.getOnPreferenceChangeListener().onPreferenceChange(lang, "de"))
			lang.setValue("de");
		assertEquals("de", settings.getUiLang());
		assertEquals("de", LocaleUtils.getCurrentLocale().getLanguage());
		// The language change restarts the page by finishing the activity and starting a new
		// PrefActivity.
		assertTrue(a.isFinishing());
		assertEquals(PrefActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// Restores the default locale so later tests do not run in German.
		LocaleUtils.setLocale(app, LocaleUtils.getDefaultLocale());
	}

	@Test
	public void regionChangePromptsForRestart() {
		PrefActivity a = open(5);
		ListPreference region = (ListPreference)a.findPreference("sim_country_iso");
		// The listener accepts the region change, and after idling, a dialog asking for a restart
		// is showing.
		assertTrue(region.getOnPreferenceChangeListener().onPreferenceChange(region, "DE"));
		idle();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void backupAndRestore() {
		PrefActivity a = open(5);
		// On fresh storage no backup exists yet, so the restore row is disabled.
		assertFalse(row(a, R.string.pref_title_restore).isEnabled());
		settings.setAppointmentTitle("Saved");
		click(a, row(a, R.string.pref_title_backup));
		assertEquals(app.getString(R.string.backup_ok), ShadowToast.getTextOfLatestToast());
		// The backup is written to backup.bin in a folder named after the package on external
		// storage.
		assertTrue(new File(Environment.getExternalStorageDirectory(), app.getPackageName() + "/backup.bin").exists());

		settings.setAppointmentTitle("Changed");
		// This value is written after the backup was made. The assertions below expect restore to
		// bring back the appointment title but to keep this sim_country_iso.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("sim_country_iso", "FR").commit();
		a = open(5);
		click(a, row(a, R.string.pref_title_restore));
		assertEquals(app.getString(R.string.restore_ok), ShadowToast.getTextOfLatestToast());
		assertEquals("Saved", settings.getAppointmentTitle());
		assertEquals("FR", settings.getSimCountryIso());
	}

	@Test
	public void pluginPageListsInstalledPlugins() throws Exception {
		PrefActivity a = open(4);
		// Screen 4 builds its screen asynchronously, so the test polls until it exists. With no
		// plug-ins installed, the only row is the "more plug-ins" link.
		waitForScreen(a);
		assertEquals(1, a.getPreferenceScreen().getPreferenceCount());
		assertNotNull(row(a, R.string.pref_title_more_plugin));

		// Installs a package that answers OPEN_PLUGIN. The row's title and summary come from that
		// package's resources.
		installApp("plugin", "com.example.plugin", "com.brarilia.phonebook.OPEN_PLUGIN");
		a = open(4);
		waitForScreen(a);
		Preference plugin = find(a.getPreferenceScreen(), "Sample plug-in");
		assertEquals("A stand-in plug-in", plugin.getSummary());
		Intent started = click(a, plugin);
		assertEquals("com.example.plugin", started.getPackage());
		// A click starts exactly one activity, aimed at the plug-in's package.
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	/** Installs the stand-in app of stubs/device/DIR (built with aapt) as answering ACTION. */
	static void installApp(String dir, String packageName, String action) throws Exception {
		// The directory name is part of the APK file name, so packages built from different
		// folders do not overwrite each other.
		File apk = new File(System.getProperty("java.io.tmpdir"), "stand-in-" + dir + ".apk");
		new ProcessBuilder("aapt", "package", "-f", "-M", "stubs/device/" + dir + "/AndroidManifest.xml", "-S", "stubs/device/" + dir + "/res",
			"-I", "/usr/share/android-framework-res/framework-res.apk", "-F", apk.getPath()).inheritIO().start().waitFor();
		PackageInfo pkg = new PackageInfo();
		pkg.packageName = packageName;
		pkg.applicationInfo = new ApplicationInfo();
		pkg.applicationInfo.packageName = packageName;
		// Both source paths point at the built APK, so its resources can be read when the package
		// is listed.
		pkg.applicationInfo.sourceDir = pkg.applicationInfo.publicSourceDir = apk.getPath();
		shadowOf(TheApp.appContext.getPackageManager()).installPackage(pkg);
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = packageName;
		info.activityInfo.name = packageName + ".Main";
		// Any query for an Intent with this action now resolves to the package's ".Main" activity.
		shadowOf(TheApp.appContext.getPackageManager()).addResolveInfoForIntent(new Intent(action), info);
	}

	static void waitForScreen(PrefActivity a) throws InterruptedException {
		// Polls up to 300 times, 10 ms apart (about 3 s), idling each time. Unlike idleUntil in
		// ReceiversTest, it returns without failing if the screen is still null.
		for (int i = 0; i < 300 && a.getPreferenceScreen() == null; i++) {
			Thread.sleep(10);
			idle();
		}
	}

	@Test
	public void notificationAccessAndAppliedSwitches() {
		PrefActivity a = open(5);
		assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", click(a, row(a, R.string.pref_title_notification_access)).getAction());
		// Both the access row and the replace checkbox open the platform's notification-listener
		// settings.
		assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", click(a, a.findPreference("replace_missed_call_notifications")).getAction());
		assertTrue(settings.isReplaceMissedCallNotifications());
		controller.pause().resume();
		// The setting still holds true, but with no listener access granted here, the box shows
		// unchecked after resume.
		assertFalse(((CheckBoxPreference)a.findPreference("replace_missed_call_notifications")).isChecked());
		click(a, a.findPreference("keep_in_memory"));
		// Turning keep_in_memory off is expected to stop the KeepInMemory service.
		assertEquals(KeepInMemory.class.getName(), shadowOf(a.getApplication()).getNextStoppedService().getComponent().getClassName());
		click(a, a.findPreference("hw_accel"));
		// Toggling hardware acceleration finishes the page so that it can restart.
		assertTrue(a.isFinishing());

		a = open(1);
		click(a, a.findPreference("full_screen"));
		a = open(2);
		// The full-screen choice made on screen 1 shows up in the window flags of the next opened
		// screen.
		assertTrue((a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		click(a, a.findPreference("screen_rotation"));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, a.getRequestedOrientation());
	}

	@Test
	public void adCallShowsNothing() {
		PrefActivity a = open(0);
		// Opening the root page must neither show a dialog nor start an activity.
		assertNull(ShadowDialog.getLatestDialog());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void aboutLinksStartTheMarket() {
		PrefActivity a = open(0);
		assertEquals(AboutActivity.class.getName(), click(a, row(a, R.string.menu_about)).getComponent().getClassName());
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		about.findViewById(R.id.app_page).performClick();
		// The app-page link opens the store listing for this package, and the publisher link opens
		// a search by publisher.
		assertEquals("market://details?id=" + app.getPackageName(), shadowOf(about).getNextStartedActivity().getData().toString());
		about.findViewById(R.id.publisher).performClick();
		assertTrue(shadowOf(about).getNextStartedActivity().getData().toString().startsWith("market://search?q=pub:"));
	}
}

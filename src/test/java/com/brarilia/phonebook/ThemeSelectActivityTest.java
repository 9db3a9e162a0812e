/*
 * Robolectric tests for the theme picker screen. setUp starts from fresh settings, builds the
 * activity and polls until its theme list, which fills in the background, is loaded. cell forces a
 * layout so the grid has child views, and each test clicks cells or builds a cell's context menu.
 * sampleThemeMenu installs a second theme package, rebuilds the screen, waits for two themes and
 * returns cell 1's menu. Tests then fire that menu's items by index: 0 applies, 1 sets the second
 * theme, 2 rates and 3 deletes. Results are read from the AppSettings singleton, the default
 * shared preferences and the activity's started intents.
 */
package com.brarilia.phonebook;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.brarilia.phonebook.dialer.AppSettings;
import com.brarilia.phonebook.dialer.TestSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;


import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ThemeSelectActivityTest {

	/**
	 * Reassigned by setUp and again by sampleThemeMenu, so later assertions always read the most
	 * recently built screen.
	 */
	ThemeSelectActivity activity;

	@Before
	public void setUp() throws Exception {
		// Fresh settings make the built-in theme current, which the check on cell 0's marker
		// depends on.
		TestSettings.fresh();
		activity = Robolectric.buildActivity(ThemeSelectActivity.class).setup().get();
		waitForThemes();
	}

	/**
	 * Polls at most 300 times with 10 ms sleeps, about 3 seconds in all, idling the main looper
	 * each round so results posted by the loader are delivered. On timeout it returns quietly and
	 * the test's own assertions fail instead. It stops as soon as one theme is present, so callers
	 * that need more themes use their own loops.
	 */
	void waitForThemes() throws InterruptedException {
		for (int i = 0; i < 300 && activity.themes.isEmpty(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * GridView creates child views only during layout, so the grid is measured and laid out at 480
	 * by 800 before getChildAt. A position that was not laid out yields null.
	 */
	View cell(int position) {
		GridView grid = (GridView)activity.findViewById(R.id.grid);
		grid.measure(480, 800);
		grid.layout(0, 0, 480, 800);
		return grid.getChildAt(position);
	}

	@Test
	public void gridShowsTheThemesWithTheCurrentMarked() {
		assertEquals(activity.themes.size(), ((GridView)activity.findViewById(R.id.grid)).getAdapter().getCount());
		// Position 0 is the current theme, and its title ends with a marker character that the
		// other cells lack.
		assertTrue(((TextView)cell(0).findViewById(R.id.title)).getText().toString().endsWith("\u221a"));
	}

	@Test
	public void currentThemeMenuHasBothItemsDisabled() {
		View cell = cell(0);
		GridView grid = (GridView)activity.findViewById(R.id.grid);
		// The cell is clicked first and its context menu is built afterwards, the same order
		// sampleThemeMenu uses.
		grid.performItemClick(cell, 0, 0);
		ContextMenuBuilder menu = new ContextMenuBuilder(activity);
		cell.createContextMenu(menu);
		MenuItem apply = menu.getItem(0);
		assertEquals(activity.getString(R.string.text_apply_theme), apply.getTitle());
		// For the current theme both the apply item and the second item are disabled.
		assertFalse(apply.isEnabled());
		assertFalse(menu.getItem(1).isEnabled());
	}

	/** The menu of the stand-in theme package's cell (position 1, after the built-in theme). */
	ContextMenuBuilder sampleThemeMenu() throws Exception {
		// The screen built in setUp loaded its list before this install, so a new activity is
		// built to see the new package.
		PrefActivityTest.installApp("theme", "com.example.theme", "com.brarilia.phonebook.THEME");
		activity = Robolectric.buildActivity(ThemeSelectActivity.class).setup().get();
		// Waits for two entries, the built-in theme and the installed one, because waitForThemes
		// would stop at one.
		for (int i = 0; i < 300 && activity.themes.size() < 2; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		View cell = cell(1);
		((GridView)activity.findViewById(R.id.grid)).performItemClick(cell, 1, 1);
		ContextMenuBuilder menu = new ContextMenuBuilder(activity);
		cell.createContextMenu(menu);
		return menu;
	}

	@Test
	public void applyMakesTheThemeCurrentAndRestyles() throws Exception {
		ContextMenuBuilder menu = sampleThemeMenu();
		// Item 0 applies the theme. The checks show the effect in settings, in the screen's
		// currentTheme, in its own title colour, and in a newly built DialActivity, so the theme
		// reaches other screens too.
		menu.performItemAction(menu.getItem(0), 0);
		assertEquals("com.example.theme", AppSettings.getInstance().getThemeApk());
		assertEquals("com.example.theme", activity.currentTheme.getPackage());
		assertEquals(0xffcc6600, ((TextView)activity.findViewById(R.id.title)).getCurrentTextColor());
		assertEquals(0xff660066, Robolectric.buildActivity(DialActivity.class).setup().get().trialTip1.getCurrentTextColor());
	}

	@Test
	public void secondThemeSavedWithTheSwitchTimes() throws Exception {
		ContextMenuBuilder menu = sampleThemeMenu();
		// Item 1 opens a dialog. The looper is idled so it shows, its positive button is clicked,
		// and the looper is idled again so the save runs before the assertions.
		menu.performItemAction(menu.getItem(1), 0);
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("com.example.theme", AppSettings.getInstance().getSecondTheme());
		assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).contains("theme_switch_time_end"));
	}

	@Test
	public void rateAndDeleteTheThemePackage() throws Exception {
		ContextMenuBuilder menu = sampleThemeMenu();
		// Item 2 opens the package's market: details page. Item 3 then starts ACTION_DELETE with a
		// package: URI for the same package.
		menu.performItemAction(menu.getItem(2), 0);
		assertEquals("market://details?id=com.example.theme", shadowOf(activity).getNextStartedActivity().getData().toString());
		menu.performItemAction(menu.getItem(3), 0);
		Intent delete = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, delete.getAction());
		assertEquals("package:com.example.theme", delete.getData().toString());

		// A theme made for a newer app asks to update this app.
		PrefActivityTest.installApp("newtheme", "com.example.newtheme", "com.brarilia.phonebook.THEME");
		// loadThemes reloads the existing screen without rebuilding it, so the loop waits for a
		// third entry.
		activity.loadThemes();
		for (int i = 0; i < 300 && activity.themes.size() < 3; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		((GridView)activity.findViewById(R.id.grid)).performItemClick(cell(2), 2, 2);
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("market://details?id=" + activity.getPackageName(), shadowOf(activity).getNextStartedActivity().getData().toString());
	}

	@Test
	public void buttonsOpenTheStoreAndTheSwitchTimes() {
		// The get-more button opens a market search by publisher.
		activity.findViewById(R.id.get_more).performClick();
		Uri market = shadowOf(activity).getNextStartedActivity().getData();
		assertTrue(market.toString().startsWith("market://search?q=pub:"));
		// Confirming the switch-time dialog stores a start time, while the second theme stays the
		// empty string because none was chosen.
		activity.findViewById(R.id.switch_time).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).contains("theme_switch_time_start"));
		assertEquals("", AppSettings.getInstance().getSecondTheme());
	}

	@Test
	public void packageChangeReloadsTheGrid() throws InterruptedException {
		// The list is cleared first, so refilled themes after the package-added broadcast prove
		// that the broadcast alone triggered a reload.
		activity.themes.clear();
		activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.theme")));
		waitForThemes();
		assertFalse(activity.themes.isEmpty());
	}
}

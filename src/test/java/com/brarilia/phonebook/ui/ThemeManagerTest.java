/*
 * Drives ThemeManager through AppSettings with a second theme and a switch window placed relative
 * to the current wall-clock time. The first window excludes now and the second includes it, so the
 * test can check which theme reload picks and that reload keeps the same object while the choice
 * stays. It then checks the built-in fallback theme's keys and that SystemBarTinter gives its
 * status bar color to a real window. The finally block puts the shared settings back.
 */
package com.brarilia.phonebook.ui;

import android.app.Activity;
import android.graphics.Color;

import com.brarilia.phonebook.dialer.AppSettings;
import com.brarilia.phonebook.dialer.SystemBarTinter;
import com.brarilia.phonebook.dialer.TimeOfDay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ThemeManagerTest {

	/**
	 * Builds a TimeOfDay from minutes after midnight and wraps values outside one day: at(-60)
	 * gives 23:00 and at(1500) gives 01:00. It wraps correctly only for inputs of -1440 or more.
	 */
	static TimeOfDay at(int minutes) {
		minutes = (minutes + 1440) % 1440;
		TimeOfDay tod = new TimeOfDay();
		tod.hours = minutes / 60;
		tod.minutes = minutes % 60;
		return tod;
	}

	@Test
	public void secondThemeInsideSwitchTimeAndBuiltInThemeKeys() {
		AppSettings settings = AppSettings.getInstance();
		ThemeManager manager = ThemeManager.getInstance();
		Calendar c = Calendar.getInstance();
		int now = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
		try {
			settings.setSecondTheme("com.example.night");
			// The window runs from two to three hours ahead, so the current time falls outside it
			// and the day theme stays.
			settings.setThemeSwitchTimeStart(at(now + 120));
			settings.setThemeSwitchTimeEnd(at(now + 180));
			manager.reload();
			Theme day = manager.getCurrentTheme();
			manager.reload();
			assertSame("no new theme while the choice stays", day, manager.getCurrentTheme());

			// A window that crosses midnight and holds the current time: the second theme is chosen.
			// It is not installed, so it falls back to the built-in theme, as a new object.
			settings.setThemeSwitchTimeStart(at(now - 60));
			// The start is one hour before now and the end two hours before, so the window is
			// nearly a whole day long and holds now.
			settings.setThemeSwitchTimeEnd(at(now - 120));
			manager.reload();
			Theme night = manager.getCurrentTheme();
			assertNotSame(day, night);
			manager.reload();
			assertSame(night, manager.getCurrentTheme());

			// The built-in theme answers the keys from the app's resources.
			assertEquals(night.getContext().getPackageName(), night.getId());
			assertEquals(manager.getDefaultTheme().getPackage(), night.getPackage());
			assertNotNull(night.getDrawable("ic_btn_call"));
			assertTrue(night.getBoolean("round_photo"));
			assertEquals(Color.WHITE, night.getColorStateList("tab_text").getColorForState(new int[] {android.R.attr.state_selected}, 0));
			assertTrue(night.getDimensionPixelSize("list_divider_height") > 0);
			// A key the theme lacks gives back the default passed in.
			assertEquals(7, night.getColor("no_such_key", 7));

			Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
			// The status bar color set through SystemBarTinter must reach the activity's window
			// unchanged.
			new SystemBarTinter(activity).setBarColors(night.getColor("status_bar_color", 0), 0);
			assertEquals(night.getColor("status_bar_color"), activity.getWindow().getStatusBarColor());
		} finally {
			// The settings and the manager are shared instances, so the test clears the second
			// theme and reloads, leaving later tests on the default theme.
			settings.setSecondTheme("");
			manager.reload();
		}
	}
}

/*
 * Keeps one shared manager that picks the current Theme from the settings and lists the installed
 * theme packages. getInstance builds the manager and runs reload once. reload decides the theme id
 * and, when that id changes, loadTheme searches getThemes for a usable theme with it. defaultTheme
 * is made lazily and kept. currentTheme and chosenId change together under the manager's lock.
 */
package com.brarilia.phonebook.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.text.TextUtils;

import com.brarilia.phonebook.R;
import com.brarilia.phonebook.TheApp;
import com.brarilia.phonebook.dialer.AppSettings;
import com.brarilia.phonebook.dialer.TimeOfDay;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Decides the current theme: the "theme_apk" choice, or the "second_theme" choice inside the
 * theme switch time window. The built-in default theme is the app's own package.
 */
public class ThemeManager {

	/**
	 * Version and icon style of the built-in theme: it carries every key, ic_new2 included.
	 */
	static final int DEFAULT_THEME_VERSION = 4;

	static ThemeManager instance;

	Theme defaultTheme;

	Theme currentTheme;

	/**
	 * The theme id that currentTheme was made for.
	 */
	String chosenId;

	public static synchronized ThemeManager getInstance() {
		if (instance == null) {
			instance = new ThemeManager();
			// reload runs inside the synchronized method, so no caller gets the instance before it
			// has a current theme.
			instance.reload();
		}
		return instance;
	}

	public Theme getCurrentTheme() {
		return currentTheme;
	}

	public synchronized Theme getDefaultTheme() {
		if (defaultTheme == null) {
			defaultTheme = createDefaultTheme();
		}
		return defaultTheme;
	}

	Theme createDefaultTheme() {
		Context context = TheApp.appContext;
		return new Theme(context, context.getPackageName(), context.getString(R.string.default_theme_title),
				DEFAULT_THEME_VERSION, DEFAULT_THEME_VERSION, true, false);
	}

	/**
	 * All themes that can be chosen.
	 */
	public List getThemes() {
		List themes = new ArrayList();
		themes.add(getDefaultTheme());
		// Theme packages answer this action, as plug-ins answer theirs; one without a version is
		// too old to use.
		Context context = TheApp.appContext;
		for (ResolveInfo info : context.getPackageManager().queryIntentActivities(new Intent("com.brarilia.phonebook.THEME"), 0)) {
			try {
				String pkg = info.activityInfo.packageName;
				Context themeContext = context.createPackageContext(pkg, 0);
				Resources res = themeContext.getResources();
				int versionId = res.getIdentifier("theme_version", "integer", pkg);
				int version = versionId == 0 ? 0 : res.getInteger(versionId);
				// A version from 1 to 4 marks a usable theme and 0 (missing) marks it
				// incompatible. A version above 4 is neither, so loadTheme passes it over. A
				// missing theme_title makes getText throw, and the catch leaves that package out.
				themes.add(new Theme(themeContext, pkg, res.getText(res.getIdentifier("theme_title", "string", pkg)), version, version,
						version > 0 && version <= DEFAULT_THEME_VERSION, version == 0));
			} catch (Exception e) {
			}
		}
		return themes;
	}

	/**
	 * Decides the chosen theme again. A new Theme object is made only when the choice has changed,
	 * so screens that compare by identity restyle only then.
	 */
	public synchronized void reload() {
		AppSettings settings = AppSettings.getInstance();
		String id = settings.getThemeApk();
		String second = settings.getSecondTheme();
		// An empty second theme turns the time window off.
		if (!TextUtils.isEmpty(second) && isInSwitchTime(settings.getThemeSwitchTimeStart(), settings.getThemeSwitchTimeEnd())) {
			id = second;
		}
		// Comparing ids keeps the same object while the choice stands, even when later window
		// checks pick the same id again.
		if (currentTheme == null || !id.equals(chosenId)) {
			chosenId = id;
			currentTheme = loadTheme(id);
		}
	}

	/**
	 * The window runs from start up to end and may cross midnight.
	 */
	static boolean isInSwitchTime(TimeOfDay start, TimeOfDay end) {
		Calendar now = Calendar.getInstance();
		int minutes = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
		int from = start.hours * 60 + start.minutes;
		int to = end.hours * 60 + end.minutes;
		// Example: start 22:00 and end 06:00 give from 1320 and to 360. Because from > to, 23:30
		// (1410) and 05:59 (359) are inside the window and 12:00 (720) is not. Equal start and end
		// give an empty window.
		if (from <= to) {
			return minutes >= from && minutes < to;
		}
		return minutes >= from || minutes < to;
	}

	/**
	 * A theme that is not there or cannot be used falls back to the built-in one. The built-in
	 * theme is made anew here, so that a changed choice always gives a new object.
	 */
	Theme loadTheme(String id) {
		for (Object obj : getThemes()) {
			Theme theme = (Theme) obj;
			// Skips the cached default, which getThemes lists first, and any theme whose version
			// made it unusable.
			if (theme != defaultTheme && theme.getId().equals(id) && theme.isUserTheme()) {
				return theme;
			}
		}
		return createDefaultTheme();
	}
}

/*
 * Resolves theme values by resource name. Each getter first asks with() which theme holds the key,
 * then looks the name up in that theme's package and reads it through that theme's context. The
 * fallback is the single default Theme from ThemeManager. A key missing there too gives null,
 * false or 0, or the caller's default colour. The preview is the only cached value; everything
 * else is read anew on each call.
 */
package com.brarilia.phonebook.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

/**
 * A theme: resources looked up by key name in the theme's package, and in the built-in default
 * theme where that package lacks the key. The built-in default theme is the app's own package,
 * whose resources are named after the keys. Screens compare themes by
 * identity, so ThemeManager hands out a new object only when the chosen theme changes.
 */
public class Theme {

	final Context context;
	final String packageName;
	final String id;
	final CharSequence title;
	final int version;
	final int iconStyle;
	final boolean userTheme;
	final boolean incompatible;

	/**
	 * The preview image, null until loaded by getDrawable(false).
	 */
	Drawable preview;

	Theme(Context context, String id, CharSequence title, int version, int iconStyle, boolean userTheme, boolean incompatible) {
		this.context = context;
		// The package is taken from the context. For a theme made through createPackageContext,
		// this is the theme package, not the app's.
		this.packageName = context.getPackageName();
		this.id = id;
		this.title = title;
		this.version = version;
		this.iconStyle = iconStyle;
		this.userTheme = userTheme;
		this.incompatible = incompatible;
	}

	public Context getContext() {
		return context;
	}

	/**
	 * A null package means the theme's own package. Returns 0 when the key is missing.
	 */
	public int getIdentifier(String name, String type, String pkg) {
		// Ids are looked up by name and type. For example, getIdentifier("match_text", "color",
		// null) searches this theme's package for a color named match_text.
		return context.getResources().getIdentifier(name, type, pkg == null ? packageName : pkg);
	}

	/**
	 * This theme where its package has the key, else the built-in default theme.
	 */
	Theme with(String key, String type) {
		// When the default theme checks itself it returns itself, so a key absent everywhere
		// yields id 0 in the getters below.
		return getIdentifier(key, type, null) != 0 ? this : ThemeManager.getInstance().getDefaultTheme();
	}

	public String getId() {
		return id;
	}

	public CharSequence getTitle() {
		return title;
	}

	public String getPackage() {
		return packageName;
	}

	public boolean isUserTheme() {
		return userTheme;
	}

	public boolean isIncompatible() {
		return incompatible;
	}

	public int getVersion() {
		return version;
	}

	/**
	 * Above 3 the theme carries ic_new2 and the bottom bars show an Add button.
	 */
	public int getIconStyle() {
		return iconStyle;
	}

	/**
	 * The preview image. With cachedOnly it returns null until a background load has run.
	 */
	public Drawable getDrawable(boolean cachedOnly) {
		// The preview is loaded once. The field stays null if neither this theme nor the default
		// has theme_preview, and each uncached call then looks again.
		if (preview == null && !cachedOnly) {
			preview = getDrawable("theme_preview");
		}
		return preview;
	}

	@SuppressWarnings("deprecation")
	public Drawable getDrawable(String key) {
		Theme theme = with(key, "drawable");
		int resId = theme.getIdentifier(key, "drawable", null);
		// The drawable is read through the chosen theme's context, whose resources the id belongs
		// to.
		return resId == 0 ? null : theme.context.getResources().getDrawable(resId);
	}

	public boolean getBoolean(String key) {
		Theme theme = with(key, "bool");
		int resId = theme.getIdentifier(key, "bool", null);
		// A missing key reads as false.
		return resId != 0 && theme.context.getResources().getBoolean(resId);
	}

	public int getColor(String key) {
		return getColor(key, 0);
	}

	@SuppressWarnings("deprecation")
	public int getColor(String key, int defaultColor) {
		Theme theme = with(key, "color");
		int resId = theme.getIdentifier(key, "color", null);
		// defaultColor is returned only when neither theme has the key; getColor(key) passes 0.
		return resId == 0 ? defaultColor : theme.context.getResources().getColor(resId);
	}

	@SuppressWarnings("deprecation")
	public ColorStateList getColorStateList(String key) {
		Theme theme = with(key, "color");
		int resId = theme.getIdentifier(key, "color", null);
		return resId == 0 ? null : theme.context.getResources().getColorStateList(resId);
	}

	public float getDimension(String key) {
		Theme theme = with(key, "dimen");
		int resId = theme.getIdentifier(key, "dimen", null);
		// A missing dimension reads as 0 in all three dimension getters.
		return resId == 0 ? 0 : theme.context.getResources().getDimension(resId);
	}

	public int getDimensionPixelSize(String key) {
		Theme theme = with(key, "dimen");
		int resId = theme.getIdentifier(key, "dimen", null);
		return resId == 0 ? 0 : theme.context.getResources().getDimensionPixelSize(resId);
	}

	public int getDimensionPixelOffset(String key) {
		Theme theme = with(key, "dimen");
		int resId = theme.getIdentifier(key, "dimen", null);
		return resId == 0 ? 0 : theme.context.getResources().getDimensionPixelOffset(resId);
	}

	/**
	 * Sets the view's background to the keyed drawable.
	 */
	public void applyBackground(View view, String key) {
		setBackground(view, getDrawable(key));
	}

	@SuppressWarnings("deprecation")
	public static void setBackground(View view, Drawable drawable) {
		// setBackground exists only from API 16; older versions have only setBackgroundDrawable.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			view.setBackground(drawable);
		} else {
			view.setBackgroundDrawable(drawable);
		}
	}
}

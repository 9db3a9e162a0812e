/*
 * onCreate fills the static fields in order: the context and instance first, then the number
 * library and the country code, then the UI language and Hangul romanization from AppSettings.
 * Last, it starts the geocoder probe and KeepInMemory. isLocked and unlockWithKey are static
 * helpers that use appContext, so they need onCreate to have run.
 */
package com.brarilia.phonebook;

import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.brarilia.phonebook.dialer.AppSettings;
import com.brarilia.phonebook.dialer.AsyncJob;
import com.brarilia.phonebook.dialer.LocaleUtils;
import com.brarilia.phonebook.dialer.PhoneRegion;
import com.brarilia.phonebook.search.PinyinHelper;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

/**
 * The application object. Sets up the process-wide state that the screens read: the context, the
 * phone-number library, the region used for numbers and the chosen UI language.
 */
public class TheApp extends Application {

	public static Context appContext;

	public static TheApp instance;

	/**
	 * The phone-number library.
	 */
	public static PhoneNumberUtil phoneNumberUtil;

	/**
	 * The "sim_country_iso" setting, else the detected region. Decided once per process.
	 */
	public static String countryCode;

	/**
	 * A font whose '%' glyph is the voicemail icon. The app ships none, so it stays null.
	 */
	public static Typeface voicemailTypeface;

	public static boolean donateInstalled = false;

	@Override
	public void onCreate() {
		super.onCreate();
		appContext = getApplicationContext();
		instance = this;

		phoneNumberUtil = PhoneNumberUtil.getInstance();

		AppSettings settings = AppSettings.getInstance();
		String simCountry = settings.getSimCountryIso();
		// An empty or null setting falls back to detection; for example, "" takes PhoneRegion's
		// result, while "fr" is used as it is.
		countryCode = TextUtils.isEmpty(simCountry) ? PhoneRegion.getRegion(this) : simCountry;

		LocaleUtils.setLocale(this, LocaleUtils.parseLocale(settings.getUiLang()));
		PinyinHelper.setHangulRomanized(settings.isHangulRomanized());

		// Probes the geocoder provider, so that place labels can be looked up.
		new GeocoderCheckTask().start(AsyncJob.SMALL_JOB);

		KeepInMemory.apply();
	}

	/**
	 * The trial check: locked once the trial days, counted from the first install, have run out
	 * and no paid unlock exists.
	 */
	public static boolean isLocked() {
		if (donateInstalled)
			return false;
		long installTime = 0;
		try {
			installTime = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).firstInstallTime;
		} catch (Exception e) {
		}
		// DAY_IN_MILLIS is a long, so the product is computed in long arithmetic; 7 days give
		// 604,800,000 ms.
		long trial = AppSettings.getInstance().getExpireInDays() * DateUtils.DAY_IN_MILLIS;
		// The test is strictly greater: with a 7-day trial, an install 8 days old is locked and
		// one exactly 7 days old is not. If the install-time lookup failed, installTime stays 0,
		// so the whole clock value counts as elapsed.
		return System.currentTimeMillis() - installTime > trial;
	}

	/**
	 * Called with the chosen UI language code: applies it and tells whether it changed. It
	 * unlocks nothing.
	 */
	public static boolean unlockWithKey(String key) {
		return LocaleUtils.setLocale(appContext, LocaleUtils.parseLocale(key));
	}
}

/*
 * Robolectric check that AppSettings getters read back what the matching setters wrote, through
 * the singleton's preferences. It first removes theme_apk and t9_lang to check their defaults,
 * which are the app's own package and the current locale's language. It then round-trips the
 * excluded accounts, the excluded VoIP package set and the system bar tint value.
 */
package com.brarilia.phonebook.dialer;

import com.brarilia.phonebook.TheApp;
import com.brarilia.phonebook.sort.Account;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest {

	@Test
	public void settingsReadBackWhatWasWritten() {
		AppSettings s = AppSettings.getInstance();
		// The theme default is the built-in theme and needs no ThemeManager; "auto" T9 letters
		// follow the UI language.
		s.prefs.edit().remove("theme_apk").remove("t9_lang").commit();
		assertEquals(TheApp.appContext.getPackageName(), s.getThemeApk());
		assertEquals(LocaleUtils.getCurrentLocale().getLanguage(), s.getT9Lang());

		// Accounts are stored and rebuilt, so the check reads back both the name and the type of
		// the single account.
		s.setExcludeAccounts(Collections.singleton(new Account("me@example.com", "com.google")));
		Set<?> accounts = s.getExcludeAccounts();
		Account a = (Account) accounts.iterator().next();
		assertEquals("me@example.com", a.accountName);
		assertEquals("com.google", a.accountType);

		s.setExcludeVoipApps(new HashSet<String>(Collections.singleton("com.viber.voip")));
		assertEquals(Collections.singleton("com.viber.voip"), s.getExcludeVoipApps());
		s.setTintSystemBar(3);
		assertEquals(3, s.getTintSystemBar());
	}
}

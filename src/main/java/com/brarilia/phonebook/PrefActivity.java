/*
 * Builds the app's settings UI in code as one PreferenceActivity that shows a single preference
 * screen, chosen by the integer "screen" extra of the intent that launched it. Sub-screens are
 * opened by entries whose intents relaunch this same activity with another extra value, so each
 * level of the settings is its own activity instance. Most values persist on their own through
 * preference keys. A few screens instead keep working copies in fields (excluded accounts, groups
 * and VoIP packages, and two bit-flag ints): these are loaded when the screen is built, handed to
 * listeners created with this activity, and written back to AppSettings in onPause. The root
 * screen and screen 4 also register a package-change receiver, which onDestroy unregisters.
 */
package com.brarilia.phonebook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Vibrator;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.nativemob.client.NativeAPI;
import com.brarilia.phonebook.dialer.ActionType;
import com.brarilia.phonebook.dialer.launcher.LauncherBadge;
import com.brarilia.phonebook.ui.GroupPhotoPreference;
import com.brarilia.phonebook.ui.OverflowMenu;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.Set;

/**
 * Each instance builds only the screen picked in onCreate. The fields that hold working state stay
 * null or -1 unless their screen's builder ran, and onPause relies on that to decide what to save.
 */
public class PrefActivity extends PreferenceActivity {

	/**
	 * Set only by contactsToDisplayScreen, which starts it right away to fill the groups category.
	 */
	com.brarilia.phonebook.dialer.AsyncJob loader;
	/**
	 * Non-null only for the root screen and screen 4, the two cases that register a receiver, so
	 * onDestroy unregisters exactly what was registered.
	 */
	BroadcastReceiver packageReceiver;
	/**
	 * Null until contactsToDisplayScreen or voipScreen loads them. The account and group sets are
	 * checked with contains() against account objects, while the VoIP set is checked against
	 * package-name strings. Any set left null is skipped by onPause.
	 */
	Set disabledAccounts, disabledFilters, disabledVoipAccounts;
	/**
	 * Created only on the advanced screen, and only when notification listeners are supported and
	 * the device runs KitKat or later. Otherwise it stays null and onResume skips it.
	 */
	private android.preference.CheckBoxPreference replaceMissedCallCheckbox = null;
	/**
	 * -1 means "screen not built". The values read from AppSettings are bit masks, which onPause
	 * saves only when they are zero or more.
	 */
	int additionalFieldsFlags = -1, systemBarFlags = -1;
	
	/**
	 * Captured once at construction. onResume restarts the activity when the hardware
	 * acceleration setting has changed since then.
	 */
	boolean launchTheme = com.brarilia.phonebook.dialer.AppSettings.getInstance().isHwAccel();

	public FragmentManager getSupportFragmentManager() {
		return new FragmentManager(this);
	}

	/**
	 * Passing 0 for the title or summary leaves that text unset. The key binds the checkbox to the
	 * stored boolean of that name, and defValue applies only while nothing is stored under the
	 * key.
	 */
	android.preference.CheckBoxPreference createCheckBoxPreference(String key, boolean defValue, int title, int summary) {
		android.preference.CheckBoxPreference p = new android.preference.CheckBoxPreference(this);
		p.setKey(key);
		p.setDefaultValue(defValue);
		if (title > 0) {
			p.setTitle(title);
		}
		if (summary > 0) {
			p.setSummary(summary);
		}
		return p;
	}

	/**
	 * The entries and values may each be an Integer array-resource id or a CharSequence[], and
	 * String[] also counts as CharSequence[]. Any other type, including null, leaves that side
	 * unset. Entries and values are matched by index, so the two must have the same length. The
	 * title is reused as the dialog title.
	 */
	android.preference.ListPreference createListPreference(String key, String defValue, int title, int summary, Object entries, Object values) {
		android.preference.ListPreference p = new android.preference.ListPreference(this);
		p.setKey(key);
		p.setDefaultValue(defValue);
		if (title > 0) {
			p.setTitle(title);
			p.setDialogTitle(title);
		}
		if (summary > 0) {
			p.setSummary(summary);
		}
		if (entries instanceof Integer) {
			p.setEntries((Integer)entries);
		} else if (entries instanceof CharSequence[]) {
			p.setEntries((CharSequence[])entries);
		}
		if (values instanceof Integer) {
			p.setEntryValues((Integer)values);
		} else if (values instanceof CharSequence[]) {
			p.setEntryValues((CharSequence[])values);
		}
		return p;
	}

	android.preference.PreferenceScreen appearanceScreen() {
		android.preference.PreferenceScreen root = this.getPreferenceManager().createPreferenceScreen(this);
		root.setTitle(R.string.pref_title_appearance);
		// Puts the "small" label in front of the resource sizes so that the entries line up by
		// index with the values "-1", "0", "1", "2". This matches only when R.array.text_size
		// holds three items.
		String[] textSizes = this.getResources().getStringArray(R.array.text_size);
		CharSequence[] autoTextSizes = new CharSequence[1 + textSizes.length];
		autoTextSizes[0] = this.getString(R.string.text_size_small);
		java.lang.System.arraycopy(textSizes, 0, autoTextSizes, 1, textSizes.length);
		
		root.addPreference(createCheckBoxPreference("display_photo", true, R.string.pref_title_display_photo, R.string.pref_summary_display_photo));
		root.addPreference(createCheckBoxPreference("full_screen", false, R.string.pref_title_fullscreen, 0));
		root.addPreference(createListPreference("text_size", "0", R.string.pref_title_text_size, 0, autoTextSizes, new String[]{"-1", "0", "1", "2"}));
		root.addPreference(createCheckBoxPreference("color_calls", false, R.string.pref_title_color_calls, R.string.pref_summary_color_calls));
		root.addPreference(createCheckBoxPreference("relative_time", true, R.string.pref_title_relative_time, R.string.pref_summary_relative_time));
		root.addPreference(createCheckBoxPreference("display_time", false, R.string.pref_title_display_time, R.string.pref_summary_display_time));
		root.addPreference(createCheckBoxPreference("format_number", true, R.string.pref_title_format_number, R.string.pref_summary_format_number));
		Preference thp = new Preference(this);
		thp.setTitle(R.string.pref_title_theme_switch_time);
		thp.setSummary(R.string.pref_summary_theme_switch_time);
		thp.setIntent(new Intent());
		thp.setOnPreferenceClickListener(new SwitchTimeClickListener(PrefActivity.this));
		root.addPreference(thp);
		// Shown only below Lollipop. It defaults to on when OverflowMenu reports no permanent menu
		// key.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			root.addPreference(createCheckBoxPreference("display_overflow_menu_button", !OverflowMenu.hasPermanentMenu, R.string.pref_title_overflow_menu_button, R.string.pref_summary_overflow_menu_button));
		}
		if (LauncherBadge.isSupported()) {
			root.addPreference(createCheckBoxPreference("enable_badge_count", true, R.string.pref_title_badge_count, R.string.pref_summary_badge_count));
		}
		// From KitKat on, this opens screen 9 (systemBarScreen) in a new instance of this
		// activity.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Preference p = new Preference(this);
			p.setTitle(R.string.pref_title_tint_system_bar);
			p.setSummary(R.string.pref_summary_tint_system_bar);
			p.setIntent(new Intent(this, PrefActivity.class).putExtra("screen", 9));
			root.addPreference(p);
		}

		// dialpad appearance
		android.preference.PreferenceCategory pc = new android.preference.PreferenceCategory(this);
		pc.setTitle(R.string.pref_cat_title_dialer);
		root.addPreference(pc);
		Preference dps = new Preference(this);
		dps.setTitle(R.string.pref_title_dialpad_size);
		dps.setIntent(new Intent());
		dps.setOnPreferenceClickListener(new DialpadClickListener(PrefActivity.this));
		pc.addPreference(dps);
		// Reuses autoTextSizes and the same four values as the main text size, so the two lists
		// stay aligned.
		pc.addPreference(createListPreference("dialpad_text_size", "0", R.string.pref_title_dialpad_text_size, 0, autoTextSizes, new String[]{"-1", "0", "1", "2"}));
		pc.addPreference(createCheckBoxPreference("use_theme_font", true, R.string.pref_title_use_theme_font, R.string.pref_summary_use_theme_font));
		pc.addPreference(createCheckBoxPreference("use_theme_sound", true, R.string.pref_title_use_theme_sound, R.string.pref_summary_use_theme_sound));
		pc.addPreference(createCheckBoxPreference("count_of_merged_calls", false, R.string.pref_title_count_of_merged_calls, R.string.pref_summary_count_of_merged_calls));
		pc.addPreference(createCheckBoxPreference("display_basic_letters", true, R.string.pref_title_display_basic_letters, R.string.pref_summary_display_basic_letters));
		pc.addPreference(createCheckBoxPreference("letter_right", true, R.string.pref_title_letter_right, R.string.pref_summary_letter_right));
		return root;
	}

	android.preference.PreferenceScreen behaviourScreen() {
		android.preference.PreferenceScreen root = this.getPreferenceManager().createPreferenceScreen(this);
		root.setTitle(R.string.pref_title_behaviour);

		android.preference.PreferenceCategory pc = null;
		
		android.preference.CheckBoxPreference sprefScreenRotation = createCheckBoxPreference("screen_rotation", false, R.string.pref_title_screen_rotation, 0);
		root.addPreference(sprefScreenRotation);
		sprefScreenRotation.setOnPreferenceChangeListener(new ReloadChangeListener(PrefActivity.this));
		root.addPreference(createCheckBoxPreference("allow_ext_contact_viewer", false, R.string.pref_title_allow_external_contact_viewer, R.string.pref_summary_allow_external_contact_viewer));
		root.addPreference(createCheckBoxPreference("call_confirm", false, R.string.pref_title_call_confirm, R.string.pref_summary_call_confirm));
		Preference psd = new Preference(this);
		psd.setTitle(R.string.pref_title_speed_dial);
		psd.setIntent(new Intent(this, SpeedDialActivity.class));
		root.addPreference(psd);
		// The stored value is the index as a string: "0" is shown as "--", and "1" to "3" pick the
		// dialer, contacts or favorites shortcut.
		android.preference.ListPreference shsb = createListPreference("shortcut_in_status_bar", "0", R.string.pref_title_shortcut_in_status_bar, R.string.pref_summary_shortcut_in_status_bar,
			new String[]{
				"--",
				this.getString(R.string.title_dialer2),
				this.getString(R.string.title_contacts2),
				this.getString(R.string.tab_favorites)
			},
			new String[]{
				"0",
				"1",
				"2",
				"3"
			});
		
		root.addPreference(shsb);
		shsb.setOnPreferenceChangeListener(new CacheChangeListener(PrefActivity.this));


		// The variable pc is reassigned for each category; preferences added after this point go
		// into the dialer category.
		pc = new android.preference.PreferenceCategory(this);
		pc.setTitle(R.string.pref_cat_title_dialer);
		root.addPreference(pc);

		// swipe item
		{
			Preference p = new Preference(this);
			p.setTitle(R.string.pref_title_swipe_item);
			p.setSummary(R.string.pref_summary_swipe_item);
			p.setIntent(new Intent());
			pc.addPreference(p);
			p.setOnPreferenceClickListener(new DialerSwipeActionClickListener(PrefActivity.this));
			// Entries and values are parallel arrays. The values store ActionType ordinals as
			// strings, so reordering the ActionType constants would change what already-saved
			// values mean. The default is the ordinal of Detail.
			String[] entries = new String[]{
				getString(R.string.menu_view_contact),
				getString(R.string.menu_call_to),
				getString(R.string.menu_call_to) + " (VoIP)",
				getString(R.string.menu_sms_to)
			};
			String[] values = new String[]{
				String.valueOf(ActionType.Detail.ordinal()),
				String.valueOf(ActionType.Call.ordinal()),
				String.valueOf(ActionType.VoipCall.ordinal()),
				String.valueOf(ActionType.Sms.ordinal())
			};
			pc.addPreference(createListPreference("click_item_action_dialer2", String.valueOf(ActionType.Detail.ordinal()),
				R.string.pref_title_click_item_action, R.string.pref_summary_click_item_action,
				entries, values));
		}

		pc.addPreference(createCheckBoxPreference("touch_tones", true, R.string.pref_title_touch_tones, R.string.pref_summary_touch_tones));
		android.preference.CheckBoxPreference sprefHaptic = createCheckBoxPreference("haptic_feedback", false, R.string.pref_title_haptic_feedback, R.string.pref_summary_haptic_feedback);
		pc.addPreference(sprefHaptic);
		// The haptic checkbox is unchecked and disabled when there is no vibrator service, or when
		// the device (Honeycomb or later, where hasVibrator exists) reports no vibrator. The
		// version test guards that call on older systems.
		Vibrator vib = (Vibrator)this.getSystemService(Context.VIBRATOR_SERVICE);
		if (vib == null
			|| Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && !vib.hasVibrator()
		) {
			sprefHaptic.setChecked(false);
			sprefHaptic.setEnabled(false);
		}

		Vibrator vibrator = (Vibrator)this.getSystemService(Context.VIBRATOR_SERVICE);
		// The values "-1" to "2" map by index to weak, normal, strong and extra strong. The list
		// is disabled under the same no-vibrator test used for the haptic checkbox.
		Preference prefVibDuration = createListPreference("haptic_feedback_strength", "0", R.string.pref_title_haptic_feedback_strength, R.string.pref_summary_haptic_feedback_strength,
			new CharSequence[]{
				getString(R.string.strength_weak),
				getString(R.string.strength_normal),
				getString(R.string.strength_strong),
				getString(R.string.strength_extra_strong)
			},
			new CharSequence[]{"-1", "0", "1", "2"});
		pc.addPreference(prefVibDuration);
		prefVibDuration.setOnPreferenceChangeListener(new VibrationChangeListener(PrefActivity.this, vibrator));
		if (vibrator == null
			|| Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && !vibrator.hasVibrator()
		) {
			prefVibDuration.setEnabled(false);
		}

		pc.addPreference(createCheckBoxPreference("check_clipboard", true, R.string.pref_title_check_clipboard, R.string.pref_summary_check_clipboard));
		pc.addPreference(createCheckBoxPreference("auto_popup_dialpad", true, R.string.pref_title_auto_popup_dialpad, R.string.pref_summary_auto_popup_dialpad));
		pc.addPreference(createCheckBoxPreference("swipe_close_dialpad", true, R.string.pref_title_swipe_close_dialpad, R.string.pref_summary_swipe_close_dialpad));
		pc.addPreference(createCheckBoxPreference("close_dialpad_on_back", false, R.string.pref_title_close_dialpad_on_back, R.string.pref_summary_close_dialpad_on_back));
		pc.addPreference(createCheckBoxPreference("view_calls_on_call_end", true, R.string.pref_title_view_calls_on_call_end, R.string.pref_summary_view_calls_on_call_end));
		pc.addPreference(createCheckBoxPreference("open_stock_dialer", true, R.string.pref_title_open_stock_dialer, R.string.pref_summary_open_stock_dialer));
		pc.addPreference(createCheckBoxPreference("switch_to_call_log", false, R.string.pref_title_switch_to_call_log, R.string.pref_summary_switch_to_call_log));


		// contacts
		pc = new android.preference.PreferenceCategory(this);
		pc.setTitle(R.string.pref_cat_title_contacts);
		root.addPreference(pc);

		// swipe item
		{
			// Same layout as the dialer's swipe block, but it stores its choice under its own key,
			// click_item_action_contacts2.
			Preference p = new Preference(this);
			p.setTitle(R.string.pref_title_swipe_item);
			p.setSummary(R.string.pref_summary_swipe_item);
			p.setIntent(new Intent());
			pc.addPreference(p);
			p.setOnPreferenceClickListener(new ContactsSwipeActionClickListener(PrefActivity.this));
			String[] entries = new String[]{
				getString(R.string.menu_view_contact),
				getString(R.string.menu_call_to),
				getString(R.string.menu_call_to) + " (VoIP)",
				getString(R.string.menu_sms_to)
			};
			String[] values = new String[]{
				String.valueOf(ActionType.Detail.ordinal()),
				String.valueOf(ActionType.Call.ordinal()),
				String.valueOf(ActionType.VoipCall.ordinal()),
				String.valueOf(ActionType.Sms.ordinal())
			};
			pc.addPreference(createListPreference("click_item_action_contacts2", String.valueOf(ActionType.Detail.ordinal()),
				R.string.pref_title_click_item_action, R.string.pref_summary_click_item_action,
				entries, values));
		}

		pc.addPreference(createCheckBoxPreference("remember_tab", true, R.string.pref_title_remember_tab, R.string.pref_summary_remember_tab));

		return root;
	}

	/**
	 * These checkboxes have no key, so the framework persists nothing for them. Their state lives
	 * only in additionalFieldsFlags, which onPause writes back.
	 */
	android.preference.PreferenceScreen additionalFieldsScreen() {
		additionalFieldsFlags = com.brarilia.phonebook.dialer.AppSettings.getInstance().getAdditionalFields();
		android.preference.PreferenceScreen root = this.getPreferenceManager().createPreferenceScreen(this);
		root.setTitle(R.string.pref_title_additional_fields);

		String[] afs = this.getResources().getStringArray(R.array.additional_fields);
		// The names are the resource array followed by "note" and "email". Each name is paired by
		// index with flags, whose order 1, 4, 2, 8, 16 means a bit belongs to a position, not to
		// an ascending order. The loop reads flags[i] for every name, so flags must be at least as
		// long as names, which the assert states.
		String[] names = new String[afs.length + 2];
		System.arraycopy(afs, 0, names, 0, afs.length);
		names[afs.length] = getString(R.string.additional_field_note);
		names[afs.length + 1] = getString(R.string.email);
		int[] flags = new int[] {1, 4, 2, 8, 16};
		assert flags.length == names.length;

		for (int i = 0; i < names.length; ++i)
		{
			android.preference.CheckBoxPreference sprefField = new android.preference.CheckBoxPreference(this);
			sprefField.setTitle(names[i]);
			// Example: a stored mask of 6 (4|2) checks the second and third boxes and leaves the
			// first one, bit 1, unchecked.
			sprefField.setChecked((additionalFieldsFlags & flags[i]) != 0);
			sprefField.setOnPreferenceChangeListener(new PrefFlagListener(PrefActivity.this, flags[i]));
			root.addPreference(sprefField);
		}

		return root;
	}

	/**
	 * Works the same way as additionalFieldsScreen, with unkeyed checkboxes backed by
	 * systemBarFlags. Bit 1 is the status bar and bit 2 the navigation bar, so a stored 3 checks
	 * both.
	 */
	android.preference.PreferenceScreen systemBarScreen() {
		systemBarFlags = com.brarilia.phonebook.dialer.AppSettings.getInstance().getTintSystemBar();
		android.preference.PreferenceScreen root = this.getPreferenceManager().createPreferenceScreen(this);
		root.setTitle(R.string.pref_title_tint_system_bar);
		
		String[] names = {getString(R.string.status_bar), getString(R.string.navigation_bar)};
		int[] flags = {1, 2};
		for (int i = 0; i < names.length; ++i) {
			android.preference.CheckBoxPreference sprefBar = new android.preference.CheckBoxPreference(this);
			sprefBar.setTitle(names[i]);
			sprefBar.setChecked((systemBarFlags & flags[i]) != 0);
			sprefBar.setOnPreferenceChangeListener(new PrefSecondFlagListener(PrefActivity.this, flags[i]));
			root.addPreference(sprefBar);
		}
		
		return root;
	}

	android.preference.PreferenceScreen languageAndFilterScreen() {
		android.preference.PreferenceScreen root = this.getPreferenceManager().createPreferenceScreen(this);
		root.setTitle(R.string.pref_cat_title_lang_and_filter);

		// Index 0, "auto", follows the current locale, and index 1, "", is the standard option.
		// Every other code is shown by its language name in the current locale, and langNames is
		// filled by the same index.
		String[] langs = new String[] {"auto", "", "ru", "uk", "bg", "el", "ko", "iw", "ar", "fa", "zh", "ug"};
		String[] langNames = new String[langs.length];
		langNames[0] = this.getString(R.string.pref_lang_auto) + " - " + new Locale(com.brarilia.phonebook.dialer.LocaleUtils.getCurrentLocale().getLanguage()).getDisplayName(com.brarilia.phonebook.dialer.LocaleUtils.getCurrentLocale());
		langNames[1] = this.getString(R.string.pref_lang_standard);
		for (int i = 2; i < langs.length; ++i) {
			langNames[i] = new Locale(langs[i]).getDisplayName(com.brarilia.phonebook.dialer.LocaleUtils.getCurrentLocale());
		}

		// t9
		root.addPreference(createListPreference("t9_lang", "auto", R.string.pref_title_t9_lang, R.string.pref_summary_t9_lang,
			langNames, langs));

		root.addPreference(createCheckBoxPreference("strict_mode", true, R.string.pref_title_strict_mode, R.string.pref_summary_strict_mode));
		Preference ps = new Preference(this);
		ps.setTitle(R.string.pref_title_merge_calls_t9);
		ps.setSummary(R.string.pref_summary_merge_calls_t9);
		ps.setIntent(new Intent());
		ps.setOnPreferenceClickListener(new MergeCallsClickListener(PrefActivity.this));
		root.addPreference(ps);

		Preference p = new Preference(this);
		p.setTitle(R.string.contacts_to_display);
		// Opens screen 6, contactsToDisplayScreen, in a new instance of this activity. The
		// additional-fields entry below opens screen 8 the same way.
		p.setIntent(new Intent(this, PrefActivity.class).putExtra("screen", 6));
		root.addPreference(p);
		// The entries come from an array resource, which goes through the Integer branch of
		// createListPreference, while the values are the strings "0" and "1".
		root.addPreference(createListPreference("filter_sort_option", "0", R.string.pref_title_filter_sort_option, R.string.pref_summary_filter_sort_option, R.array.filter_sort_options, new String[] {"0", "1"}));
		root.addPreference(createCheckBoxPreference("sort_by_last_name", false, R.string.pref_title_sort_by_last_name, R.string.pref_summary_sort_by_last_name));
		{
			Preference p2 = new Preference(this);
			p2.setTitle(R.string.pref_title_additional_fields);
			p2.setSummary(R.string.pref_summary_additional_fields);
			p2.setIntent(new Intent(this, PrefActivity.class).putExtra("screen", 8));
			root.addPreference(p2);
		}

		root.addPreference(createCheckBoxPreference("ignore_display_options", false, R.string.pref_title_ignore_display_options, R.string.pref_summary_ignore_display_options));

		return root;
	}

	/**
	 * Used only by screen 4, where onCreate sets no preference screen itself and instead starts
	 * this task as a small job.
	 */
	void loadContactData() {
		new com.brarilia.phonebook.PluginListTask(PrefActivity.this).start(com.brarilia.phonebook.dialer.AsyncJob.SMALL_JOB);
	}

	/**
	 * A stored backup time of 0 means no backup has been made, and the text is then "N/A". Any
	 * other value is formatted as a numeric date plus a time.
	 */
	String getLastBackupText() {
		String text = "N/A";
		long time = com.brarilia.phonebook.dialer.AppSettings.getInstance().getBackupTime();
		if (time != 0) {
			text = DateUtils.formatDateTime(this, time, DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NUMERIC_DATE);
		}
		return text;
	}

	android.preference.PreferenceScreen advancedScreen() {
		android.preference.PreferenceScreen root = this.getPreferenceManager().createPreferenceScreen(this);
		root.setTitle(R.string.pref_title_advanced);
		android.preference.CheckBoxPreference sprefKeepInMemory = createCheckBoxPreference("keep_in_memory", true, R.string.pref_title_keep_in_memory, R.string.pref_summary_keep_in_memory);
		sprefKeepInMemory.setOnPreferenceChangeListener(new KeepInMemoryChangeListener(com.brarilia.phonebook.PrefActivity.this));
		root.addPreference(sprefKeepInMemory);
		// Defaults to on from Ice Cream Sandwich onward. Below Honeycomb the checkbox is disabled
		// and gets no listener. onResume compares the saved value with launchTheme.
		android.preference.CheckBoxPreference sprefHardwareAccelerated = createCheckBoxPreference("hw_accel", Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH, R.string.pref_title_hw_accel, R.string.pref_summary_hw_accel);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			sprefHardwareAccelerated.setOnPreferenceChangeListener(new HwAccelChangeListener(PrefActivity.this));
		} else {
			sprefHardwareAccelerated.setEnabled(false);
		}
		root.addPreference(sprefHardwareAccelerated);
		if (DeviceCapabilities.supportsNotificationListener()) {
			android.preference.PreferenceCategory pc = new android.preference.PreferenceCategory(this);
			// A category titled with a single space acts as an unlabeled separator between groups.
			// The telephony and backup blocks use the same trick.
			pc.setTitle(" ");
			root.addPreference(pc);
			Preference p = new Preference(this);
			p.setTitle(R.string.pref_title_notification_access);
			p.setSummary(R.string.pref_summary_notification_access);
			p.setOnPreferenceClickListener(new LicenseClickListener(PrefActivity.this));
			pc.addPreference(p);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				replaceMissedCallCheckbox = createCheckBoxPreference("replace_missed_call_notifications", false, R.string.pref_title_replace_missed_call_notifications, R.string.pref_summary_replace_missed_call_notifications);
				replaceMissedCallCheckbox.setOnPreferenceChangeListener(new LicenseChangeListener(PrefActivity.this));
				pc.addPreference(replaceMissedCallCheckbox);
			}
		}

		// telephony
		{
			android.preference.PreferenceCategory pc = new android.preference.PreferenceCategory(this);
			pc.setTitle(" ");
			root.addPreference(pc);
			{
				Preference p = new Preference(this);
				p.setTitle("VoIP");
				p.setIntent(new Intent(this, PrefActivity.class).putExtra("screen", 7));
				pc.addPreference(p);
			}
			// AppEntry is reused to hold a region: packageName holds the region code and label its
			// country name in the current locale. The list is then sorted by label with a collator
			// for that locale.
			java.util.Set<String> countrySet = TheApp.phoneNumberUtil.getSupportedRegions();
			java.util.ArrayList<AppEntry> apps = new java.util.ArrayList<AppEntry>(countrySet.size());
			for (String country: countrySet) {
				AppEntry entry = new AppEntry(this);
				entry.packageName = country;
				entry.label = new Locale("", country).getDisplayCountry(com.brarilia.phonebook.dialer.LocaleUtils.getCurrentLocale());
				apps.add(entry);
			}

			Collator collator = Collator.getInstance(com.brarilia.phonebook.dialer.LocaleUtils.getCurrentLocale());
			Collections.sort(apps, new PathComparator(PrefActivity.this, collator));

			// Slot 0 is "auto", which also shows the country detected by PhoneRegion, and has the
			// value "" (the default). Sorted regions fill slots 1 onward, so with 2 regions both
			// arrays have length 3.
			String[] regNames = new String[1 + apps.size()];
			regNames[0] = getString(R.string.pref_lang_auto) + " - " + new Locale("", com.brarilia.phonebook.dialer.PhoneRegion.getRegion(PrefActivity.this)).getDisplayCountry(com.brarilia.phonebook.dialer.LocaleUtils.getCurrentLocale());
			String[] regValues = new String[regNames.length];
			regValues[0] = "";
			for (int i = 1; i < regNames.length; ++i) {
				AppEntry ae = apps.get(i - 1);
				regNames[i] = ae.label;
				regValues[i] = ae.packageName;
			}
			android.preference.ListPreference prefCountry = createListPreference("sim_country_iso", "", R.string.pref_title_region_of_sim,
				R.string.pref_summary_region_of_sim,
				regNames,
				regValues);

			prefCountry.setOnPreferenceChangeListener(new RestartPromptChangeListener(com.brarilia.phonebook.PrefActivity.this));
			pc.addPreference(prefCountry);

			pc.addPreference(createCheckBoxPreference("roaming_auto_dial", false, R.string.pref_title_roaming_auto_dial, R.string.pref_summary_roaming_auto_dial));
			pc.addPreference(createCheckBoxPreference("reverse_call_log", false, R.string.pref_title_reverse_call_log, R.string.pref_summary_reverse_call_log));
			Preference prefAppointmentText = new Preference(this);
			prefAppointmentText.setTitle(R.string.pref_title_appointment_text);
			prefAppointmentText.setSummary(R.string.pref_summary_appointment_text);
			prefAppointmentText.setIntent(new Intent());
			prefAppointmentText.setOnPreferenceClickListener(new AppointmentTextClickListener(PrefActivity.this));
			pc.addPreference(prefAppointmentText);
			pc.addPreference(createCheckBoxPreference("short_num_as_speed_dial", true, R.string.pref_title_short_number_as_speed_dial, R.string.pref_summary_short_number_as_speed_dial));

			{
				android.preference.CheckBoxPreference sprefRoman = createCheckBoxPreference("hangul_romanized", false, R.string.pref_title_hangul_romanization, R.string.pref_summary_hangul_romanization);
				sprefRoman.setOnPreferenceChangeListener(new com.brarilia.phonebook.HangulRomanizedChangeListener(com.brarilia.phonebook.PrefActivity.this));
				pc.addPreference(sprefRoman);
			}
		}
		
		{
			android.preference.PreferenceCategory backupCategory = new android.preference.PreferenceCategory(this);
			backupCategory.setTitle(" ");
			root.addPreference(backupCategory);
			Preference sb = new Preference(this);
			sb.setTitle(R.string.pref_title_backup);
			sb.setSummary(getString(R.string.pref_summary_backup, getLastBackupText()));
			sb.setIntent(new Intent());
			sb.setOnPreferenceClickListener(new BackupClickListener(PrefActivity.this, sb));
			backupCategory.addPreference(sb);
			sb = new Preference(this);
			sb.setTitle(R.string.pref_title_restore);
			sb.setSummary(R.string.pref_summary_restore);
			sb.setIntent(new Intent());
			sb.setOnPreferenceClickListener(new RestoreClickListener(PrefActivity.this));
			// Restore is enabled only if a backup time is stored. This is read once, when the
			// screen is built.
			long lastBackup = com.brarilia.phonebook.dialer.AppSettings.getInstance().getBackupTime();
			if (lastBackup == 0) {
				sb.setEnabled(false);
			}
			backupCategory.addPreference(sb);
		}

		return root;
	}

	android.preference.PreferenceScreen contactsToDisplayScreen() {
		android.preference.PreferenceScreen root = this.getPreferenceManager().createPreferenceScreen(this);
		root.setTitle(R.string.contacts_to_display);

		// only with number
		android.preference.Preference p;
		// The reference to the checkbox is kept so the group-switch listener can be attached once
		// groupPref exists.
		root.addPreference(p = createCheckBoxPreference("only_with_number", true, R.string.text_only_with_numbers, R.string.text_only_with_numbers_desc));

		// accounts
		android.preference.PreferenceCategory accountsCategory = new android.preference.PreferenceCategory(this);
		accountsCategory.setTitle(R.string.accounts);
		root.addPreference(accountsCategory);

		// groups
		android.preference.PreferenceCategory groupPref = new android.preference.PreferenceCategory(this);
		groupPref.setTitle(R.string.tab_groups);
		root.addPreference(groupPref);

		// Both sets must be loaded before the group task starts and before the account loop calls
		// contains(). A box is checked when its account is absent from the excluded set.
		disabledAccounts = com.brarilia.phonebook.dialer.AppSettings.getInstance().getExcludeAccounts();
		disabledFilters = com.brarilia.phonebook.dialer.AppSettings.getInstance().getExcludeGroups();
		p.setOnPreferenceChangeListener(new GroupSwitchListener(PrefActivity.this, groupPref));
		
		loader = new com.brarilia.phonebook.GroupListTask(PrefActivity.this, com.brarilia.phonebook.dialer.AppSettings.getInstance().isOnlyWithNumber(), groupPref);
		loader.start(com.brarilia.phonebook.dialer.AsyncJob.SMALL_JOB);

		// Maps each authenticator type to its description so that each account can find its label
		// and icon. Accounts with no matching authenticator fall back to fixed labels.
		android.accounts.AuthenticatorDescription[] auths = android.accounts.AccountManager.get(this).getAuthenticatorTypes();
		java.util.HashMap<String, android.accounts.AuthenticatorDescription> authMap = new java.util.HashMap<String, android.accounts.AuthenticatorDescription>();
		for (android.accounts.AuthenticatorDescription auth : auths) {
			authMap.put(auth.type, auth);
		}

		for (com.brarilia.phonebook.sort.Account account : com.brarilia.phonebook.sort.Account.getAll()) {
			android.accounts.AuthenticatorDescription auth = authMap.get(account.accountType);
			GroupPhotoPreference gpp = new GroupPhotoPreference(PrefActivity.this, false);
			gpp.setChecked(!disabledAccounts.contains(account));
			if (auth == null) {
				// The match is case-insensitive on ".sim" inside the account type.
				if (account.accountType.toLowerCase().contains(".sim")) {
					gpp.setTitle(R.string.text_sim_card);
					gpp.setSummary(R.string.text_sim_card_desc);
				} else if (TextUtils.isEmpty(account.accountType)
					&& TextUtils.isEmpty(account.accountName)
					|| account.accountType.equalsIgnoreCase("com.htc.android.pcsc")
					|| account.accountType.equalsIgnoreCase("com.sonyerricson.contacts")
					|| account.accountType.equalsIgnoreCase("vnd.sec.contact.phone")
				) {
					gpp.setTitle(R.string.text_phone);
					gpp.setSummary(R.string.text_phone_desc);
				} else {
					gpp.setTitle(account.accountName);
					gpp.setSummary(account.accountType);
				}
				gpp.setPhotoProvider(new EmptyIconProvider(PrefActivity.this));
			}
			else {
				try {
					// Loads the label and icon through the authenticator's package context. Any
					// exception skips this account completely, so it is not listed.
					Context ctx = this.createPackageContext(auth.packageName, Context.CONTEXT_IGNORE_SECURITY);
					gpp.setPhotoProvider(new AccountIconProvider(PrefActivity.this, ctx, auth));
					gpp.setTitle(ctx.getResources().getText(auth.labelId));
					gpp.setSummary(account.accountName);
				} catch (Exception ex) {
					continue;
				}
			}
			gpp.setOnPreferenceChangeListener(new HiddenAppChangeListener(PrefActivity.this, account, groupPref));

			accountsCategory.addPreference(gpp);
		}

		return root;
	}

	/**
	 * The VoIP checkboxes are unkeyed and backed by disabledVoipAccounts. A box is checked when
	 * the target's package name is not in that set.
	 */
	android.preference.PreferenceScreen voipScreen() {
		android.preference.PreferenceScreen root = this.getPreferenceManager().createPreferenceScreen(this);
		root.setTitle("VoIP");
		root.addPreference(createCheckBoxPreference("call_confirm_voip", false, R.string.pref_title_call_confirm, R.string.pref_summary_call_confirm));

		{
			android.preference.PreferenceCategory pc = new android.preference.PreferenceCategory(this);
			pc.setTitle(" ");
			root.addPreference(pc);

			// voip apps
			disabledVoipAccounts = com.brarilia.phonebook.dialer.AppSettings.getInstance().getExcludeVoipApps();
			for (com.brarilia.phonebook.dialer.CallAppTarget target : com.brarilia.phonebook.dialer.VoipEntries.getTargets()) {
				GroupPhotoPreference gpp = new GroupPhotoPreference(PrefActivity.this, false);
				gpp.setTitle(target.getLabel());
				gpp.setEnabled(target.isInstalled());
				gpp.setChecked(!disabledVoipAccounts.contains(target.getPackageName()));
				gpp.setPhotoProvider(new PackageIconProvider(PrefActivity.this, target));
				gpp.setOnPreferenceChangeListener(new HiddenPackageChangeListener(PrefActivity.this, target));
				// A group that orders preferences as added numbers the default-ordered ones 0, 1,
				// 2 and so on. Order 100 therefore moves targets that are not installed after the
				// installed ones, unless more than 100 are installed.
				if (!gpp.isEnabled()) {
					gpp.setOrder(100);
				}

				pc.addPreference(gpp);
			}
		}

		return root;
	}

	android.preference.PreferenceScreen rootScreen() {
		android.preference.PreferenceScreen root = this.getPreferenceManager().createPreferenceScreen(this);
		root.setTitle(R.string.title_preferences);

		final boolean paid = TheApp.donateInstalled;
		
		android.preference.Preference p;
		{
			// The theme, plugin, language, section and about entries are added in the order the
			// root screen shows them.
			p = new android.preference.Preference(this);
			p.setTitle(R.string.pref_title_theme);
			p.setIntent(new Intent(this, ThemeSelectActivity.class));
			root.addPreference(p);
		}

		p = new android.preference.Preference(this);
		p.setTitle(R.string.pref_title_plugin);
		p.setIntent(new Intent());
		root.addPreference(p);
		p.setOnPreferenceClickListener(new ScreenClickListener(PrefActivity.this));

		java.util.List<String> localeNameList = com.brarilia.phonebook.dialer.LocaleUtils.getSupportedLocales(this.getResources());
		ArrayList<LocaleEntry> les = new java.util.ArrayList<LocaleEntry>(localeNameList.size());
		for (String localeName: localeNameList) {
			LocaleEntry le = new LocaleEntry(this);
			le.locale = com.brarilia.phonebook.dialer.LocaleUtils.parseLocale(localeName);
			les.add(le);
		}

		// a language that appears more than once is labelled with its full locale name
		for (int i = 0; i < les.size(); ++i) {
			LocaleEntry le = les.get(i);
			boolean duplicate = false;
			if (i > 0) {
				LocaleEntry last = les.get(i - 1);
				duplicate = TextUtils.equals(le.locale.getLanguage(), last.locale.getLanguage());
			}
			if (!duplicate) {
				if (i < les.size() - 1) {
					LocaleEntry next = les.get(i + 1);
					duplicate = TextUtils.equals(le.locale.getLanguage(), next.locale.getLanguage());
				}
			}

			if (duplicate) {
				le.label = le.locale.getDisplayName(le.locale);
			} else {
				le.label = le.locale.getDisplayLanguage(le.locale);
			}
		}

		// Sorted by label with a collator for the default locale. Index 0, "auto", names the
		// default locale and stores "". The other codes come from Locale.toString, such as
		// "pt_BR".
		Collator collator = Collator.getInstance(com.brarilia.phonebook.dialer.LocaleUtils.getDefaultLocale());
		Collections.sort(les, new LocaleComparator(PrefActivity.this, collator));

		String[] langNames = new String[1 + les.size()];
		langNames[0] = getString(R.string.pref_lang_auto) + " - " + com.brarilia.phonebook.dialer.LocaleUtils.getDefaultLocale().getDisplayName(com.brarilia.phonebook.dialer.LocaleUtils.getDefaultLocale());
		String[] langCodes = new String[langNames.length];
		langCodes[0] = "";
		for (int i = 1; i < langNames.length; ++i) {
			LocaleEntry le = les.get(i - 1);
			langNames[i] = le.label;
			langCodes[i] = le.locale.toString();
		}

		android.preference.ListPreference prefUiLang = createListPreference("ui_lang", "", R.string.pref_title_ui_language, R.string.pref_summary_ui_language, langNames, langCodes);
		prefUiLang.setOnPreferenceChangeListener(new ThemeNameChangeListener(PrefActivity.this));
		root.addPreference(prefUiLang);

		{
			p = new android.preference.Preference(this);
			p.setTitle(R.string.pref_title_appearance);
			p.setSummary(getString(R.string.pref_title_text_size) + ", "
				+ getString(R.string.pref_title_display_photo) + ", "
				+ getString(R.string.pref_title_format_number) + " ...");
			// The section entries relaunch this activity with screens 1, 2, 3 and 5. Their
			// summaries list a few of the settings inside each section.
			p.setIntent(new Intent(this, PrefActivity.class).putExtra("screen", 1));
			root.addPreference(p);
		}

		{
			p = new android.preference.Preference(this);
			p.setTitle(R.string.pref_title_behaviour);
			p.setSummary(getString(R.string.pref_title_touch_tones) + ", "
				+ getString(R.string.pref_title_haptic_feedback) + ", "
				+ getString(R.string.pref_title_screen_rotation) + ", "
				+ getString(R.string.pref_title_swipe_item) + " ...");
			p.setIntent(new Intent(this, PrefActivity.class).putExtra("screen", 2));
			root.addPreference(p);
		}

		{
			p = new android.preference.Preference(this);
			p.setTitle(R.string.pref_cat_title_lang_and_filter);
			p.setSummary(getString(R.string.pref_title_t9_lang) + ", "
				+ getString(R.string.contacts_to_display) + ", "
				+ getString(R.string.pref_title_additional_fields) + ", "
				+ getString(R.string.pref_title_filter_sort_option) + " ...");
			p.setIntent(new Intent(this, PrefActivity.class).putExtra("screen", 3));
			root.addPreference(p);
		}

		{
			p = new android.preference.Preference(this);
			p.setTitle(R.string.pref_title_advanced);
			p.setSummary(getString(R.string.pref_title_backup) + ", "
				+ getString(R.string.pref_title_keep_in_memory) + ", "
				+ getString(R.string.pref_title_hw_accel) + " ...");
			p.setIntent(new Intent(this, PrefActivity.class).putExtra("screen", 5));
			root.addPreference(p);
		}

		p = new android.preference.Preference(this);
		p.setTitle(R.string.menu_about);
		p.setIntent(new Intent(this, AboutActivity.class));
		root.addPreference(p);

		return root;
	}

	/**
	 * Package add, replace and remove broadcasts carry package: data URIs, and a filter without
	 * the "package" scheme would not match them.
	 */
	IntentFilter createPackageFilter() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		filter.addDataScheme("package");
		return filter;
	}
	
	/**
	 * The "screen" extra defaults to 0, so a missing or unknown value shows the root screen. Each
	 * case sets at most one screen, and the root and case 4 also register their receivers.
	 */
	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		NativeAPI.showAdaptiveInterstitial(this);

		// Applies the theme after super.onCreate and before any preference screen is set.
		com.brarilia.phonebook.dialer.ActivityThemer.applyTheme(this);
		android.content.Intent intent = this.getIntent();
		switch (intent.getIntExtra("screen", 0)) {
		default:
			{
				this.setPreferenceScreen(rootScreen());
				this.packageReceiver = new ScreenRefreshReceiver(com.brarilia.phonebook.PrefActivity.this);
				this.registerReceiver(this.packageReceiver, createPackageFilter());
			}
			break;
		case 1:
			this.setPreferenceScreen(appearanceScreen());
			break;
		case 2:
			this.setPreferenceScreen(behaviourScreen());
			break;
		case 3:
			this.setPreferenceScreen(languageAndFilterScreen());
			break;
		case 4:
			this.loadContactData();
			// Screen 4 sets no preference screen here; it starts loadContactData and listens for
			// package changes.
			this.packageReceiver = new PrefBroadcastReceiver(PrefActivity.this);
			this.registerReceiver(this.packageReceiver, createPackageFilter());
			break;
		case 5:
			this.setPreferenceScreen(advancedScreen());
			break;
		case 6:
			this.setPreferenceScreen(contactsToDisplayScreen());
			break;
		case 7:
			this.setPreferenceScreen(voipScreen());
			break;
		case 8:
			this.setPreferenceScreen(additionalFieldsScreen());
			break;
		case 9:
			this.setPreferenceScreen(systemBarScreen());
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// On screens that registered nothing, the field is null and there is nothing to
		// unregister.
		if (this.packageReceiver != null) {
			this.unregisterReceiver(this.packageReceiver);
		}
		super.onDestroy();
	}

	/**
	 * Writes back only the working copies that this instance loaded; null sets and negative masks
	 * mean the screen was not built here. Because this runs on every pause, edits are saved
	 * whenever the activity leaves the foreground.
	 */
	@Override
	protected void onPause() {
		if (this.disabledAccounts != null) {
			com.brarilia.phonebook.dialer.AppSettings.getInstance().setExcludeAccounts(this.disabledAccounts);
		}
		if (this.disabledFilters != null) {
			com.brarilia.phonebook.dialer.AppSettings.getInstance().setExcludeGroups(this.disabledFilters);
		}
		if (this.disabledVoipAccounts != null) {
			com.brarilia.phonebook.dialer.AppSettings.getInstance().setExcludeVoipApps(this.disabledVoipAccounts);
		}
		if (this.additionalFieldsFlags >= 0) {
			com.brarilia.phonebook.dialer.AppSettings.getInstance().setAdditionalFields(additionalFieldsFlags);
		}
		if (this.systemBarFlags >= 0) {
			com.brarilia.phonebook.dialer.AppSettings.getInstance().setTintSystemBar(systemBarFlags);
		}
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		// Orientation and window flags are reapplied on each resume, so a change made in a
		// sub-screen takes effect when the user comes back.
		com.brarilia.phonebook.dialer.ActivityThemer.applyScreenOrientation(this);
		com.brarilia.phonebook.dialer.ActivityThemer.applyWindowFlags(this);
		// A changed hardware acceleration setting needs a restart to apply. The restart keeps the
		// usual transition animation.
		if (this.launchTheme != com.brarilia.phonebook.dialer.AppSettings.getInstance().isHwAccel()) {
			com.brarilia.phonebook.dialer.ActivityThemer.restartActivity(this, true);
		}
		// Notification access can be revoked in system settings while the user is away, so the
		// checkbox is cleared whenever access is missing.
		if (replaceMissedCallCheckbox != null && !DeviceCapabilities.isNotificationAccessGranted()) {
			replaceMissedCallCheckbox.setChecked(false);
		}
		super.onResume();
	}

}

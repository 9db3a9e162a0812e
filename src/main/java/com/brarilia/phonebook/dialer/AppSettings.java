/*
 * Reads and writes the app's settings in the default SharedPreferences, with one typed getter that
 * has a fallback default and one committing setter per key. Sets and the group-sort map are stored
 * as JSON strings, action choices as ActionType ordinals, and several numbers as strings that are
 * parsed on every read. The constructor runs when SettingsHolder creates the shared instance
 * returned by getInstance, and it migrates keys according to the stored "ver" number. saveBackup
 * serializes every preference to a file on external storage. restoreBackup reads that file back
 * through a class allowlist and writes the values into the same preferences.
 */
package com.brarilia.phonebook.dialer;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.brarilia.phonebook.KeepInMemory;
import com.brarilia.phonebook.R;
import com.brarilia.phonebook.TheApp;
import com.brarilia.phonebook.sort.Account;
import com.brarilia.phonebook.ui.DialerKeypad;
import com.brarilia.phonebook.ui.OverflowMenu;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppSettings {

	
    /**
     * Default dialer swipe actions, used only when no dialer swipe choice has been stored. They
     * are public and mutable, so changing them alters what getSwipeLeftActionDialer and
     * getSwipeRightActionDialer return for unset keys.
     */
    public static ActionType defaultSwipeLeftAction = ActionType.Sms;
    public static ActionType defaultSwipeRightAction = ActionType.Call;

    /**
     * Class names that restoreBackup accepts while deserializing; any other class in the stream
     * aborts the restore. Number is listed because resolving Integer, Long or Float also resolves
     * their serializable superclass.
     */
    private static final Set<String> BACKUP_CLASSES = new HashSet<String>(Arrays.asList(
    		"java.util.HashMap", "java.util.HashSet", "java.lang.String", "java.lang.Number",
    		"java.lang.Integer", "java.lang.Long", "java.lang.Float", "java.lang.Boolean"));

    /**
     * SettingsHolder's static initializer builds the instance, so the first call runs the
     * constructor's migration and later calls return the same object.
     */
    public static AppSettings getInstance() {
        return SettingsHolder.instance;
    }
    
    SharedPreferences prefs;
    AppSettings() {
        
    	prefs = PreferenceManager.getDefaultSharedPreferences(TheApp.appContext);
    	// A missing "ver" reads as 0, which the steps below treat as a fresh install. This local
    	// copy keeps the old value for every check below, even after the new number is written.
    	int version = prefs.getInt("ver", 0);
    	
    	if (version == 0) {
    		// On a fresh install, slots 2 to 9 that are unset or empty are written as "", so
    		// getSpeedDial returns "" for them instead of null.
    		for (int i = 2; i <= 9; i++) {
    			String current = getSpeedDial(i);
    			if (TextUtils.isEmpty(current)) {
    				setSpeedDial(i, "");
    			}
    		}
    	}
    	
    	// Stamping 195 makes each upgrade step below run only on the first start after an upgrade;
    	// later starts read 195 and skip them.
    	if (195 != version) {
    		prefs.edit().putInt("ver", 195).commit();
    	}
    	
    	// Installs older than 184 on devices with a permanent menu key lose their stored flag, so
    	// isDisplayOverflowMenuButton falls back to its default, which hides the button on those
    	// devices.
    	if (version < 184 && OverflowMenu.hasPermanentMenu) {
    		prefs.edit().remove("display_overflow_menu_button").commit();
    	}
    	
    	// Upgrades from 1 to 185 get a stored 7. Fresh installs (0) store nothing and read the
    	// default 5 from getExpireInDays.
    	if (version > 0 && version < 186) {
    		
    		prefs.edit().putInt("expire_in_days", 7).commit();
    	}
    	
    	// Runs on every construction, so the stored time becomes the moment this settings object
    	// was created.
    	updateLastClearMissedNotiTime();
    }
    
    /**
     * saveBackup, restoreBackup and getBackupTime all use this path: the external storage root,
     * then a folder named after the package, then backup.bin.
     */
    private String backupFilePath() {
    	return Environment.getExternalStorageDirectory().getAbsolutePath() 
    			+ File.separator + TheApp.appContext.getPackageName() 
    			+ File.separator + "backup.bin";
    }
    
    /**
     * Maps -1, 0, 1 and 2 to 10, 25, 50 and 80 percent. Text that does not parse leaves value at
     * 0, and any other number hits the default, so "abc" and "7" both yield 25.
     */
    public static int parseStrengthPercent(String strength) {

    	int value = 0;
    	try {
    		value = Integer.valueOf(strength);			
    	} catch (Exception e) {}
    	int strengthPercent;
		switch (value) {
			case -1: {
				strengthPercent = 10;
				break;
			}
			case 0: {
				strengthPercent = 25;
				break;
			}
			case 1: {
				strengthPercent = 50;
				break;
			}
			case 2: {
				strengthPercent = 80;
				break;
			}
			default: {
				strengthPercent = 25;
			}
		}
		return strengthPercent;
    }
    
    public String getUiLang() {
    	return prefs.getString("ui_lang", "");
    }
    
    /**
     * The default is the built-in theme, whose id is the app's own package name.
     */
    public String getThemeApk() {
    	
    	return prefs.getString("theme_apk", TheApp.appContext.getPackageName());
    }    
    
    public String getSecondTheme() {
    	return prefs.getString("second_theme", "");
    }
    
    public boolean isAutoPopupDialpad() {
    	return prefs.getBoolean("auto_popup_dialpad", true);
    }    
    
    public boolean isOpenStockDialer() {
    	return prefs.getBoolean("open_stock_dialer", true);
    }
        
    public boolean isLetterRight() {
    	return prefs.getBoolean("letter_right", true);
    }
    
    public boolean isDisplayBasicLetters() {
    	return prefs.getBoolean("display_basic_letters", true);
    }
    
    /**
     * The size is kept as a string and parsed on each read. An unparseable value gives 0, which is
     * also the default.
     */
    public int getTextSize() {
    	String textSize = prefs.getString("text_size", "0");
    	int textSizeValue;
    	try {
    		textSizeValue = Integer.valueOf(textSize);
    	} catch (Exception e) {
    		textSizeValue = 0;
    	}
    	
    	return textSizeValue;
    }
    
    /**
     * Parsed like getTextSize: a missing or non-numeric value yields 0.
     */
    public int getDialpadTextSize() {
    	String textSize = prefs.getString("dialpad_text_size", "0");
    	int textSizeValue;
    	try {
    		textSizeValue = Integer.valueOf(textSize);
    	} catch (Exception e) {
    		textSizeValue = 0;
    	}
    	return textSizeValue;    	
    }
    
    public boolean isViewCallsOnCallEnd() {
    	return prefs.getBoolean("view_calls_on_call_end", true);
    }
    
    /**
     * While only the legacy boolean exists, right-handed maps to position 0 and left-handed to 2.
     * Once "dialpad_position" is stored, the legacy key is ignored.
     */
    public int getDialpadPosition() {
    	if (!prefs.contains("dialpad_position") && prefs.contains("dialpad_right_handed")) {
    		return prefs.getBoolean("dialpad_right_handed", true) ? 0 : 2;
    	}
    	return prefs.getInt("dialpad_position", 0);
    }
    
    public int getDialpadWidth() {
    	// Without a stored width, DialerKeypad supplies the default percentage.
    	return prefs.getInt("dialpad_width", DialerKeypad.getDefaultWidthPercent());
    }
    
    public int getDialpadHeight() {
    	if (!prefs.contains("dialpad_height") && prefs.contains("dialpad_size")) {
    		// Convert the legacy size setting into a height percentage
    		int dialpad_size = getDialpadSize();
    		// The height is derived from the screen width: size -1, 1 and 2 take 19, 25 and 28
    		// thirty-seconds of it, and any other size takes 22.
    		DisplayMetrics metrics = TheApp.appContext.getResources().getDisplayMetrics();
        	int newDefaultHeight = 0;
    		if (dialpad_size == -1) {
    			newDefaultHeight = metrics.widthPixels * 19 / 32;
    		} else if (dialpad_size == 1) {
    			newDefaultHeight = metrics.widthPixels * 25 / 32;
    		} else if (dialpad_size == 2) {
    			newDefaultHeight = metrics.widthPixels * 28 / 32;
    		} else {
    			newDefaultHeight = metrics.widthPixels * 22 / 32;
    		}
        	
    		// Pixels become a percentage of 240 density-independent pixels. Example: width 1080
    		// px, density 3 and size 0 give 1080 * 22 / 32 = 742 px, then 74200 / 720 = 103.05,
    		// truncated to 103. The value is recomputed on each call and never stored.
    		return (int) (newDefaultHeight * 100/(metrics.density * 240.0F)); 
    		
    	}
    	// Without either key, DialerKeypad supplies the default percentage.
    	return prefs.getInt("dialpad_height", DialerKeypad.getDefaultHeightPercent());
    }
    
    /**
     * Returns the legacy size code, which getDialpadHeight reads only while no "dialpad_height" is
     * stored. Non-numeric text gives 0.
     */
    public int getDialpadSize() {
    	
    	String dpSize = prefs.getString("dialpad_size", "0");
    	int dpSizeValue;
    	try {
    		dpSizeValue = Integer.valueOf(dpSize);
    	} catch (Exception e) {
    		dpSizeValue = 0;
    	}
    	return dpSizeValue;
    }
    
    public boolean isRelativeTime() {
    	return prefs.getBoolean("relative_time", true);
    }
    
    public boolean isDisplayTime() {
    	return prefs.getBoolean("display_time", false);
    }
    
    public boolean isColorCalls() {
    	return prefs.getBoolean("color_calls", false);
    }
    
    public boolean isFullScreen() {
    	return prefs.getBoolean("full_screen", false);
    }
    
    public boolean isScreenRotation() {
    	return prefs.getBoolean("screen_rotation", false);
    }    
    
    public int getTintSystemBar() {
    	return prefs.getInt("tint_system_bar", 1);
    }
    
    public boolean isHangulRomanized() {
    	return prefs.getBoolean("hangul_romanized", false);
    }   
        
    public String getAppointmentTitle() {
    	return prefs.getString("appointment_title", TheApp.appContext.getString(R.string.appointment_default_title));
    }

    public String getAppointmentDesc() {
    	return prefs.getString("appointment_desc", "#");
    }

    /**
     * The choice is stored as an ordinal string, and the default "2" is Detail. Text that does not
     * parse, or a number outside 0..3 such as "9", also falls back to Detail, while "1" gives Sms.
     */
    public ActionType getClickItemActionDialer() {
    	String str = prefs.getString("click_item_action_dialer2", ((Integer)ActionType.Detail.ordinal()).toString());
    	int value;
    	try {
    		value = Integer.valueOf(str);
    	} catch (Exception ex) {
    		value = ActionType.Detail.ordinal();
    	}
    	ActionType[] types = ActionType.values();
    	if (value < 0 || value >= types.length) {
    		return ActionType.Detail;
        } else {
        	return types[value];
        }
    }    

    /**
     * Same parsing and fallbacks as getClickItemActionDialer, under the contacts key.
     */
    public ActionType getClickItemActionContacts() {
    	String str = prefs.getString("click_item_action_contacts2", ((Integer)ActionType.Detail.ordinal()).toString());
    	int value;
    	try {
    		value = Integer.valueOf(str);
    	} catch (Exception ex) {
    		value = ActionType.Detail.ordinal();
    	}
    	ActionType[] types = ActionType.values();
    	if (value < 0 || value >= types.length) {
    		return ActionType.Detail;
        } else {
        	return types[value];
        }
    }     

	public boolean isCloseDialpadOnBack() {
	 	return prefs.getBoolean("close_dialpad_on_back", false);
	}
	
    public boolean isDisplayPhoto() {
    	return prefs.getBoolean("display_photo", true);
    }
    
    public boolean isUseThemeFont() {
    	return prefs.getBoolean("use_theme_font", true);
    }
    
    public boolean isHapticFeedback() {
    	return prefs.getBoolean("haptic_feedback", false);
    }
    
    /**
     * Stored as a string code and turned into a percentage by parseStrengthPercent; the default
     * "0" gives 25.
     */
    public int getHapticFeedbackStrength() {
    	return AppSettings.parseStrengthPercent(prefs.getString("haptic_feedback_strength", "0"));
    }
    
    public boolean isTouchTones() {
    	return prefs.getBoolean("touch_tones", true);
    }
    
    public boolean isRememberTab() {
    	return prefs.getBoolean("remember_tab", true);
    }

    public boolean isShortNumAsSpeedDial() {
    	return prefs.getBoolean("short_num_as_speed_dial", true);
    }
    
    public boolean isStrictMode() {
    	return prefs.getBoolean("strict_mode", true);
    }
    
    public boolean isRoamingAutoDial() {
    	return prefs.getBoolean("roaming_auto_dial", false);
    }
    
    public boolean isCallConfirm() {
    	return prefs.getBoolean("call_confirm", false);
    }
    
    /**
     * The groups are a JSON array of strings. An empty value gives an empty set, and on a JSON
     * error the names read so far are kept. Each call builds a new set, so changing it does not
     * change the stored value.
     */
    public Set getExcludeGroups() {
    	Set set = new HashSet();
    	String str = prefs.getString("exclude_groups", "");
    	if (!TextUtils.isEmpty(str)) {
    		try {
    			JSONArray jarray = new JSONArray(str);
    			for (int i = 0; i < jarray.length(); i++) {
    				set.add(jarray.getString(i));
    			}
    		} catch (JSONException ex) {
    		}
    	}
    	return set;
    }
    
    /**
     * Same JSON-array format and error handling as getExcludeGroups.
     */
    public Set getHiddenGroups() {
    	Set set = new HashSet();
    	String str = prefs.getString("hidden_groups", "");
    	if (!TextUtils.isEmpty(str)) {
    		try {
    			JSONArray jarray = new JSONArray(str);
    			for (int i = 0; i < jarray.length(); i++) {
    				set.add(jarray.getString(i));
    			}
    		} catch (JSONException ex) {
    		}
    	}    	
    	return set;
    }
    
    /**
     * Same JSON-array format and error handling as getExcludeGroups.
     */
    public Set getExcludeVoipApps() {
    	Set set = new HashSet();
    	String str = prefs.getString("exclude_voip_apps", "");
    	if (!TextUtils.isEmpty(str)) {
    		try {
    			JSONArray jarray = new JSONArray(str);
    			for (int i = 0; i < jarray.length(); i++) {
    				set.add(jarray.getString(i));
    			}
    		} catch (JSONException ex) {
    		}
    	}    	
    	return set;    	
    }
    
    /**
     * Each array entry is an object whose "name" and "type" keys become an Account. An entry
     * missing either key ends the loop, keeping only the accounts before it.
     */
    public Set getExcludeAccounts() {
    	HashSet set = new HashSet();
    	String str = prefs.getString("exclude_account","");
    	if (!TextUtils.isEmpty(str)) {
    		try {
    			JSONArray jarray = new JSONArray(str);
    			for (int i = 0; i < jarray.length(); i++) {
    				JSONObject item = jarray.getJSONObject(i);
    				set.add(new Account(item.getString("name"), item.getString("type")));
    			}
    		} catch (JSONException e) {
    		}
    	}
    	return set;
    }
    
    public String getSimCountryIso() {
    	return prefs.getString("sim_country_iso", "");
    }
    
    /**
     * Defaults to on from Ice Cream Sandwich onward and off below it, unless a choice has been
     * stored.
     */
    public boolean isHwAccel() {
    	boolean defaultValue = false;
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
    		defaultValue = true;
    	}    	
    	return prefs.getBoolean("hw_accel", defaultValue);
    }
    
    public boolean isAllowExtContactViewer() {
    	return prefs.getBoolean("allow_ext_contact_viewer", false);
    }
    
    public boolean isUseThemeSound() {
    	return prefs.getBoolean("use_theme_sound", true);
    }
    
    public boolean isFormatNumber() {
    	return prefs.getBoolean("format_number", true);
    }
    
    public boolean isReverseCallLog() {
    	return prefs.getBoolean("reverse_call_log", false);
    }
    
    public TimeOfDay getThemeSwitchTimeStart() {
    	int value = prefs.getInt("theme_switch_time_start", 1080);// 6P.M:1080
    	// A fresh object is built on every call, so callers can edit it without touching the
    	// stored minutes.
    	TimeOfDay tod = new TimeOfDay();
    	tod.setFromMinutes(value);
    	return tod;
    }
    
    public TimeOfDay getThemeSwitchTimeEnd() {
    	int value = prefs.getInt("theme_switch_time_end", 480);	// 8A.M:480
    	TimeOfDay tod = new TimeOfDay();
    	tod.setFromMinutes(value);
    	return tod;
    }
    
    public int getAdditionalFields() {
    	return prefs.getInt("additional_fields", 3);
    }
    
    /**
     * Returns the stored object under the key whatever its type, or null when the key is absent.
     */
    public Object getRawValue(String key) {
    	return prefs.getAll().get(key);
    }
    
    /**
     * Keys are "speed_dial_" plus the slot, so slot 3 uses "speed_dial_3". Like every setter here,
     * it uses commit, which writes synchronously; its result is ignored.
     */
    public void setSpeedDial(int speedDial, String speedDialText) {
		prefs.edit().putString("speed_dial_" + String.valueOf(speedDial), speedDialText).commit();
	}    
        
    public void setAppointmentTitle(String title) {
		prefs.edit().putString("appointment_title", title).commit();
	}
    
    public void setAppointmentDesc(String desc) {
		prefs.edit().putString("appointment_desc", desc).commit();
	}
    
    public void setThemeApk(String apk) {
    	
		prefs.edit().putString("theme_apk", apk).commit();
	}
    
    public void setSecondTheme(String theme) {
		prefs.edit().putString("second_theme", theme).commit();
	}
    
    public void setAdditionalFields(int value) {
    	prefs.edit().putInt("additional_fields", value).commit();
    }
    
    public void setTintSystemBar(int value) {
    	prefs.edit().putInt("tint_system_bar", value).commit();
    }
    
    /**
     * "auto" is resolved against the current locale on each read and never written back, so a
     * locale change takes effect at once.
     */
    public String getT9Lang() {
    	String lang = prefs.getString("t9_lang", "auto");
    	if (TextUtils.equals(lang, "auto")) {
    		lang = LocaleUtils.getCurrentLocale().getLanguage();
    	}
    	return lang;
    }
    
    public void setDialpadWidth(int value) {
    	
    	prefs.edit().putInt("dialpad_width", value).commit();
    }
    
    public void setDialpadHeight(int value) {
    	
    	prefs.edit().putInt("dialpad_height", value).commit();
    }
    
    public void setDialpadPosition(int value) {
    	
    	prefs.edit().putInt("dialpad_position", value).commit();
    }
    
    public void setSwipeRepositionDialpad(boolean value) {
    	
    	prefs.edit().putBoolean("swipe_reposition_dialpad", value).commit();
    }
    
    public void setLastNumberInClipboard(String value) {
    	
    	prefs.edit().putString("last_number_in_clipboard", value).commit();
    }
    
    public String getLastContactTabTag() {
    	return prefs.getString("last_contact_tab_tag", "contacts");
    }
    
    public void setLastContactTabTag(String tag) {
    	
    	prefs.edit().putString("last_contact_tab_tag", tag).commit();
    }
    
    /**
     * An empty set is stored as "", which the getters read back as empty. Otherwise each element
     * is cast to String; a failing cast lands in the catch and nothing is written.
     */
    public void setHiddenGroups(Set set) {
    	
    	if (set.isEmpty()) {
    		prefs.edit().putString("hidden_groups", "").commit();
    	} else {
			try {
	    		JSONArray arr = new JSONArray();
	    		Iterator iterator = set.iterator();
	    		while (iterator.hasNext()) {
	    			arr.put((String) iterator.next());
	    		}
	    		prefs.edit().putString("hidden_groups", arr.toString()).commit();
			} catch (Exception e) {}
    	}
    }
    
    /**
     * Same storage rule as setHiddenGroups: a non-String element throws inside the try, is caught,
     * and leaves the old value in place.
     */
    public void setExcludeVoipApps(Set set) {
    	if (set.isEmpty()) {
    		prefs.edit().putString("exclude_voip_apps", "").commit();
    	} else {
			try {
	    		JSONArray arr = new JSONArray();
	    		for (String pkgName : (Set<String>)set) {
	    			arr.put(pkgName);
	    		}
	    		prefs.edit().putString("exclude_voip_apps", arr.toString()).commit();
			} catch (Exception e) {}
    	}    	
    }
    
    /**
     * Paired with getExcludeGroups. An empty set becomes "", any other set a JSON array, and a
     * non-String element leaves the old value.
     */
    public void setExcludeGroups(Set set) {
    	if (set.isEmpty()) {
    		prefs.edit().putString("exclude_groups", "").commit();
    	} else {
    		try {
	    		JSONArray arr = new JSONArray();
	    		for (String groupName : (Set<String>)set) {
	    			arr.put(groupName);
	    		}
	    		prefs.edit().putString("exclude_groups", arr.toString()).commit();
    		} catch (Exception e) {}
	    }
    }

    public int getMergeBy() {
    	return prefs.getInt("merge_by", 2);
    }

    public void setMergeBy(int value) {
    	
    	prefs.edit().putInt("merge_by", value).commit();
    }
    
    /**
     * Stored as total minutes, so 8:30 becomes 8 * 60 + 30 = 510.
     */
    public void setThemeSwitchTimeStart(TimeOfDay tod) {
    	
    	prefs.edit().putInt("theme_switch_time_start", tod.getMinutes()).commit();
    
    }
    
    public void setThemeSwitchTimeEnd(TimeOfDay tod) {
    	
    	prefs.edit().putInt("theme_switch_time_end", tod.getMinutes()).commit();
    }
    
    /**
     * Each entry becomes an object {"name": key, "sort": value}. getGroupSort reads "sort" as an
     * int, so values must be numbers for the round trip to work.
     */
    public void setGroupSort(Map data) {
    	if (data.isEmpty()) {
    		prefs.edit().putString("group_sort", "").commit();
    	} else {
			try {
	    		JSONArray arr = new JSONArray();
	    		for (Object entry : data.entrySet()) {
	    			Map.Entry mapEntry = (Map.Entry)entry;
	    			JSONObject item = new JSONObject();
	    			item.put("name", mapEntry.getKey());
	    			item.put("sort", mapEntry.getValue());
	    			arr.put(item);
	    		}
	    		prefs.edit().putString("group_sort", arr.toString()).commit();
			} catch (JSONException e) {}
    	}
    }

    /**
     * Elements must be Account objects. Any other type throws ClassCastException out of this
     * method, because only JSONException is caught.
     */
    public void setExcludeAccounts(Set set) {
    	if (set.isEmpty()) {
    		prefs.edit().putString("exclude_account","").commit();
    	} else {
			try {
	    		
	    		JSONArray arr = new JSONArray();
	    		for (Object acc : set) {
	    			Account account = (Account) acc;
	    			JSONObject item = new JSONObject();
	    			item.put("name", account.accountName);
	    			item.put("type", account.accountType);
	    			arr.put(item);
	    		}
	    		prefs.edit().putString("exclude_account", arr.toString()).commit();
			} catch (JSONException e) {}
    	}
    }

    public String getLastNumberInClipboard() {
    	return prefs.getString("last_number_in_clipboard", "");
    }
    
    /**
     * Parsed from a string and clamped: anything outside 0..3, or non-numeric, becomes 0.
     */
    public int getShortcutInStatusBar() {
    	int shortcut;
    	try {
            shortcut = Integer.valueOf(prefs.getString("shortcut_in_status_bar", "0"));
        } catch (Exception e) {
        	shortcut = 0;
        }
    	
    	if (shortcut < 0 || shortcut > 3) {
    		shortcut = 0;
    	}
    	return shortcut;    	
    }
    
    public boolean isCheckClipboard() {
    	return prefs.getBoolean("check_clipboard", true);
    }
    
    /**
     * Rebuilds the map written by setGroupSort into a TreeMap, so names come back sorted. A JSON
     * error keeps the entries read before it.
     */
    public Map getGroupSort() {
    	Map map = new TreeMap();
    	String str = prefs.getString("group_sort", "");
    	if (!TextUtils.isEmpty(str)) {
    		try {
	    		JSONArray arr = new JSONArray(str);
	    		for (int i = 0; i < arr.length(); i++) {
	    			JSONObject item = arr.getJSONObject(i);
	    			String name = item.getString("name");
	    			int value = item.getInt("sort");
	    			map.put(name, value);
	    		}
    		} catch (JSONException e) {
    		}
    	}
    	
    	return map;    	
    }
    
    
    /**
     * Contact swipes default to -1, which returns null like any out-of-range ordinal. The setters
     * store -1 for null, so "no action" survives a round trip.
     */
    public ActionType getSwipeLeftContactsAction() {
    	
    	int id = prefs.getInt("swipeLeftItemActionContacts", -1);
    	ActionType[] values = ActionType.values();
    	if (id < 0 || id >= values.length) {
    		return null;
    	}
    	return values[id];
    }
 
    /**
     * Same rules as getSwipeLeftContactsAction, for the right swipe.
     */
    public ActionType getSwipeRightContactsAction() {
    	
    	int id = prefs.getInt("swipeRightItemActionContacts", -1); 	
    	ActionType[] values = ActionType.values();
    	if (id < 0 || id >= values.length) {
    		return null;
    	}
    	
    	return values[id];    	
    }
    
    
    /**
     * Unlike the contact swipes, an unset key falls back to the static default, Sms. A stored -1
     * still returns null.
     */
    public ActionType getSwipeLeftActionDialer() {
    	
    	int id = prefs.getInt("swipeLeftItemActionDialer", defaultSwipeLeftAction.ordinal());
    	ActionType[] values = ActionType.values();
    	if (id < 0 || id >= values.length) {
    		return null;
    	}
    	return values[id];
    }
 
    public ActionType getSwipeRightActionDialer() {
    	
    	int id = prefs.getInt("swipeRightItemActionDialer", defaultSwipeRightAction.ordinal()); 	
    	ActionType[] values = ActionType.values();
    	if (id < 0 || id >= values.length) {
    		return null;
    	}
    	return values[id];    	
    }
    
    /**
     * 5 applies to fresh installs; the constructor stores 7 for upgrades from versions before 186.
     */
    public int getExpireInDays() {
    	return prefs.getInt("expire_in_days", 5);
    }
      
    public void setSwipeLeftDialerAction(ActionType action) {
    	prefs.edit().putInt("swipeLeftItemActionDialer", action == null? -1 : action.ordinal()).commit();
    }
    
    public void setSwipeRightDialerAction(ActionType action) {
    	prefs.edit().putInt("swipeRightItemActionDialer", action == null? -1 : action.ordinal()).commit();
    }
    
    public void setSwipeLeftContactsAction(ActionType action) {
    	prefs.edit().putInt("swipeLeftItemActionContacts", action == null? -1 : action.ordinal()).commit();
    }
    
    public void setSwipeRightContactsAction(ActionType action) {
    	prefs.edit().putInt("swipeRightItemActionContacts", action == null? -1 : action.ordinal()).commit();
    }    
    
    public boolean isSwipeRepositionDialpad() {
    	return prefs.getBoolean("swipe_reposition_dialpad", false);
    }
    
    public boolean isSwipeCloseDialpad() {
    	return prefs.getBoolean("swipe_close_dialpad", true);
    }
    
    public boolean isCountOfMergedCalls() {
    	return prefs.getBoolean("count_of_merged_calls", false);
    }
    
    /**
     * From Lollipop on, the button is always shown. On earlier versions the stored flag wins;
     * without one, the button shows only on devices lacking a permanent menu key.
     */
    public boolean isDisplayOverflowMenuButton() {
    	return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ? 
    			prefs.getBoolean("display_overflow_menu_button", 
    					!com.brarilia.phonebook.ui.OverflowMenu.hasPermanentMenu) : true;
    }
    
    public boolean isReplaceMissedCallNotifications() {
    	return prefs.getBoolean("replace_missed_call_notifications", false);
    }    
    
    
    public boolean isEnableBadgeCount() {
    	return prefs.getBoolean("enable_badge_count", true);
    }  
    
    public boolean isSwitchToCallLog() {
        return prefs.getBoolean("switch_to_call_log", false);
    }    
    
    public boolean isIgnoreDisplayOptions() {
    	return prefs.getBoolean("ignore_display_options", false);
    }
    
    public boolean isCallConfirmVoip() {
    	return prefs.getBoolean("call_confirm_voip", false);
    }
    
    public boolean isKeepInMemory() {
    	return prefs.getBoolean("keep_in_memory", true);
    }
    
    public boolean isOnlyWithNumber() {
    	return prefs.getBoolean("only_with_number", true);
    }
    
    public boolean isSortByLastName() {
    	return prefs.getBoolean("sort_by_last_name", false);
    }
    
    /**
     * There is no parse guard here, so a non-numeric stored value throws NumberFormatException to
     * the caller.
     */
    public int getFilterSortOption() {
    	return Integer.valueOf(prefs.getString("filter_sort_option", "0"));
    }
    
    public long getLastClearMissedNotiTime() {
    	return prefs.getLong("last_clear_missed_noti_time", 0);
    }
    
    /**
     * Stores wall-clock milliseconds since the epoch.
     */
    public void updateLastClearMissedNotiTime() {
    	prefs.edit().putLong("last_clear_missed_noti_time", System.currentTimeMillis()).commit();
    }
    
    /**
     * Returns false and leaves preferences untouched when the file is missing or unreadable, or
     * when it holds a class outside BACKUP_CLASSES. Restored keys are merged, so keys absent from
     * the backup keep their current values.
     */
    public boolean restoreBackup() {
    	Map map = null;
    	try (FileInputStream fis = new FileInputStream(new File(backupFilePath()))) {
    		// resolveClass runs for each class descriptor in the stream, so every class is checked
    		// before any instance of it is created.
    		ObjectInputStream ois = new ObjectInputStream(fis) {
    			@Override
    			protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
    				if (!BACKUP_CLASSES.contains(desc.getName())) {
    					throw new InvalidClassException(desc.getName(), "Unexpected class in backup");
    				}
    				return super.resolveClass(desc);
    			}
    		};
    		map = (Map) ois.readObject();
    		// The object stream is closed here, and the file stream is closed by the
    		// try-with-resources.
    		ois.close();
    	} catch (Exception e) {}
    	if (map == null) {
    		return false;
    	}

    	// Device- and state-specific values are not restored
    	map.remove("ui_lang");
    	map.remove("last_trial_expire_prompt_time");
    	map.remove("ver");
    	map.remove("sim_country_iso");
    	map.remove("display_overflow_menu_button");
    	map.remove("last_clear_missed_noti_time");
    	map.remove("last_number_in_clipboard");
    	map.remove("expire_in_days");

    	SharedPreferences.Editor editor = prefs.edit();
    	// Only String, Integer, Float, Long and Boolean values are written. A HashSet passes the
    	// allowlist but is skipped here, so such a preference is not restored.
    	for (Object obj : map.entrySet()) {
    		Map.Entry entry = (Map.Entry)obj;
    		Object value = entry.getValue();
    		if (value instanceof String) {
    			
    			editor.putString((String)entry.getKey(), (String)value);
    			
    		} else if (value instanceof Integer) {
    			
    			editor.putInt((String)entry.getKey(), (Integer)value);
    			
    		} else if (value instanceof Float) {
    			
    			editor.putFloat((String)entry.getKey(), (Float)value);
    			
    		} else if (value instanceof Long) {
    			
    			editor.putLong((String)entry.getKey(), (Long)value);
    			
    		} else if (value instanceof Boolean) {
    			
    			editor.putBoolean((String)entry.getKey(), (Boolean)value);
    		}
    	}
    	// A single commit applies the whole restore at once.
    	editor.commit();
    	// Called after the commit, once the restored values are in place.
    	KeepInMemory.apply();
    	
    	return true;
    }
       
    /**
     * Serializes the full preference map, including device-specific keys that restoreBackup later
     * drops. Any exception returns false.
     */
    public boolean saveBackup() {
    	boolean result = false;
    	try {
    		File file = new File(backupFilePath());
			// The package folder may not exist yet. If it cannot be made, opening the stream
			// throws and the result stays false.
			file.getParentFile().mkdirs();
			try (FileOutputStream fos = new FileOutputStream(file)) {
				ObjectOutputStream oos = new ObjectOutputStream(fos);
				oos.writeObject(prefs.getAll());
				oos.close();
			}
			result = true;
    	} catch (Exception e) {}
    	return result;
    }
    
    /**
     * File.lastModified returns 0 when the file does not exist, so 0 means there is no backup.
     */
    public long getBackupTime() {
    	long time = 0;
    	try {
    		File file = new File(backupFilePath());
    		time = file.lastModified();
    	} catch (Exception e) {}
    	
    	return time;
    }
    
    /**
     * Returns null for a slot never written; slots 2 to 9 were seeded with "" on a fresh install.
     */
    public String getSpeedDial(int key) {
    	return prefs.getString("speed_dial_" + String.valueOf(key),null);
    }
}

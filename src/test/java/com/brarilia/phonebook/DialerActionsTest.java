/*
 * Exercises the dialer list's actions on the sample contacts plus two extra calls: taps,
 * long-press menus, swipes, the choose-a-number dialog and the VoIP app chooser. Every provider
 * change reloads items and shifts positions, so tests find rows again through callOf or anna and
 * turn them into list positions with row, which adds the header. Context menus are built by
 * invoking the list's own create-context-menu listener on a ContextMenuBuilder, and an entry is
 * chosen by its visible title. Every resulting start is read through next, which drains the main
 * looper first. tearDown undoes the preferences and VoIP exclusions that tests change.
 */
package com.brarilia.phonebook;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.os.Looper;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract;
import android.view.MenuItem;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.brarilia.phonebook.dialer.AppSettings;
import com.brarilia.phonebook.sort.Contact;
import com.brarilia.phonebook.sort.CallLogEntry;
import com.brarilia.phonebook.sort.ListEntry;
import com.brarilia.phonebook.ui.SwipeDrawables;
import com.brarilia.phonebook.ui.OnSwipeListener;
import com.brarilia.phonebook.dialer.TestSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;
import java.util.HashSet;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DialerActionsTest {

	DialActivity activity;

	@Before
	public void setUp() throws Exception {
		// Order matters: sample, merge setting and calls all go in before the activity is built,
		// so the first load sees them. The incoming call at 0 minutes is the newest; the "-2" call
		// is a minute older.
		phone.Device.loadSample();
		AppSettings.getInstance().setMergeBy(2);
		DialActivityTest.addCall("5557788", Calls.INCOMING_TYPE, 0);
		DialActivityTest.addCall("-2", Calls.MISSED_TYPE, 1);
		phone.Device.touchScreen();
		activity = Robolectric.buildActivity(DialActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
		DialActivityTest.waitUntil(() -> !activity.items.isEmpty());
	}

	@After
	public void tearDown() throws Exception {
		// Removes the two keys tests write and empties the excluded VoIP apps, so the next test
		// does not inherit them.
		prefs().edit().remove("click_item_action_dialer2").remove("call_confirm").commit();
		AppSettings.getInstance().setExcludeVoipApps(new HashSet());
	}

	static SharedPreferences prefs() throws Exception {
		// Tests write the click action and call_confirm through the preferences returned here.
		return TestSettings.fresh();
	}

	void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	Intent next() {
		// Idles first because some actions start activities from posted callbacks or dialog
		// clicks; the result is null when nothing started.
		idle();
		return shadowOf(activity).getNextStartedActivity();
	}

	void tap(int position) {
		// Takes a list position, header included, with no view; tap(0) hits the header.
		activity.contactList.performItemClick(null, position, 0);
	}

	/** The list row (after the trial header) that holds this item. */
	int row(Object item) {
		// For an item that is not present, indexOf gives -1, so the result is the header count
		// minus one: 0 with one header, which is the header row.
		return activity.items.indexOf(item) + activity.contactList.getHeaderViewsCount();
	}

	/**
	 * Matches the entry's title against the number string. The AssertionError carries the number,
	 * so a missing row names itself in the failure.
	 */
	CallLogEntry callOf(String number) {
		for (Object o : activity.items)
			if (o instanceof CallLogEntry && number.equals(((CallLogEntry) o).title))
				return (CallLogEntry) o;
		throw new AssertionError(number);
	}

	/** Anna's call-log row, found again after each reload. */
	CallLogEntry anna() {
		// Call rows with no contact, such as the unknown and private numbers, are skipped before
		// the name is compared.
		for (Object o : activity.items)
			if (o instanceof CallLogEntry && ((CallLogEntry) o).getContact() != null && "Anna Becker".equals(((CallLogEntry) o).getContact().getDisplayName(false)))
				return (CallLogEntry) o;
		throw new AssertionError();
	}

	ContextMenuBuilder menu(int position) {
		ContextMenuBuilder menu = new ContextMenuBuilder(activity);
		// Only the position is passed (view null, id 0), so the listener must resolve the row from
		// the position alone.
		shadowOf(activity.contactList).getOnCreateContextMenuListener().onCreateContextMenu(menu, activity.contactList,
				new AdapterView.AdapterContextMenuInfo(null, position, 0));
		return menu;
	}

	/**
	 * Runs the first entry whose title equals the text and idles so that any start or dialog it
	 * posts takes effect; it fails with the title when no entry matches.
	 */
	void pick(ContextMenuBuilder menu, String title) {
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			if (item.getTitle().toString().equals(title)) {
				menu.performItemAction(item, 0);
				idle();
				return;
			}
		}
		fail(title);
	}

	void pick(int position, int label) {
		pick(menu(position), activity.getString(label));
	}

	/**
	 * Types 2662 with action 0, which is ACTION_DOWN, and waits until the search results replace
	 * the call log.
	 */
	void searchAnna() throws Exception {
		for (char c : "2662".toCharArray())
			activity.onKeyDown(android.view.KeyEvent.KEYCODE_0 + (c - '0'), new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_0 + (c - '0')));
		DialActivityTest.waitUntil(() -> activity.items.get(0) instanceof ListEntry);
	}

	/**
	 * Counts provider rows matching the selection, used to check deletes and inserts that happen
	 * off the list.
	 */
	int count(android.net.Uri uri, String selection, String... args) {
		try (Cursor c = activity.getContentResolver().query(uri, null, selection, args, null)) {
			return c.getCount();
		}
	}

	// Job 1: a tap runs the set click action; the typed-digits rows add the number; the trial header opens About.
	@Test
	public void tapRunsTheClickAction() throws Exception {
		// The unknown number's row; the default click action starts an activity carrying the
		// number as a "number" extra.
		int unknown = row(callOf("5557788"));
		tap(unknown);
		assertEquals("5557788", next().getStringExtra("number"));
		// After the click action is set to "0", the same tap starts a tel: URI instead.
		prefs().edit().putString("click_item_action_dialer2", "0").commit();
		tap(unknown);
		assertEquals("tel:5557788", next().getDataString());
		tap(0);
		assertEquals(AboutActivity.class.getName(), next().getComponent().getClassName());
		// Typing 9 adds the Integer 2 item, and tapping its row starts insert-or-edit with the
		// typed digits as the phone.
		activity.onKeyDown(android.view.KeyEvent.KEYCODE_9, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_9));
		DialActivityTest.waitUntil(() -> activity.items.contains(2));
		tap(row(2));
		Intent add = next();
		assertEquals(Intent.ACTION_INSERT_OR_EDIT, add.getAction());
		assertEquals("9", add.getStringExtra(ContactsContract.Intents.Insert.PHONE));
	}

	// Job 2: the long-press items of a number row.
	@Test
	public void numberMenuItemsDoTheirJobs() throws Exception {
		// One row position serves all the items up to the delete, because none of them reloads the
		// list before then.
		int r = row(callOf("5557788"));
		pick(r, R.string.add_to_contacts);
		assertEquals("5557788", next().getStringExtra(ContactsContract.Intents.Insert.PHONE));
		pick(r, R.string.search_the_web);
		assertEquals(Intent.ACTION_WEB_SEARCH, next().getAction());
		pick(r, R.string.menu_call_to);
		assertEquals("tel:5557788", next().getDataString());
		pick(r, R.string.menu_sms_to);
		assertEquals("smsto:5557788", next().getDataString());
		pick(r, R.string.menu_view_contact);
		assertEquals(ViewContactActivity.class.getName(), next().getComponent().getClassName());
		pick(r, R.string.menu_share_contact);
		// Share wraps its intent in a chooser; the inner intent in EXTRA_INTENT carries the number
		// as text.
		assertEquals("5557788", next().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
		pick(r, R.string.menu_copy);
		assertEquals("5557788", ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
		pick(r, R.string.menu_create_appointment);
		Intent event = next();
		assertEquals(Intent.ACTION_EDIT, event.getAction());
		assertTrue(event.getStringExtra("title").contains("5557788"));
		pick(r, R.string.menu_edit_number);
		assertEquals("5557788", android.telephony.PhoneNumberUtils.stripSeparators(activity.digitInput.getText().toString()));
		// Emptying the field after the edit brings the call log back before the row is looked up
		// again for the delete.
		activity.digitInput.setText(null);
		DialActivityTest.waitUntil(() -> activity.items.get(0) instanceof CallLogEntry);

		pick(row(callOf("5557788")), R.string.menu_delete_call_log);
		DialActivityTest.waitUntil(() -> count(Calls.CONTENT_URI, Calls.NUMBER + "=?", "5557788") == 0);

		// A private caller's row ("-2") reads "Unknown number" and offers no number action.
		int hidden = activity.items.indexOf(callOf("-2"));
		assertEquals(activity.getString(R.string.unknown_number), ((TextView) activity.listAdapter.getView(hidden, null,
				activity.contactList).findViewById(R.id.display_name)).getText().toString());
		// Every entry of the private caller's menu is compared with every number action label, so
		// any one of them appearing fails the test.
		ContextMenuBuilder menu = menu(row(callOf("-2")));
		for (int i = 0; i < menu.size(); i++)
			for (int label : new int[] {R.string.add_to_contacts, R.string.menu_call_to, R.string.menu_sms_to, R.string.menu_share_contact})
				assertNotEquals(activity.getString(label), menu.getItem(i).getTitle().toString());
	}

	// Job 2: the long-press items of a contact: favourites, groups, delete contact, delete all its calls.
	@Test
	public void contactMenuItemsChangeTheProvider() throws Exception {
		// The row is looked up again before each pick because every change reloads the list;
		// annaCall keeps the number for the final count.
		CallLogEntry annaCall = anna();
		Contact contact = annaCall.getContact();
		assertTrue(contact.starred);
		pick(row(anna()), R.string.menu_remove_from_favorites);
		assertEquals(0, count(ContactsContract.Contacts.CONTENT_URI, "_id=? AND starred=1", String.valueOf(contact.id)));

		// The group dialog's item 1 adds exactly one group-membership data row, counted before and
		// after the click.
		pick(row(anna()), R.string.menu_select_group);
		AlertDialog groups = ShadowAlertDialog.getLatestAlertDialog();
		int before = count(ContactsContract.Data.CONTENT_URI, ContactsContract.Data.MIMETYPE + "=?", ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE);
		shadowOf(groups).clickOnItem(1);
		assertEquals(before + 1, count(ContactsContract.Data.CONTENT_URI, ContactsContract.Data.MIMETYPE + "=?", ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE));

		assertEquals(2, activity.lastMode);
		// Confirming the grouped delete removes every call with the contact's number from the
		// provider.
		pick(row(anna()), R.string.menu_delete_grouped_call_log);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		DialActivityTest.waitUntil(() -> count(Calls.CONTENT_URI, Calls.NUMBER + "=?", annaCall.title) == 0);

		// With its calls gone, the contact is reached through a keypad search; confirming the
		// delete removes it from the provider.
		searchAnna();
		pick(row(activity.items.get(0)), R.string.menu_delete_contact);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(0, count(ContactsContract.Contacts.CONTENT_URI, "_id=?", String.valueOf(contact.id)));
	}

	// Job 3: swipes run the dialer's swipe actions (SMS left, call right) with the theme's icons.
	@Test
	public void swipesRunTheSwipeActions() {
		OnSwipeListener swipe = activity.contactList.getOnSwipeListener();
		int r = row(callOf("5557788"));
		SwipeDrawables icons = new SwipeDrawables();
		// Swipes are refused on the header (position 0). On a call row they are accepted and fill
		// both background drawables.
		assertFalse(swipe.onSwipeBegin(activity.contactList, 0, icons));
		assertTrue(swipe.onSwipeBegin(activity.contactList, r, icons));
		assertNotNull(icons.leftBackground);
		assertNotNull(icons.rightBackground);
		// Settling with true starts a call and settling with false starts SMS to the same number.
		swipe.onSwipeSettle(activity.contactList, r, true);
		assertEquals("tel:5557788", next().getDataString());
		swipe.onSwipeSettle(activity.contactList, r, false);
		assertEquals("smsto:5557788", next().getDataString());
		swipe.onDismiss(activity.contactList, r);
		// Both settles on the private caller's row start nothing, which the final null from next
		// confirms.
		swipe.onSwipeSettle(activity.contactList, row(callOf("-2")), true);
		swipe.onSwipeSettle(activity.contactList, row(callOf("-2")), false);
		assertNull(next());
	}

	// Job 4: with call_confirm on, a contact with several numbers asks which one, and calls it.
	@Test
	public void callOptionsCallTheChosenNumber() throws Exception {
		// With the click action at "0" and call_confirm on, tapping a contact with two numbers
		// asks which one; item 1 is the second number.
		prefs().edit().putString("click_item_action_dialer2", "0").putBoolean("call_confirm", true).commit();
		searchAnna();
		tap(row(activity.items.get(0)));
		idle();
		AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(2, options.getListView().getCount());
		shadowOf(options).clickOnItem(1);
		assertEquals("+16505550102", android.telephony.PhoneNumberUtils.stripSeparators(next().getData().getSchemeSpecificPart()));
	}

	/**
	 * Registers a bare package with only its name, which is all the VoIP list needs to see it as
	 * installed.
	 */
	static void install(String pkg) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		shadowOf(TheApp.appContext.getPackageManager()).installPackage(info);
	}

	// Job 5: VoIP lists the installed, not excluded call apps; the chosen one calls; none opens the VoIP settings.
	@Test
	public void voipCallGoesToTheChosenApp() throws Exception {
		// The VoIP entry's title is the call label followed by " (VoIP)", which is the exact text
		// pick matches.
		String voip = activity.getString(R.string.menu_call_to) + " (VoIP)";
		int r = row(callOf("5557788"));
		// With no VoIP app installed, the entry opens the settings screen with a "screen" extra of
		// 7.
		pick(menu(r), voip);
		Intent settings = next();
		assertEquals(PrefActivity.class.getName(), settings.getComponent().getClassName());
		assertEquals(7, settings.getIntExtra("screen", 0));

		install("com.skype.raider");
		install("com.viber.voip");
		install("com.csipsimple");
		// Three packages are installed and one is excluded, so the chooser lists two. Item 1 is
		// the third package, and the call is addressed to it through setPackage.
		AppSettings.getInstance().setExcludeVoipApps(new HashSet(Collections.singleton("com.viber.voip")));
		pick(menu(r), voip);
		AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(2, choice.getListView().getCount());
		shadowOf(choice).clickOnItem(1);
		Intent call = next();
		assertEquals("com.csipsimple", call.getPackage());
		assertEquals("tel:5557788", call.getDataString());

		searchAnna();
		pick(menu(row(activity.items.get(0))), voip);
		// For a contact, a number dialog comes first (item 1, the second number), then the app
		// chooser (item 0, the first installed package).
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		idle();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		call = next();
		assertEquals("com.skype.raider", call.getPackage());
		assertEquals("+16505550102", call.getData().getSchemeSpecificPart());
	}
}

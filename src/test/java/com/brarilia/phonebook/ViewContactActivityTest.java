/*
 * Robolectric tests for the contact detail screen. Helpers insert raw contacts, data rows, groups
 * and call log entries through the content resolver, and the static openContactUri or
 * openContactByNumber is then called from a plain host activity. start takes the intent that call
 * queued on the application and builds the screen from it, so every test goes through the real
 * launch path. Settings are changed with pref, which resets all settings before writing one flag.
 * Asynchronous loading is handled by await, which idles the main looper until a condition holds.
 * Tests then inspect entryItems, callLogEntries, views, menus and the intents the screen starts,
 * read back with next.
 */
package com.brarilia.phonebook;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DialogFragment;
import android.content.ClipboardManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;
import android.provider.ContactsContract.RawContacts;
import android.provider.ContactsContract.StatusUpdates;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.brarilia.phonebook.dialer.AppSettings;
import com.brarilia.phonebook.dialogs.CallOptionsDialog;
import com.brarilia.phonebook.sort.ContactChangeListener;
import com.brarilia.phonebook.sort.ContactLoader;
import com.brarilia.phonebook.sort.EmailField;
import com.brarilia.phonebook.sort.CallLogEntry;
import com.brarilia.phonebook.sort.IMDataItem;
import com.brarilia.phonebook.sort.NicknameData;
import com.brarilia.phonebook.sort.PhoneField;
import com.brarilia.phonebook.sort.WebsiteField;
import com.brarilia.phonebook.dialer.TestSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ViewContactActivityTest {

	/**
	 * app is the application whose queue of started activities next and start read. host is only
	 * the launcher for the static open methods, and activity is replaced every time start runs.
	 */
	Application app;
	Activity host;
	ViewContactActivity activity;

	@Before
	public void setUp() {
		TestSettings.fresh();
		app = RuntimeEnvironment.getApplication();
		host = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/**
	 * kv alternates column names and values, and each value is stored as a String through
	 * String.valueOf. For example, insert(uri, "a", 1) puts a = "1". An odd-length kv throws
	 * ArrayIndexOutOfBoundsException, and the id is parsed from the URI that the resolver returns.
	 */
	long insert(Uri uri, Object... kv) {
		ContentValues values = new ContentValues();
		for (int i = 0; i < kv.length; i += 2)
			values.put((String) kv[i], String.valueOf(kv[i + 1]));
		return ContentUris.parseId(app.getContentResolver().insert(uri, values));
	}

	/** Inserts a contact with the numbers; returns its raw contact id. */
	long contact(String given, String family, String... numbers) {
		// Every test contact is put in the same account.
		long raw = insert(RawContacts.CONTENT_URI, RawContacts.ACCOUNT_NAME, "me", RawContacts.ACCOUNT_TYPE, "com.example");
		data(raw, StructuredName.CONTENT_ITEM_TYPE, StructuredName.GIVEN_NAME, given, StructuredName.FAMILY_NAME, family);
		for (String number : numbers)
			data(raw, Phone.CONTENT_ITEM_TYPE, Phone.NUMBER, number, Phone.TYPE, Phone.TYPE_MOBILE);
		return raw;
	}

	/**
	 * Prepends the raw contact id and MIME type pairs to kv. A kv of 2 elements becomes an array
	 * of 6, which insert then writes as one data row.
	 */
	long data(long raw, String mime, Object... kv) {
		Object[] all = new Object[kv.length + 4];
		all[0] = Data.RAW_CONTACT_ID; all[1] = raw; all[2] = Data.MIMETYPE; all[3] = mime;
		System.arraycopy(kv, 0, all, 4, kv.length);
		return insert(Data.CONTENT_URI, all);
	}

	/**
	 * Maps a raw contact to its aggregated contact id, as stored on the raw contact row.
	 */
	long contactId(long raw) {
		return query(RawContacts.CONTENT_URI, RawContacts.CONTACT_ID, raw);
	}

	/**
	 * Reads one long column from the row with the given _id. It returns -1 when no row matches,
	 * which tests use to check that a row was deleted.
	 */
	long query(Uri uri, String column, long id) {
		Cursor c = app.getContentResolver().query(uri, new String[] {column}, "_id=?", new String[] {"" + id}, null);
		long value = c.moveToFirst() ? c.getLong(0) : -1;
		c.close();
		return value;
	}

	/**
	 * Because fresh() resets first, every call wipes all earlier flags. Setting one flag turns off
	 * any other flag set before, and pref(key, false) clears everything.
	 */
	static void pref(String key, boolean on) throws Exception {
		TestSettings.fresh().edit().putBoolean(key, on).commit();
	}

	/**
	 * Up to 300 rounds of idle and a 10 ms sleep. The final assertTrue turns a timeout into a
	 * failure, not a silent pass.
	 */
	static void await(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 300 && !condition.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(condition.call());
	}

	/** Starts the screen from the intent the app's own start method sent. */
	ViewContactActivity start() {
		// Asserting the component makes the helper fail when the open method sent an implicit
		// intent, such as the external viewer, instead of this screen.
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(ViewContactActivity.class.getName(), intent.getComponent().getClassName());
		activity = Robolectric.buildActivity(ViewContactActivity.class, intent).setup().get();
		// Idling runs the work the screen posted while starting, so the views are filled before
		// the test reads them.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/**
	 * The contact is resolved through ContactLoader's cache and opened by its lookup URI.
	 */
	ViewContactActivity open(long raw, boolean showCallLog) {
		ViewContactActivity.openContactUri(host, ContactLoader.getInstance().getContact(contactId(raw)).getLookupUri(), showCallLog);
		return start();
	}

	Intent next() {
		return shadowOf(app).getNextStartedActivity();
	}

	String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Returns the first entry that is an instance of the type, and throws an AssertionError naming
	 * the type if none matches.
	 */
	int position(Class type) {
		for (int i = 0; i < activity.entryItems.size(); i++)
			if (type.isInstance(activity.entryItems.get(i)))
				return i;
		throw new AssertionError(type);
	}

	/**
	 * No row view is passed, so the click handlers under test get only the position.
	 */
	void tap(AdapterView list, int position) {
		list.performItemClick(null, position, 0);
	}

	/**
	 * Matches menu items by title text and throws an AssertionError with that title when it is
	 * missing.
	 */
	MenuItem item(ContextMenuBuilder menu, String title) {
		for (int i = 0; i < menu.size(); i++)
			if (title.equals(String.valueOf(menu.getItem(i).getTitle())))
				return menu.getItem(i);
		throw new AssertionError(title);
	}

	@Test
	public void opensContactWithHeaderEntriesGroupsAndRingtoneOrTheSystemViewer() throws Exception {
		long family = insert(Groups.CONTENT_URI, Groups.TITLE, "Family", Groups.ACCOUNT_NAME, "me", Groups.ACCOUNT_TYPE, "com.example");
		long raw = contact("John", "Smith", "555-1234");
		data(raw, Website.CONTENT_ITEM_TYPE, Website.URL, "x.org");
		data(raw, Email.CONTENT_ITEM_TYPE, Email.ADDRESS, "j@x.org");
		long im = data(raw, Im.CONTENT_ITEM_TYPE, Im.DATA, "john@chat");
		data(raw, Nickname.CONTENT_ITEM_TYPE, Nickname.NAME, "Jo");
		data(raw, Organization.CONTENT_ITEM_TYPE, Organization.COMPANY, "Acme", Organization.TITLE, "Boss");
		data(raw, GroupMembership.CONTENT_ITEM_TYPE, GroupMembership.GROUP_ROW_ID, family);
		// The presence row points at the IM data row's id, which is what makes a PresenceEntry
		// appear right after the IM entry.
		insert(StatusUpdates.CONTENT_URI, StatusUpdates.DATA_ID, im, StatusUpdates.PRESENCE, StatusUpdates.AVAILABLE, StatusUpdates.CHAT_CAPABILITY, 5);
		open(raw, false);

		assertEquals("John Smith", text(R.id.display_name));
		assertEquals("Acme", text(R.id.company));
		assertEquals("Boss", text(R.id.title));
		List<Class> types = new ArrayList<Class>();
		for (Object o : activity.entryItems)
			types.add(o.getClass());
		// The expected list fixes the entry order, so the indexes 6 and 7 below depend on it.
		assertEquals(Arrays.asList(NicknameData.class, PhoneField.class, IMDataItem.class, PresenceEntry.class, EmailField.class,
				WebsiteField.class, GroupsEntry.class, RingtoneEntry.class), types);
		assertEquals("Family", ((GroupsEntry) activity.entryItems.get(6)).text);
		// With no custom ringtone, the ringtone entry shows the title "Not set".
		assertEquals("Not set", ((RingtoneEntry) activity.entryItems.get(7)).title);

		// With allow_ext_contact_viewer on, openContactUri sends an implicit ACTION_VIEW for the
		// same URI with no component, so next() is read directly rather than through start.
		pref("allow_ext_contact_viewer", true);
		Uri uri = activity.contact.getLookupUri();
		ViewContactActivity.openContactUri(host, uri, false);
		Intent intent = next();
		assertNull(intent.getComponent());
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(uri, intent.getData());
		pref("allow_ext_contact_viewer", false);
	}

	@Test
	public void opensNumberWithAddAndSearchRowsOrItsContact() throws Exception {
		ContactLoader.getInstance().getContacts();
		ViewContactActivity.openContactByNumber(host, "555-9876", false);
		start();
		assertNull(activity.contact);
		// Non-digits are stripped because the shown number may be formatted with separators.
		assertTrue(text(R.id.display_name).replaceAll("[^0-9]", "").endsWith("5559876"));
		// With no contact, the entries are the integers 0 and 1, one per action row, whose labels
		// the adapter supplies.
		assertEquals(Arrays.asList(0, 1), activity.entryItems);
		assertEquals("Add to contacts", ((TextView) activity.entryAdapter.getView(0, null, activity.entryList).findViewById(android.R.id.text1)).getText().toString());
		assertEquals("Search the web", ((TextView) activity.entryAdapter.getView(1, null, activity.entryList).findViewById(android.R.id.text1)).getText().toString());
		assertEquals(View.GONE, activity.editContactButton.getVisibility());
		// Row 0, "Add to contacts", starts ACTION_INSERT_OR_EDIT.
		tap(activity.entryList, 0);
		assertEquals(Intent.ACTION_INSERT_OR_EDIT, next().getAction());
		// A private caller ("-2") gets no number rows or buttons.
		ViewContactActivity.openContactByNumber(host, "-2", false);
		start();
		assertEquals("Unknown number", text(R.id.display_name));
		assertTrue(activity.entryItems.isEmpty());
		assertEquals(View.INVISIBLE, activity.callButton.getVisibility());

		contact("Ann", "Lee", "555-4321");
		// The loader sees the inserted contact only after a while, so the test waits until
		// findContact resolves the number before opening by number.
		await(() -> com.brarilia.phonebook.sort.Contact.findContact("5554321") != null);
		ViewContactActivity.openContactByNumber(host, "5554321", false);
		start();
		assertEquals("Ann Lee", text(R.id.display_name));
		assertEquals(View.VISIBLE, activity.editContactButton.getVisibility());
	}

	@Test
	public void buttonsCallTextEditAndShowTheContact() throws Exception {
		long raw = contact("John", "Smith", "555-1234");
		open(raw, false);
		// The call button dials the contact's first number, and the call key does the same.
		activity.callButton.performClick();
		Intent call = next();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:555-1234", call.getDataString());
		activity.onKeyDown(KeyEvent.KEYCODE_CALL, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CALL));
		assertEquals(Intent.ACTION_CALL, next().getAction());
		activity.smsButton.performClick();
		assertEquals("smsto:555-1234", next().getDataString());
		activity.editContactButton.performClick();
		Intent edit = next();
		assertEquals(Intent.ACTION_EDIT, edit.getAction());
		assertEquals(ContentUris.withAppendedId(Contacts.CONTENT_URI, activity.contact.id), edit.getData());
		activity.photoView.performClick();
		assertEquals(android.provider.ContactsContract.QuickContact.ACTION_QUICK_CONTACT, next().getAction());
		// A long press on the call button is consumed and opens PrefActivity.
		assertTrue(activity.callButton.performLongClick());
		assertEquals(PrefActivity.class.getName(), next().getComponent().getClassName());

		// With call_confirm on, a click shows CallOptionsDialog as a fragment and starts no
		// intent. executePendingTransactions is needed because fragment commits are not applied at
		// once.
		pref("call_confirm", true);
		activity.callButton.performClick();
		activity.getFragmentManager().executePendingTransactions();
		assertTrue(activity.getFragmentManager().findFragmentByTag(CallOptionsDialog.class.getName()) instanceof CallOptionsDialog);
		assertNull(next());
		pref("call_confirm", false);
	}

	@Test
	public void entryTapsAndLongPressMenusDoTheirJobs() throws Exception {
		long raw = contact("John", "Smith", "555-1234");
		data(raw, Email.CONTENT_ITEM_TYPE, Email.ADDRESS, "j@x.org");
		open(raw, false);
		tap(activity.entryList, position(EmailField.class));
		assertEquals("j@x.org", next().getData().getSchemeSpecificPart());
		tap(activity.entryList, position(PhoneField.class));
		assertEquals("tel:555-1234", next().getDataString());

		tap(activity.entryList, position(RingtoneEntry.class));
		// The ringtone entry starts the picker for a result. Feeding back a picked URI saves it as
		// the contact's CUSTOM_RINGTONE, which the query below reads straight from the provider.
		Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
		Uri tone = Uri.parse("content://media/internal/audio/media/7");
		shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));
		Cursor c = app.getContentResolver().query(ContentUris.withAppendedId(Contacts.CONTENT_URI, activity.contact.id), new String[] {Contacts.CUSTOM_RINGTONE}, null, null, null);
		assertTrue(c.moveToFirst());
		assertEquals(tone.toString(), c.getString(0));
		c.close();

		tap(activity.entryList, position(GroupsEntry.class));
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());

		ContextMenuBuilder menu = new ContextMenuBuilder(activity);
		// The menu is built by calling the listener directly, with an AdapterContextMenuInfo that
		// carries the phone entry's position.
		new EntryContextMenuListener(activity).onCreateContextMenu(menu, activity.entryList,
				new AdapterView.AdapterContextMenuInfo(null, position(PhoneField.class), 0));
		menu.performItemAction(item(menu, "Copy"), 0);
		assertEquals("555-1234", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
		menu.performItemAction(item(menu, "Share"), 0);
		Intent share = next();
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		// Share wraps the number in the chooser's EXTRA_INTENT as EXTRA_TEXT.
		assertEquals("555-1234", ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
		menu.performItemAction(item(menu, "Create appointment"), 0);
		assertEquals("vnd.android.cursor.item/event", next().getType());
	}

	@Test
	public void callLogDrawerListsTheContactsCallsInTheSetOrder() throws Exception {
		long raw = contact("John", "Smith", "555-1234");
		// Two calls, one an hour ago and one a minute ago, so their order can be checked both
		// ways.
		long now = System.currentTimeMillis();
		insert(Calls.CONTENT_URI, Calls.NUMBER, "555-1234", Calls.TYPE, Calls.OUTGOING_TYPE, Calls.DATE, now - 3600000, Calls.DURATION, 10);
		insert(Calls.CONTENT_URI, Calls.NUMBER, "555-1234", Calls.TYPE, Calls.INCOMING_TYPE, Calls.DATE, now - 60000, Calls.DURATION, 20);
		pref("switch_to_call_log", true);
		open(raw, true);
		// The drawer starts open only because both switch_to_call_log and the showCallLog argument
		// are on. Entries come newest first, and the handle shows their count.
		assertTrue(activity.callLogDrawer.isOpened());
		assertEquals(2, activity.callLogEntries.size());
		assertTrue(((CallLogEntry) activity.callLogEntries.get(0)).date > ((CallLogEntry) activity.callLogEntries.get(1)).date);
		assertEquals("Call log (2)", activity.handleView.getText().toString());

		// This pref call also clears switch_to_call_log. The assertion right after shows the list
		// is already reversed when loadContact returns.
		pref("reverse_call_log", true);
		activity.loadContact();
		assertTrue(((CallLogEntry) activity.callLogEntries.get(0)).date < ((CallLogEntry) activity.callLogEntries.get(1)).date);
		pref("reverse_call_log", false);
		pref("switch_to_call_log", false);

		tap(activity.callLogList, 0);
		assertEquals("tel:555-1234", next().getDataString());
		ContextMenuBuilder menu = new ContextMenuBuilder(activity);
		// Deleting from the call log is asynchronous, so the test waits for the list to shrink to
		// one.
		new CallLogContextMenuListener(activity).onCreateContextMenu(menu, activity.callLogList, new AdapterView.AdapterContextMenuInfo(null, 0, 0));
		menu.performItemAction(item(menu, "Delete from call log"), 0);
		await(() -> activity.callLogEntries.size() == 1);
	}

	@Test
	public void menuStarsSharesMakesAppointmentAndDeletes() throws Exception {
		long raw = contact("John", "$mith", "555-1234");
		open(raw, false);
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		activity.onPrepareOptionsMenu(menu);
		assertEquals("Add to favorites", menu.findItem(R.id.star).getTitle().toString());
		((RoboMenuItem) menu.findItem(R.id.star)).click();
		assertEquals(1, query(Contacts.CONTENT_URI, Contacts.STARRED, activity.contact.id));
		((RoboMenuItem) menu.findItem(R.id.share)).click();
		assertEquals(Intent.ACTION_CHOOSER, next().getAction());
		((RoboMenuItem) menu.findItem(R.id.create_appointment)).click();
		// A '$' in the name is plain text in the appointment's title.
		assertEquals("Call John $mith", next().getStringExtra("title"));
		((RoboMenuItem) menu.findItem(R.id.edit_contact)).click();
		assertEquals(Intent.ACTION_EDIT, next().getAction());

		((RoboMenuItem) menu.findItem(R.id.delete_contact)).click();
		// The delete dialog is a fragment, so pending transactions are run before it is looked up
		// by its class name tag.
		activity.getFragmentManager().executePendingTransactions();
		DialogFragment confirm = (DialogFragment) activity.getFragmentManager().findFragmentByTag(
				com.brarilia.phonebook.dialogs.DeleteContactDialog.class.getName());
		((AlertDialog) confirm.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The id is saved before the screen finishes, and -1 from query then shows the contact row
		// is gone.
		long id = activity.contact.id;
		await(() -> activity.isFinishing());
		assertEquals(-1, query(Contacts.CONTENT_URI, Contacts._ID, id));
	}

	@Test
	public void reloadsLiveClosesTheLoadingDialogAndKeepsOneInstance() throws Exception {
		long raw = contact("John", "Smith", "555-1234");
		// A listener with an empty body is registered on the loader before the screen opens.
		ContactLoader.getInstance().addListener(new ContactChangeListener() {
			protected void onUriChanged(Uri uri) {
			}
		});
		// It opens by a plain contact URI, and the screen is built without idling, so the loading
		// dialog can be seen before loading finishes.
		ViewContactActivity.openContactUri(host, ContentUris.withAppendedId(Contacts.CONTENT_URI, contactId(raw)), false);
		activity = Robolectric.buildActivity(ViewContactActivity.class, next()).setup().get();
		assertNotNull(activity.loadingDialog);
		await(() -> !activity.loadingDialog.isShowing() && "John Smith".equals(text(R.id.display_name)));

		// The email is added after the screen is open. Its appearing at position 1, after the
		// phone, shows the screen reloads when data changes.
		data(raw, Email.CONTENT_ITEM_TYPE, Email.ADDRESS, "j@x.org");
		await(() -> activity.entryItems.get(1) instanceof EmailField);

		// Opening the contact again finishes the earlier screen, so activeInstance always refers
		// to the newest one.
		ViewContactActivity first = activity;
		open(raw, false);
		assertTrue(first.isFinishing());
		assertSame(activity, ViewContactActivity.activeInstance);
	}
}

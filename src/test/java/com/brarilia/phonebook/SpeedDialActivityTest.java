/*
 * Tests of SpeedDialActivity, in five jobs: listing, assigning an empty key, changing an assigned
 * key, adding a free key, and calling from the dialer. Each key's setting is a number, "" for an
 * empty slot, or null for no slot. Rows are shown only for key 1 and keys that have a slot.
 * Helpers add contacts to the contacts provider, open the activity, render rows through its
 * adapter, drive context menus by item title and type into the number dialog. Contact names load
 * asynchronously, so the tests poll with waitUntil.
 */
package com.brarilia.phonebook;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.brarilia.phonebook.dialer.AppSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SpeedDialActivityTest {

	SpeedDialActivity activity;

	@Before
	public void setUp() {
		// As on a first start: keys 2 to 9 hold empty slots, no other key has one.
		for (int key = 2; key <= 99; key++)
			AppSettings.getInstance().setSpeedDial(key, key < 10 ? "" : null);
	}

	static long addContact(String name, String number) {
		ContentValues v = new ContentValues();
		// An empty insert creates the raw contact, and its id links the name row and the phone
		// row.
		long raw = ContentUris.parseId(TheApp.appContext.getContentResolver().insert(RawContacts.CONTENT_URI, v));
		v.put(Data.RAW_CONTACT_ID, raw);
		v.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
		v.put(StructuredName.DISPLAY_NAME, name);
		TheApp.appContext.getContentResolver().insert(Data.CONTENT_URI, v);
		// Clearing the values keeps the name columns out of the phone row.
		v.clear();
		v.put(Data.RAW_CONTACT_ID, raw);
		v.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
		v.put(Phone.NUMBER, number);
		v.put(Phone.TYPE, Phone.TYPE_MOBILE);
		// Returns the phone row's id, which a test can hand back as a picked contact.
		return ContentUris.parseId(TheApp.appContext.getContentResolver().insert(Data.CONTENT_URI, v));
	}

	static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	void open(Intent intent) {
		// Checks that an Intent taken from the dialer really targets SpeedDialActivity before the
		// activity is built from it.
		assertEquals(SpeedDialActivity.class.getName(), intent.getComponent().getClassName());
		activity = Robolectric.buildActivity(SpeedDialActivity.class, intent).setup().get();
	}

	void open() {
		open(new Intent(TheApp.appContext, SpeedDialActivity.class));
	}

	int position(int key) {
		for (int i = 0; i < activity.entries.size(); i++)
			if (activity.entries.get(i).key == key)
				return i;
		// Returns -1 when the key has no row, as after Remove.
		return -1;
	}

	String rowText(int key, int id) {
		// Renders a fresh row for the key through the adapter, so the result shows the current
		// data rather than a cached view.
		View row = activity.adapter.getView(position(key), null, activity.listView);
		return ((TextView)row.findViewById(id)).getText().toString();
	}

	/** Builds a context menu with the listener and runs the item with that title. */
	void choose(View.OnCreateContextMenuListener listener, int position, String title) {
		ContextMenuBuilder menu = new ContextMenuBuilder(activity);
		// The menu info has no view, and both position and id are the given position.
		listener.onCreateContextMenu(menu, activity.listView, new AdapterView.AdapterContextMenuInfo(null, position, position));
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			if (item.getTitle().toString().equals(title)) {
				assertTrue(item.isEnabled());
				menu.performItemAction(item, 0);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		// Fails when the menu has no item with that title.
		fail("no menu item " + title);
	}

	void typeNumber(String number) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText)shadowOf(dialog).getView()).setText(number);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	// Job 1: key 1 and every key with a slot are listed: voicemail, "+", the contact's name or the number.
	@Test
	public void listsTheKeys() throws Exception {
		addContact("Anna Becker", "6505550101");
		AppSettings.getInstance().setSpeedDial(2, "6505550101");
		AppSettings.getInstance().setSpeedDial(25, "5551212");
		DialActivity dialer = Robolectric.buildActivity(DialActivity.class).setup().get();
		shadowOf(dialer).clickMenuItem(R.id.speeddial);
		open(shadowOf(dialer).getNextStartedActivity());
		// Ten rows: key 1, the eight slots of keys 2 to 9, and key 25.
		assertEquals(10, activity.entries.size());
		// Key 1 shows "%", and an empty key such as 3 shows "+".
		assertEquals("%", rowText(1, R.id.vm));
		assertEquals("Voicemail", rowText(1, R.id.display_name));
		assertEquals("+", rowText(3, R.id.vm));
		waitUntil(() -> rowText(2, R.id.display_name).equals("Anna Becker"));
		assertEquals(View.VISIBLE, activity.adapter.getView(position(2), null, activity.listView).findViewById(R.id.photo).getVisibility());
		// The number may be shown formatted, so only its digits are compared.
		assertEquals("5551212", rowText(25, R.id.display_name).replaceAll("[^0-9]", ""));
	}

	// Job 2: an empty key (opened by the second long press on its digit) takes a contact's number or a typed number.
	@Test
	public void emptyKeyAssignsAContactOrANumber() throws Exception {
		long data = addContact("Ben Carter", "4155550133");
		DialActivity dialer = Robolectric.buildActivity(DialActivity.class).setup().get();
		new KeypadEventListener(dialer).onLongPress('3');
		// The first long press on an empty digit starts nothing, and the second opens the
		// speed-dial screen.
		assertNull(shadowOf(dialer).getNextStartedActivity());
		new KeypadEventListener(dialer).onLongPress('3');
		open(shadowOf(dialer).getNextStartedActivity());
		choose(new SpeedDialItemContextMenu(activity), position(3), "Assign a contact");
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Returning the phone row's data URI as the pick result assigns that contact's number to
		// key 3.
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(ContentUris.withAppendedId(Data.CONTENT_URI, data)));
		assertEquals("4155550133", AppSettings.getInstance().getSpeedDial(3));

		choose(new SpeedDialItemContextMenu(activity), position(4), "Enter a number");
		typeNumber("5554444");
		assertEquals("5554444", AppSettings.getInstance().getSpeedDial(4));
	}

	// Job 3: an assigned key is unassigned, reassigned or removed; key 1 cannot be removed.
	@Test
	public void assignedKeyUnassignsReassignsAndRemoves() throws Exception {
		AppSettings.getInstance().setSpeedDial(5, "5555555");
		AppSettings.getInstance().setSpeedDial(6, "5556666");
		open();
		choose(new SpeedDialItemContextMenu(activity), position(5), "Unassign");
		assertEquals("", AppSettings.getInstance().getSpeedDial(5));

		choose(new SpeedDialItemContextMenu(activity), position(6), "Reassign");
		// Item 1 of the reassign dialog leads to typing a number.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		typeNumber("5550006");
		assertEquals("5550006", AppSettings.getInstance().getSpeedDial(6));

		choose(new SpeedDialItemContextMenu(activity), position(6), "Remove");
		// Remove deletes the slot (the value becomes null) and drops the row.
		assertNull(AppSettings.getInstance().getSpeedDial(6));
		assertEquals(-1, position(6));

		ContextMenuBuilder menu = new ContextMenuBuilder(activity);
		new SpeedDialItemContextMenu(activity).onCreateContextMenu(menu, activity.listView, new AdapterView.AdapterContextMenuInfo(null, position(1), 0));
		// Key 1's menu offers no Remove.
		assertNull(findTitle(menu, "Remove"));
	}

	static MenuItem findTitle(ContextMenu menu, String title) {
		for (int i = 0; i < menu.size(); i++)
			if (menu.getItem(i).getTitle().toString().equals(title))
				return menu.getItem(i);
		return null;
	}

	// Job 4: the add button offers pages with free keys, then the free keys; the chosen key appears empty.
	@Test
	public void addButtonAddsAFreeKey() throws Exception {
		open();
		ContextMenuBuilder menu = new ContextMenuBuilder(activity);
		new SpeedDialContextMenuBuilder(activity).onCreateContextMenu(menu, activity.findViewById(R.id.add), null);
		// Keys 2 to 9 all have slots and key 1 is voicemail, so the "1 - 9" page has no free key
		// and is disabled.
		assertFalse(findTitle(menu, "1 - 9").isEnabled());
		choose(new SpeedDialContextMenuBuilder(activity), 0, "21 - 29");
		// On the "21 - 29" page, keys 21, 22 and 23 are free, so item 2 adds key 23 as an empty
		// slot.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", AppSettings.getInstance().getSpeedDial(23));
		// A position above 0 means key 23 is listed after key 1.
		assertTrue(position(23) > 0);
	}

	// Job 5: the dialer's long press on a digit calls the saved number; a renamed contact shows its new name.
	@Test
	public void dialerCallsTheKeyAndNamesFollowTheContacts() throws Exception {
		long data = addContact("Emma Fischer", "4915123456789");
		AppSettings.getInstance().setSpeedDial(7, "4915123456789");
		DialActivity dialer = Robolectric.buildActivity(DialActivity.class).setup().get();
		new KeypadEventListener(dialer).onLongPress('7');
		// A long press on '7' calls the saved number as a tel: URI.
		assertEquals(Uri.parse("tel:4915123456789"), shadowOf(dialer).getNextStartedActivity().getData());

		open();
		waitUntil(() -> rowText(7, R.id.display_name).equals("Emma Fischer"));
		ContentValues v = new ContentValues();
		v.put(StructuredName.DISPLAY_NAME, "Emma Weber");
		// Renames every name row. The list is expected to notice the provider change and show the
		// new name.
		TheApp.appContext.getContentResolver().update(Data.CONTENT_URI, v, Data.MIMETYPE + "=?", new String[] { StructuredName.CONTENT_ITEM_TYPE });
		waitUntil(() -> rowText(7, R.id.display_name).equals("Emma Weber"));
	}
}

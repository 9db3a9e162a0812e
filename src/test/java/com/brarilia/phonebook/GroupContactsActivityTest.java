/*
 * Tests the group members screen opened by GroupContactsActivity.newIntent with a group key: a
 * real group's title, the ungrouped and voicemail keys, membership editing through the picker and
 * edit mode, and group-wide ringtone, SMS and email. setUp clears preferences and builds one group
 * with two members plus one contact in no group, through helpers in ContactsTabActivityTest. It
 * keeps their ids for checking provider columns afterwards. start tears down the running activity
 * before building the next, so one test can open several keys in turn. Loads are asynchronous, so
 * row counts are awaited with waitRows.
 */
package com.brarilia.phonebook;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.RawContacts;
import android.view.View;
import android.widget.ListView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.brarilia.phonebook.sort.ContactEntry;
import com.brarilia.phonebook.ui.SwipeDrawables;
import com.brarilia.phonebook.ui.SwipeListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;

import static com.brarilia.phonebook.ContactsTabActivityTest.addContact;
import static com.brarilia.phonebook.ContactsTabActivityTest.addGroup;
import static com.brarilia.phonebook.ContactsTabActivityTest.waitUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GroupContactsActivityTest {

	ActivityController<GroupContactsActivity> controller;
	GroupContactsActivity activity;
	/**
	 * Ids returned by the helpers; dora belongs to no group.
	 */
	long family, anna, ben, dora;

	@Before
	public void setUp() throws Exception {
		ContactsTabActivityTest.prefs().edit().clear().commit();
		family = addGroup("Family");
		anna = addContact("Anna", "Becker", "+16505550101", false, family);
		ben = addContact("Ben", "Carter", "+14155550133", false, family);
		dora = addContact("Dora", "Eck", "+14155550144", false, null);
	}

	@After
	public void tearDown() {
		// The controller is null before any start and after a test drops it, and an activity that
		// already finished is not taken through destroy again.
		if (controller != null && !activity.isFinishing())
			controller.pause().stop().destroy();
	}

	void start(String key) throws InterruptedException {
		tearDown();
		// One idle after setup does not guarantee that the rows have loaded, so tests still wait
		// with waitRows.
		controller = Robolectric.buildActivity(GroupContactsActivity.class, GroupContactsActivity.newIntent(TheApp.appContext, key)).setup();
		activity = controller.get();
		shadowOf(Looper.getMainLooper()).idle();
	}

	void waitRows(int count) throws InterruptedException {
		waitUntil(() -> activity.contactAdapter.getCount() == count);
	}

	ListView list() {
		return activity.contactList.getListView();
	}

	void clickRow(int position) {
		// Passes a freshly built row view, with the position doubling as the id.
		list().performItemClick(activity.contactAdapter.getView(position, null, list()), position, position);
	}

	Intent next() {
		return shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * Reads one column of one contact by id as a string, for example "1" for SEND_TO_VOICEMAIL;
	 * the contact is expected to exist.
	 */
	static String column(long id, String column) {
		try (Cursor c = TheApp.appContext.getContentResolver().query(ContentUris.withAppendedId(Contacts.CONTENT_URI, id),
				new String[] {column}, null, null, null)) {
			c.moveToFirst();
			return c.getString(0);
		}
	}

	static void addEmail(long contact, String address) {
		// Finds the contact's first raw contact and attaches an Email data row to it through
		// ContactsTabActivityTest.insert.
		try (Cursor c = TheApp.appContext.getContentResolver().query(RawContacts.CONTENT_URI, new String[] {RawContacts._ID},
				RawContacts.CONTACT_ID + "=?", new String[] {String.valueOf(contact)}, null)) {
			c.moveToFirst();
			android.content.ContentValues v = new android.content.ContentValues();
			v.put(Email.ADDRESS, address);
			ContactsTabActivityTest.insert(c.getLong(0), Email.CONTENT_ITEM_TYPE, v);
		}
	}

	@Test
	public void opensTitledByNameAndCountUnknownGroupCloses() throws Exception {
		start("Family");
		waitRows(2);
		// The title joins the group name and its member count.
		assertEquals("Family (2)", activity.titleView.getText().toString());
		tearDown();
		// Dropping the controller keeps @After from touching it; the unknown key's activity is
		// only created, and it is already finishing by then.
		controller = null;
		assertTrue(Robolectric.buildActivity(GroupContactsActivity.class,
				GroupContactsActivity.newIntent(TheApp.appContext, "nothing")).create().get().isFinishing());
	}

	@Test
	public void membersHaveTheContactRowActions() throws Exception {
		start("Family");
		waitRows(2);
		clickRow(0);
		assertEquals(ViewContactActivity.class.getName(), next().getComponent().getClassName());
		ContextMenuBuilder menu = new ContextMenuBuilder(activity);
		activity.contactAdapter.contextMenuListener.onCreateContextMenu(menu, list(),
				new android.widget.AdapterView.AdapterContextMenuInfo(list(), 0, 0));
		// The context menu's header is the member's display name.
		assertEquals("Anna Becker", menu.getHeaderTitle().toString());
		SwipeListView lv = activity.contactList.getListView();
		assertTrue(lv.getOnSwipeListener() instanceof SwipeListenerImpl);
		// Edit mode turns swipes off, so onSwipeBegin returns false on a member row.
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.remove));
		assertFalse(lv.getOnSwipeListener().onSwipeBegin(lv, 0, new SwipeDrawables()));
	}

	@Test
	public void addMembersThroughThePicker() throws Exception {
		start("Family");
		waitRows(2);
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.add));
		Intent pick = next();
		assertEquals("Add to Family", pick.getStringExtra(PickContactActivity.titleExtra));

		PickContactActivity picker = Robolectric.buildActivity(PickContactActivity.class, pick).setup().get();
		// The picker lists only the one non-member; searching a member's name gives no rows, and
		// clearing the search brings the row back.
		waitUntil(() -> picker.contactAdapter.getCount() == 1);
		picker.searchBar.getEditText().setText("Ben");
		waitUntil(() -> picker.contactAdapter.getCount() == 0);
		picker.searchBar.getEditText().setText("");
		waitUntil(() -> picker.contactAdapter.getCount() == 1);
		picker.contactList.getListView().performItemClick(
				picker.contactAdapter.getView(0, null, picker.contactList.getListView()), 0, 0);
		picker.findViewById(R.id.ok).performClick();
		Intent result = shadowOf(picker).getResultIntent();
		assertArrayEquals(new long[] {dora}, result.getLongArrayExtra(PickContactActivity.cidsExtra));

		// The picker's result goes back with the request intent, and the group grows to three
		// rows.
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, result);
		waitRows(3);

		start("__vg_voicemail__");
		// The same result under the voicemail key sets SEND_TO_VOICEMAIL to "1" on the picked
		// contact instead of adding a membership.
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, result);
		waitUntil(() -> "1".equals(column(dora, Contacts.SEND_TO_VOICEMAIL)));
	}

	@Test
	public void removeMembersInEditMode() throws Exception {
		start("Family");
		waitRows(2);
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.remove));
		assertEquals(View.VISIBLE, activity.editButtons.getVisibility());
		clickRow(0);
		// The ok button counts the selection; going back leaves selection mode without removing
		// anything.
		assertEquals("Remove(1)", activity.okButton.getText().toString());
		activity.onBackPressed();
		assertFalse(activity.contactAdapter.isSelectionMode());
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.remove));
		clickRow(0);
		activity.okButton.performClick();
		waitRows(1);
		// Removing the first row leaves only the second member.
		assertEquals("Ben Carter", ((ContactEntry) activity.contactAdapter.getItem(0)).contact.getDisplayName(false));

		android.content.ContentValues v = new android.content.ContentValues();
		// Flagging the contact in the provider makes the voicemail key list it; removing it there
		// resets the flag to "0".
		v.put(Contacts.SEND_TO_VOICEMAIL, 1);
		TheApp.appContext.getContentResolver().update(ContentUris.withAppendedId(Contacts.CONTENT_URI, dora), v, null, null);
		start("__vg_voicemail__");
		waitRows(1);
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.remove));
		clickRow(0);
		activity.okButton.performClick();
		waitUntil(() -> "0".equals(column(dora, Contacts.SEND_TO_VOICEMAIL)));
	}

	@Test
	public void ringtoneForAllMembersSurvivesRecreation() throws Exception {
		start("Family");
		waitRows(2);
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.set_custom_ringtone));
		Intent picker = next();
		assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
		Bundle state = new Bundle();
		// The state is saved while the ringtone pick is pending. The new activity is restored from
		// it before the result arrives, and the tone then lands on both members.
		controller.saveInstanceState(state);
		start("Family");
		activity.onRestoreInstanceState(state);
		Uri tone = Uri.parse("content://media/internal/audio/media/7");
		shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
				new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));
		assertEquals(tone.toString(), column(anna, Contacts.CUSTOM_RINGTONE));
		assertEquals(tone.toString(), column(ben, Contacts.CUSTOM_RINGTONE));
	}

	@Test
	public void smsAndEmailToAllMembers() throws Exception {
		addEmail(anna, "anna@example.com");
		addEmail(ben, "ben@example.com");
		start("Family");
		waitRows(2);
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.send_sms));
		Uri sms = next().getData();
		assertEquals("smsto", sms.getScheme());
		// The smsto: part joins the members' numbers with ';' in list order.
		assertEquals("+16505550101;+14155550133", sms.getSchemeSpecificPart());
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.send_email));
		Intent mail = next();
		assertEquals("mailto", mail.getData().getScheme());
		// Email goes out as a mailto: intent with every member's address in EXTRA_EMAIL, in list
		// order.
		assertArrayEquals(new String[] {"anna@example.com", "ben@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
	}

	@Test
	public void ungroupedListsContactsInNoGroupWithoutAddOrRemove() throws Exception {
		start("__vg_ungrouped__");
		waitRows(1);
		// The ungrouped key hides the bottom bar, and the add and remove items are hidden once the
		// menu is prepared.
		assertEquals(View.GONE, activity.findViewById(R.id.bottom_bar).getVisibility());
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		activity.onPrepareOptionsMenu(menu);
		assertFalse(menu.findItem(R.id.add).isVisible());
		assertFalse(menu.findItem(R.id.remove).isVisible());
	}

	@Test
	public void reloadsOnDataAndNameOrderChanges() throws Exception {
		start("Family");
		waitRows(2);
		// A member added while the screen is open appears without a restart.
		addContact("Carl", "Aal", "+14155550155", false, family);
		waitRows(3);
		ContactsTabActivityTest.prefs().edit().putBoolean("sort_by_last_name", true).commit();
		// The sort preference takes effect on resume, which puts the member whose last name sorts
		// first at the top.
		controller.pause().resume();
		waitUntil(() -> ((ContactEntry) activity.contactAdapter.getItem(0)).contact.getDisplayName(false).equals("Carl Aal"));
	}
}

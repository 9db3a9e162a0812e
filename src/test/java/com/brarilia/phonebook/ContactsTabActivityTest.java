/*
 * Robolectric tests of the contacts tab screen. They seed the contacts provider, start the
 * activity, and check its tabs, lists, search, row actions, menus and swipes. Each test writes
 * data through the static helpers before start, or while the activity runs to check that the lists
 * follow. Loading is awaited with waitUntil, which drains the main looper between checks. Every
 * launched screen is read from the shadow's queue of started intents. Preferences are cleared
 * before each test and the activity is torn down after it.
 */
package com.brarilia.phonebook;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;
import android.provider.ContactsContract.RawContacts;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.brarilia.phonebook.dialer.ActionType;
import com.brarilia.phonebook.dialer.AppSettings;
import com.brarilia.phonebook.sort.ContactEntry;
import com.brarilia.phonebook.sort.ContactGroup;
import com.brarilia.phonebook.ui.SwipeDrawables;
import com.brarilia.phonebook.ui.SwipeListView;
import com.brarilia.phonebook.dialer.TestSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {phone.RealTabHost.class, phone.RealTabHost.Spec.class})
public class ContactsTabActivityTest {

	ActivityController<ContactsTabActivity> controller;
	ContactsTabActivity activity;

	@Before
	public void setUp() throws Exception {
		// Without this, a value set in one test, such as remember_tab, would carry into the next.
		prefs().edit().clear().commit();
	}

	/** AppSettings keeps the first test's preferences. */
	static SharedPreferences prefs() throws Exception {
		return TestSettings.fresh();
	}

	// Returns the aggregate contact id, not the raw one, because starred() queries Contacts with
	// it. starred is set on the raw contact, and a null number or group leaves out that data row.
	static long addContact(String given, String family, String number, boolean starred, Long group) {
		ContentValues v = new ContentValues();
		v.put(RawContacts.STARRED, starred ? 1 : 0);
		long raw = ContentUris.parseId(TheApp.appContext.getContentResolver().insert(RawContacts.CONTENT_URI, v));
		v = new ContentValues();
		v.put(StructuredName.GIVEN_NAME, given);
		v.put(StructuredName.FAMILY_NAME, family);
		insert(raw, StructuredName.CONTENT_ITEM_TYPE, v);
		if (number != null) {
			v = new ContentValues();
			v.put(Phone.NUMBER, number);
			insert(raw, Phone.CONTENT_ITEM_TYPE, v);
		}
		if (group != null) {
			v = new ContentValues();
			v.put(GroupMembership.GROUP_ROW_ID, group);
			insert(raw, GroupMembership.CONTENT_ITEM_TYPE, v);
		}
		// Reads back the contact that the raw contact was joined into.
		try (Cursor c = TheApp.appContext.getContentResolver().query(ContentUris.withAppendedId(RawContacts.CONTENT_URI, raw),
				new String[] {RawContacts.CONTACT_ID}, null, null, null)) {
			c.moveToFirst();
			return c.getLong(0);
		}
	}

	static void insert(long raw, String mime, ContentValues v) {
		// Each data row needs its raw contact and mime type. The caller's values are changed in
		// place.
		v.put(Data.RAW_CONTACT_ID, raw);
		v.put(Data.MIMETYPE, mime);
		TheApp.appContext.getContentResolver().insert(Data.CONTENT_URI, v);
	}

	static long addGroup(String title) {
		ContentValues v = new ContentValues();
		v.put(Groups.TITLE, title);
		v.put(Groups.GROUP_VISIBLE, 1);
		// The returned row id is what addContact takes as its group.
		return ContentUris.parseId(TheApp.appContext.getContentResolver().insert(Groups.CONTENT_URI, v));
	}

	static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		// Runs up to 300 rounds of 10 ms, about 3 s in all, draining the main looper each round so
		// posted work runs. The final assert fails the test if the condition never held.
		for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	@After
	public void tearDown() {
		if (controller != null)
			controller.pause().stop().destroy();
	}

	void start(Intent intent) {
		// Tearing down first lets a test start the activity again with another intent.
		tearDown();
		// setup() drives the activity through create, start, resume and visible.
		controller = Robolectric.buildActivity(ContactsTabActivity.class, intent).setup();
		activity = controller.get();
		shadowOf(Looper.getMainLooper()).idle();
	}

	ContactsFragment contacts() {
		return (ContactsFragment) activity.findFragmentByTag("contacts");
	}

	ListView list() {
		return contacts().listHolder.listContainer.getListView();
	}

	// Lists the display names of every adapter row, each followed by a comma; two rows give
	// "A,B,".
	String names() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < contacts().listHolder.adapter.getCount(); i++)
			sb.append(((ContactEntry) contacts().listHolder.adapter.getItem(i)).contact.getDisplayName(false)).append(',');
		return sb.toString();
	}

	void waitRows(int count) throws InterruptedException {
		waitUntil(() -> contacts().listHolder.adapter.getCount() == count);
	}

	Intent next() {
		// Each call takes the next started intent off the shadow's queue, so each launch is read
		// only once.
		return shadowOf(activity).getNextStartedActivity();
	}

	void clickRow(int position) {
		// Builds a fresh row view for the click and passes the row's position as its id too.
		list().performItemClick(contacts().listHolder.adapter.getView(position, null, list()), position, position);
	}

	@Test
	public void opensTheTabOfTheExtrasElseTheRememberedOne() throws Exception {
		// The fav extra opens favorites, which is the third pager page.
		start(new Intent().putExtra("fav", true));
		assertEquals("favorites", activity.tabHost.getCurrentTabTag());
		assertEquals(2, activity.pager.getCurrentItem());
		// Choosing groups and then restarting shows that the last chosen tab is reopened.
		activity.tabHost.setCurrentTabByTag("groups");
		start(new Intent());
		assertEquals("groups", activity.tabHost.getCurrentTabTag());
		// With remember_tab off, a restart falls back to the contacts tab.
		prefs().edit().putBoolean("remember_tab", false).commit();
		start(new Intent());
		assertEquals("contacts", activity.tabHost.getCurrentTabTag());
	}

	@Test
	public void contactsPageListsShownContactsSortedWithLetterBar() throws Exception {
		// Each contact's given name is its letter plus "na", and its family name starts with the
		// mirror letter. 'A' gives "Ana Zler" and 'Z' gives "Zna Aler".
		for (char c = 'A'; c <= 'Z'; c++)
			addContact(c + "na", (char) ('Z' - c + 'A') + "ler", "555010" + c, false, null);
		// This contact has no number, so seeing 26 rows, not 27, shows it is left out of the list.
		addContact("No", "Number", null, false, null);
		start(new Intent());
		waitRows(26);
		assertTrue(names().startsWith("Ana Zler,Bna Yler,"));
		assertEquals('A', contacts().listHolder.adapter.getSectionChar(0));
		assertEquals(View.VISIBLE, contacts().listHolder.adapter.getView(0, null, list()).findViewById(R.id.photo).getVisibility());

		View bar = contacts().listHolder.listContainer.getLetterBar();
		long now = SystemClock.uptimeMillis();
		// A down one pixel above the bar's bottom picks the bar's last letter. The list then shows
		// its last row, position 25.
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, bar.getHeight() - 1, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(25, list().getLastVisiblePosition());
		addContact("雷", "李", "5550199", false, null);
		// A contact with a Chinese name is expected between the rows whose names start with L and
		// M.
		waitUntil(() -> names().contains("Lna Oler,李雷,Mna Nler,"));

		// Sorting by last name puts the contact whose family name is Aler first.
		prefs().edit().putBoolean("sort_by_last_name", true).commit();
		contacts().reloadList(true);
		waitUntil(() -> names().startsWith("Zna Aler,"));
	}

	@Test
	public void searchFiltersByNamePinyinAndNumber() throws Exception {
		addContact("Anna", "Becker", "+1 650-555-0101", false, null);
		addContact("Ben", "Carter", "+1 415-555-0133", false, null);
		addContact("小明", "王", "+86 138 0013 8000", false, null);
		start(new Intent());
		waitRows(3);
		activity.searchButton.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(contacts().listHolder.searchBar.isSearchVisible());
		EditText input = contacts().listHolder.searchBar.getEditText();
		// The query matches a family name, and the matching entry then carries match segments.
		input.setText("car");
		waitUntil(() -> names().equals("Ben Carter,"));
		assertNotNull(((ContactEntry) contacts().listHolder.adapter.getItem(0)).segments);
		// The Chinese name is found both by the initials of its reading and by a spelled-out
		// prefix of it.
		input.setText("wxm");
		waitUntil(() -> names().equals("王小明,"));
		input.setText("wangxiao");
		waitUntil(() -> names().equals("王小明,"));
		// Digits match inside a formatted number, with the first number's separators skipped.
		input.setText("6505550");
		waitUntil(() -> names().equals("Anna Becker,"));
		// Clearing the query shows all three rows again.
		input.setText("");
		waitRows(3);
	}

	@Test
	public void tapPhotoAndCallKeyActOnTheContact() throws Exception {
		addContact("Anna", "Becker", "+16505550101", false, null);
		start(new Intent());
		waitRows(1);
		clickRow(0);
		assertEquals(ViewContactActivity.class.getName(), next().getComponent().getClassName());
		// With this item action set to "0", a row click sends an intent carrying the number
		// instead of opening the contact screen.
		prefs().edit().putString("click_item_action_contacts2", "0").commit();
		clickRow(0);
		assertEquals("+16505550101", next().getData().getSchemeSpecificPart());

		// Tapping the photo opens the quick contact view.
		contacts().listHolder.adapter.getView(0, null, list()).findViewById(R.id.photo).performClick();
		assertEquals(ContactsContract.QuickContact.ACTION_QUICK_CONTACT, next().getAction());

		list().requestFocus();
		list().setSelection(0);
		// The call key on the selected row sends ACTION_CALL.
		list().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CALL));
		assertEquals(Intent.ACTION_CALL, next().getAction());
	}

	@Test
	public void longPressMenuItemsDoWhatTheySay() throws Exception {
		long id = addContact("Anna", "Becker", "+16505550101", false, null);
		start(new Intent());
		waitRows(1);
		ContextMenuBuilder menu = new ContextMenuBuilder(activity);
		View row = contacts().listHolder.adapter.getView(0, null, list());
		// Builds the long-press menu directly, as a long press on row 0 would.
		contacts().listHolder.adapter.contextMenuListener.onCreateContextMenu(menu, list(),
				new AdapterView.AdapterContextMenuInfo(row, 0, 0));
		assertEquals("Anna Becker", menu.getHeaderTitle().toString());
		// Item 8 stars the contact; the test waits for the provider to show the change.
		menu.performItemAction(menu.findItem(8), 0);
		waitUntil(() -> starred(id) == 1);
		// Item 5 opens the contact screen.
		menu.performItemAction(menu.findItem(5), 0);
		assertEquals(ViewContactActivity.class.getName(), next().getComponent().getClassName());
	}

	static int starred(long id) {
		try (Cursor c = TheApp.appContext.getContentResolver().query(ContentUris.withAppendedId(Contacts.CONTENT_URI, id),
				new String[] {Contacts.STARRED}, null, null, null)) {
			// Returns -1 when no contact row is left, which the delete test relies on.
			return c.moveToFirst() ? c.getInt(0) : -1;
		}
	}

	@Test
	public void swipeRunsTheSetActionElseThePagerSwipes() throws Exception {
		addContact("Anna", "Becker", "+16505550101", false, null);
		start(new Intent());
		waitRows(1);
		SwipeListView lv = contacts().listHolder.listContainer.getListView();
		// With no swipe action set, the list refuses the swipe and the pager takes a horizontal
		// drag instead.
		assertFalse(lv.getOnSwipeListener().onSwipeBegin(lv, 0, new SwipeDrawables()));
		assertTrue(drags());

		AppSettings.getInstance().setSwipeLeftContactsAction(ActionType.Call);
		// Pausing and resuming makes the screen pick up the new setting.
		controller.pause().resume();
		assertFalse(drags());
		assertTrue(lv.getOnSwipeListener().onSwipeBegin(lv, 0, new SwipeDrawables()));
		// Settling the swipe runs the Call action for row 0.
		lv.getOnSwipeListener().onSwipeSettle(lv, 0, false);
		assertEquals("+16505550101", next().getData().getSchemeSpecificPart());
	}

	boolean drags() {
		long now = SystemClock.uptimeMillis();
		// Sends a down at x 100, then a move to x 20, 80 px left at the same height. A true result
		// means the pager claims the drag.
		activity.pager.onInterceptTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
		return activity.pager.onInterceptTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 20, 100, 0));
	}

	@Test
	public void deleteModeDeletesTheCheckedContacts() throws Exception {
		long anna = addContact("Anna", "Becker", "+16505550101", false, null);
		addContact("Ben", "Carter", "+14155550133", false, null);
		start(new Intent());
		waitRows(2);
		// The delete item enters selection mode, with OK disabled until a row is checked.
		contacts().onOptionsItemSelected(new RoboMenuItem(R.id.delete));
		assertEquals(View.VISIBLE, activity.editButtons.getVisibility());
		assertFalse(activity.okButton.isEnabled());
		clickRow(0);
		// The OK label counts the checked rows.
		assertEquals("Delete(1)", activity.okButton.getText().toString());
		// Back leaves selection mode instead of closing the screen.
		activity.onBackPressed();
		assertFalse(contacts().listHolder.adapter.isSelectionMode());
		assertFalse(activity.isFinishing());

		contacts().onOptionsItemSelected(new RoboMenuItem(R.id.delete));
		activity.cancelButton.performClick();
		assertEquals(View.GONE, activity.editButtons.getVisibility());

		contacts().onOptionsItemSelected(new RoboMenuItem(R.id.delete));
		clickRow(0);
		activity.okButton.performClick();
		waitRows(1);
		// The deleted contact no longer has a row, so starred returns -1.
		assertEquals(-1, starred(anna));
		assertEquals("Ben Carter,", names());
	}

	@Test
	public void addDisplayOptionsAndSettingsOpenTheirScreens() throws Exception {
		start(new Intent());
		waitUntil(() -> contacts() != null);
		contacts().onOptionsItemSelected(new RoboMenuItem(R.id.add));
		assertEquals(Intent.ACTION_INSERT, next().getAction());
		activity.addButton.performClick();
		assertEquals(Contacts.CONTENT_URI, next().getData());
		contacts().onOptionsItemSelected(new RoboMenuItem(R.id.display_options));
		// Display options opens the settings screen with the screen extra set to 6.
		assertEquals(6, next().getIntExtra("screen", 0));
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.preferences));
		assertEquals(PrefActivity.class.getName(), next().getComponent().getClassName());
	}

	Menu menu() {
		// Opens the overflow popup and reads its menu from the latest shadowed popup.
		activity.overflowMenu.showMenu();
		return ShadowPopupMenu.getLatestPopupMenu().getMenu();
	}

	@Test
	public void groupsPageShowsCountsReordersAndOpensAGroup() throws Exception {
		long family = addGroup("Family");
		addGroup("Work");
		addContact("Anna", "Becker", "+16505550101", false, family);
		addContact("Ben", "Carter", "+14155550133", false, family);
		addContact("Dora", "Eck", "+14155550144", false, null);
		start(new Intent());
		// Reorder is absent on the contacts tab, and delete is absent on the groups tab.
		assertNull(menu().findItem(R.id.reorder));
		activity.tabHost.setCurrentTabByTag("groups");
		assertNull(menu().findItem(R.id.delete));
		GroupsFragment groups = (GroupsFragment) activity.findFragmentByTag("groups");
		// Waits until four groups are listed; the group with members comes first.
		waitUntil(() -> groups.groups.size() == 4);
		assertEquals("Family", ((ContactGroup) groups.groups.get(0)).info.title);
		View row = groups.adapter.getView(0, null, groups.listView);
		// The count label shows the member count, 2 here, followed by one more char.
		assertEquals("2 \u3009", ((android.widget.TextView) row.findViewById(R.id.count)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.photo_frame).getVisibility());

		assertTrue(activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu().findItem(R.id.reorder)));
		// In reorder mode this moves the second group up, and OK saves the order.
		groups.adapter.getView(1, null, groups.listView).findViewById(R.id.up).performClick();
		activity.okButton.performClick();
		String moved = ((ContactGroup) groups.groups.get(0)).info.sortKey;
		// The group now first has order 0 in the saved group sort.
		assertEquals(Integer.valueOf(0), AppSettings.getInstance().getGroupSort().get(moved));

		waitUntil(() -> ((ContactGroup) groups.groups.get(0)).info.sortKey.equals(moved));
		// The earlier row view is reused, but the click goes by position 0, so it opens the group
		// that is now first.
		groups.listView.performItemClick(row, 0, 0);
		Intent intent = next();
		assertEquals(GroupContactsActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(moved, intent.getStringExtra("sort_key"));
	}

	@Test
	public void favoritesPageFollowsTheStars() throws Exception {
		addContact("Anna", "Becker", "+16505550101", true, null);
		long ben = addContact("Ben", "Carter", "+14155550133", false, null);
		start(new Intent().putExtra("fav", true));
		FavoritesFragment fav = (FavoritesFragment) activity.findFragmentByTag("favorites");
		waitUntil(() -> fav.adapter.getCount() == 1);
		ContentValues v = new ContentValues();
		v.put(Contacts.STARRED, 1);
		// A second contact is starred from outside the screen, and the favorites list grows to two
		// without a restart.
		TheApp.appContext.getContentResolver().update(ContentUris.withAppendedId(Contacts.CONTENT_URI, ben), v, null, null);
		waitUntil(() -> fav.adapter.getCount() == 2);
	}

	@Test
	public void dialpadButtonReturnsToTheDialerAndListsFollowTheData() throws Exception {
		start(new Intent());
		waitUntil(() -> contacts() != null);
		activity.dialpadButton.performClick();
		Intent intent = next();
		assertEquals(DialActivity.class.getName(), intent.getComponent().getClassName());
		// The dialpad button returns to the dialer with this private action.
		assertEquals("private.returnback", intent.getAction());
		// A contact added while the screen runs still shows up.
		addContact("Anna", "Becker", "+16505550101", false, null);
		waitRows(1);

		// In landscape, picking the dialpad tab launches the dialer and leaves the contacts tab
		// selected.
		RuntimeEnvironment.setQualifiers("+land");
		start(new Intent());
		activity.tabHost.setCurrentTabByTag("show_dialpad");
		assertEquals("private.returnback", next().getAction());
		assertEquals("contacts", activity.tabHost.getCurrentTabTag());
	}
}

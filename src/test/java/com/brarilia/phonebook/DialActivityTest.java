/*
 * Drives the dialer screen end to end under Robolectric. Each test seeds the call-log provider
 * through addCall or the sample data and builds the activity through start. It then types keys,
 * clicks views or picks menu items, and reads back the list items, row views, digit field and the
 * next started intent. The list fills on background work, so every check that depends on a reload
 * goes through waitUntil, which alternates sleeping with draining the main looper. addCall and
 * waitUntil are static because DialerActionsTest reuses them. setUp must run before start so that
 * the settings and touch mode are in place when the activity is created.
 */
package com.brarilia.phonebook;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.CallLog.Calls;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarilia.phonebook.dialer.AppSettings;
import com.brarilia.phonebook.sort.CallLogEntry;
import com.brarilia.phonebook.sort.ListEntry;
import com.brarilia.phonebook.dialer.TestSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DialActivityTest {

	/**
	 * Kept beside activity so that tests can drive later lifecycle steps (pause, resume, save
	 * state, destroy) after setup; activity is always controller.get() of the same run.
	 */
	ActivityController<DialActivity> controller;
	DialActivity activity;

	@Before
	public void setUp() throws Exception {
		TestSettings.fresh();
		// A phone's screen is in touch mode: list rows take no selection (which would hide the dialpad).
		phone.Device.touchScreen();
	}

	/**
	 * Inserts one call row through the application context, so it works before any activity
	 * exists. DATE is now minus minutesAgo minutes, so a smaller value makes a newer call: 5 gives
	 * now minus 300000 ms, which lists above 10. Missed calls get duration 0 and every other type
	 * gets 75.
	 */
	static void addCall(String number, int type, long minutesAgo) {
		ContentValues v = new ContentValues();
		v.put(Calls.NUMBER, number);
		v.put(Calls.TYPE, type);
		v.put(Calls.DATE, System.currentTimeMillis() - minutesAgo * 60000L);
		v.put(Calls.DURATION, type == Calls.MISSED_TYPE ? 0 : 75);
		TheApp.appContext.getContentResolver().insert(Calls.CONTENT_URI, v);
	}

	/**
	 * Polls at most 300 times, sleeping 10 ms and then running the main looper's queued work each
	 * round, for about 3 s in all. It stops as soon as the condition holds. The sleep lets
	 * background loads progress, and idle runs the callbacks they post to the main thread, where
	 * items change. The final assert makes a condition that was never met fail the test instead of
	 * passing silently.
	 */
	static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	/**
	 * setup() takes the activity through create, start and resume. The wait for a non-empty item
	 * list means a test must first add a call or load the sample; otherwise start fails after the
	 * roughly 3 s timeout.
	 */
	void start(Intent intent) throws InterruptedException {
		controller = Robolectric.buildActivity(DialActivity.class, intent).setup();
		activity = controller.get();
		waitUntil(() -> !activity.items.isEmpty());
	}

	void start() throws InterruptedException {
		start(new Intent(Intent.ACTION_MAIN));
	}

	/**
	 * Builds a new row view for an adapter position, with no convertView. The position is not
	 * shifted by the list header, unlike list positions. A cast error follows if the id is not a
	 * TextView.
	 */
	TextView rowText(int position, int id) {
		return (TextView)activity.listAdapter.getView(position, null, activity.contactList).findViewById(id);
	}

	/**
	 * Joins the text under every ForegroundColorSpan in the order getSpans returns them. For a
	 * number row whose "0199" is coloured, the result is "0199"; with no spans it is "". The
	 * number text must be a Spanned.
	 */
	String highlighted(int position) {
		Spanned text = (Spanned)rowText(position, R.id.number).getText();
		StringBuilder b = new StringBuilder();
		for (Object span : text.getSpans(0, text.length(), ForegroundColorSpan.class))
			b.append(text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)));
		return b.toString();
	}

	/**
	 * Accepts digits only: KEYCODE_0 to KEYCODE_9 are consecutive, so '7' becomes KEYCODE_0 + 7,
	 * which is KEYCODE_7. Only the key-down event is sent, straight to onKeyDown.
	 */
	void type(String keys) {
		for (char c : keys.toCharArray())
			activity.onKeyDown(KeyEvent.KEYCODE_0 + (c - '0'), new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_0 + (c - '0')));
	}

	Intent nextStarted() {
		// Each call consumes the oldest recorded start, so successive calls see successive
		// intents; null means nothing was started.
		return shadowOf(activity).getNextStartedActivity();
	}

	// Job 1: the launcher screen shows the sample call log, the keypad as set, and the trial header.
	@Test
	public void opensOnTheSampleCallLog() throws Exception {
		// The sample must be loaded before start so that the first load already contains its call
		// log.
		phone.Device.loadSample();
		start();
		CallLogEntry first = (CallLogEntry)activity.items.get(0);
		assertEquals("Anna Becker", first.getContact().getDisplayName(false));
		assertEquals("Anna Becker", rowText(0, R.id.display_name).getText().toString());
		assertEquals("Missed", rowText(0, R.id.type).getText().toString());
		assertTrue(rowText(0, R.id.date).getText().length() > 0);
		// Holds for either value of the auto-popup setting: the keypad is visible exactly when the
		// setting says so.
		assertEquals(AppSettings.getInstance().isAutoPopupDialpad(), activity.dialerKeypad.getVisibility() == View.VISIBLE);
		assertTrue(TheApp.isLocked());
		// The trial header takes list position 0, so getItemAtPosition(0) is null while
		// items.get(0) is the first call.
		assertEquals(1, activity.contactList.getHeaderViewsCount());
		assertNull(activity.contactList.getItemAtPosition(0));
	}

	// Job 2: typed digits are formatted, placed, searched (names by T9 or pinyin, numbers by digits), highlighted and cleared back.
	@Test
	public void typingDigitsSearchesAndClearingShowsTheCallLog() throws Exception {
		phone.Device.loadSample();
		start();
		type("2662");  // "Anna" on the keypad
		// The search replaces the call-log entries asynchronously; the first item turning into a
		// ListEntry marks that the results are in.
		waitUntil(() -> activity.items.get(0) instanceof ListEntry);
		ListEntry hit = (ListEntry)activity.items.get(0);
		assertEquals("Anna Becker", ((com.brarilia.phonebook.sort.Contact)hit.item).getDisplayName(false));
		// After the results, the list ends with the Integer 2 rather than an entry;
		// DialerActionsTest taps this item's row to add the typed digits as a contact.
		assertEquals(Integer.valueOf(2), activity.items.get(activity.items.size() - 1));

		// setText(null) empties the field so the next keys start a new query instead of appending.
		activity.digitInput.setText(null);
		type("6505550101");
		// The field holds the number formatted as it is typed, so the comparison uses the
		// formatted text, not the raw digits.
		waitUntil(() -> activity.digitInput.getText().toString().equals("(650) 555-0101"));
		// The app's own start-up probe found the phone's geocoder: the typed number's place shows.
		waitUntil(() -> activity.geoLabel.getText().toString().equals("United States"));
		waitUntil(() -> activity.items.get(0) instanceof ListEntry
				&& ((ListEntry)activity.items.get(0)).item instanceof com.brarilia.phonebook.sort.PhoneField);

		activity.digitInput.setText(null);
		type("0199");
		// The number line carries the phone label before the formatted number, and only the
		// matched digits are coloured.
		waitUntil(() -> rowText(0, R.id.number).getText().toString().equals("Mobile (212) 555-0199"));
		assertEquals("0199", highlighted(0));
		activity.digitInput.setText(null);
		type("5462");
		// The keys 5462 spell "lina" on the letter keypad, so the name row matches by pinyin. Its
		// number line shows the syllables spaced, while the highlight joins the coloured parts
		// without the space.
		waitUntil(() -> rowText(0, R.id.display_name).getText().toString().equals("李娜"));
		assertEquals("li na", rowText(0, R.id.number).getText().toString());
		assertEquals("lina", highlighted(0));

		activity.digitInput.setText(null);
		// Emptying the field brings the call log back, seen as the first item turning into a
		// CallLogEntry again.
		waitUntil(() -> activity.items.get(0) instanceof CallLogEntry);
	}

	// Job 3: delete removes the character before the cursor; a long press clears.
	@Test
	public void deleteButtonRemovesAndLongPressClears() throws Exception {
		// The call only serves to end start's wait for a non-empty list.
		addCall("5551234", Calls.INCOMING_TYPE, 5);
		start();
		type("123");
		// The cursor sits at the end after typing, so one click turns "123" into "12".
		activity.deleteButton.performClick();
		assertEquals("12", activity.digitInput.getText().toString());
		activity.deleteButton.performLongClick();
		assertEquals("", activity.digitInput.getText().toString());
	}

	// Job 4: call places an ACTION_CALL for the digits; with none, the last outgoing number is filled in.
	@Test
	public void callButtonCallsTheDigitsOrFillsTheLastNumber() throws Exception {
		addCall("4155550123", Calls.OUTGOING_TYPE, 5);
		start();
		// With an empty field, the first click only fills in the last outgoing number and starts
		// no call. stripSeparators undoes the field's formatting.
		activity.callButton.performClick();
		assertEquals("4155550123", android.telephony.PhoneNumberUtils.stripSeparators(activity.digitInput.getText().toString()));
		activity.digitInput.setText(null);
		type("5551234");
		activity.callButton.performClick();
		// With digits present, the click starts ACTION_CALL on a tel: URI of the bare digits.
		Intent call = nextStarted();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals(Uri.parse("tel:5551234"), call.getData());
	}

	// Job 5: the filter tabs list one call type each; the menu item shows all calls again.
	@Test
	public void callTypeTabsFilterTheCallLog() throws Exception {
		// Three different numbers at 5, 10 and 15 minutes ago give three separate rows whatever
		// the merge setting.
		addCall("5550001", Calls.MISSED_TYPE, 5);
		addCall("5550002", Calls.INCOMING_TYPE, 10);
		addCall("5550003", Calls.OUTGOING_TYPE, 15);
		start();
		waitUntil(() -> activity.items.size() == 3);
		// filter_calls toggles the tabs: this first selection shows them, and the second at the
		// end hides them and lists every type again.
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.filter_calls));
		assertEquals(View.VISIBLE, activity.callLogTabs.getVisibility());
		// Tabs are chosen by tag; each switch reloads the list with only that call type.
		activity.callLogTabs.setCurrentTabByTag("outgoing");
		waitUntil(() -> activity.items.size() == 1 && ((CallLogEntry)activity.items.get(0)).type == Calls.OUTGOING_TYPE);
		activity.callLogTabs.setCurrentTabByTag("missed");
		waitUntil(() -> activity.items.size() == 1 && ((CallLogEntry)activity.items.get(0)).type == Calls.MISSED_TYPE);
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.filter_calls));
		assertEquals(View.GONE, activity.callLogTabs.getVisibility());
		waitUntil(() -> activity.items.size() == 3);
	}

	// Job 6: the menu items paste, open settings and speed dial, clear the call log and change merging.
	@Test
	public void menuItemsDoTheirJobs() throws Exception {
		addCall("5550001", Calls.MISSED_TYPE, 5);
		addCall("5550001", Calls.INCOMING_TYPE, 10);
		// Two calls from one number show as two rows with merging at 0. It is set before start so
		// that the first load already uses it.
		AppSettings.getInstance().setMergeBy(0);
		start();
		waitUntil(() -> activity.items.size() == 2);
		((ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText(null, "5557777"));
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.paste_number));
		assertEquals("5557777", android.telephony.PhoneNumberUtils.stripSeparators(activity.digitInput.getText().toString()));
		activity.digitInput.setText(null);

		// Each item starts one activity, and nextStarted consumes it so that the next assert sees
		// the following start.
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.preferences));
		assertEquals(PrefActivity.class.getName(), nextStarted().getComponent().getClassName());
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.speeddial));
		assertEquals(SpeedDialActivity.class.getName(), nextStarted().getComponent().getClassName());
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.show_contacts));
		assertEquals(ContactsTabActivity.class.getName(), nextStarted().getComponent().getClassName());

		activity.onOptionsItemSelected(new RoboMenuItem(R.id.merge_item));
		// Idling lets the dialog the menu handler opened become the latest one before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog merge = ShadowAlertDialog.getLatestAlertDialog();
		// Checking list position 2 and confirming stores 2 as the merge setting, after which the
		// two calls from one number collapse into one row.
		merge.getListView().setItemChecked(2, true);
		merge.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, AppSettings.getInstance().getMergeBy());
		waitUntil(() -> activity.items.size() == 1);

		activity.onOptionsItemSelected(new RoboMenuItem(R.id.clear_calllogs));
		shadowOf(Looper.getMainLooper()).idle();
		// Clearing asks first. The positive button empties both the list and the provider, which
		// is checked by querying every call row.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(() -> activity.items.isEmpty());
		try (Cursor c = activity.getContentResolver().query(Calls.CONTENT_URI, null, null, null, null)) {
			assertEquals(0, c.getCount());
		}
	}

	// Job 7: the contacts button opens the contacts screen; a long press opens it on the favourites.
	@Test
	public void contactsButtonOpensTheContactsScreen() throws Exception {
		addCall("5550001", Calls.MISSED_TYPE, 5);
		start();
		activity.contactsButton.performClick();
		Intent open = nextStarted();
		assertEquals(ContactsTabActivity.class.getName(), open.getComponent().getClassName());
		// The defaults are the opposite of the expected values, so a missing "fav" extra would
		// fail both checks.
		assertFalse(open.getBooleanExtra("fav", true));
		activity.contactsButton.performLongClick();
		assertTrue(nextStarted().getBooleanExtra("fav", false));
	}

	// Job 8: speed dial calls a stored number; an empty slot warns first, then opens the editor; slot 1 calls voicemail; a long press on 0 types '+'.
	@Test
	public void speedDialFromTheKeypad() throws Exception {
		addCall("5550001", Calls.MISSED_TYPE, 5);
		start();
		AppSettings.getInstance().setSpeedDial(2, "5552222");
		// A stored number is dialled directly as a tel: URI with no confirmation.
		activity.dialSpeedDial(2);
		assertEquals(Uri.parse("tel:5552222"), nextStarted().getData());
		AppSettings.getInstance().setSpeedDial(3, "");
		// An empty slot first only shows a toast and starts nothing. The second dial on the same
		// slot opens the speed-dial editor, so the first call leaves state that the second one
		// reads.
		activity.dialSpeedDial(3);
		assertNotNull(ShadowToast.getLatestToast());
		assertNull(nextStarted());
		activity.dialSpeedDial(3);
		assertEquals(SpeedDialActivity.class.getName(), nextStarted().getComponent().getClassName());
		AppSettings.getInstance().setSpeedDial(1, "");
		// Slot 1 behaves differently when empty: it starts a voicemail: URI instead of warning.
		activity.dialSpeedDial(1);
		assertEquals("voicemail", nextStarted().getData().getScheme());
		// Walks the keypad's back view to its fourth row and that row's second key, the view the
		// test treats as the 0 key.
		View zero = ((ViewGroup)((ViewGroup)activity.dialerKeypad.getBackView()).getChildAt(3)).getChildAt(1);
		zero.setPressed(true);
		assertTrue(zero.isLongClickable() && zero.performLongClick());
		assertEquals("+", activity.digitInput.getText().toString());
	}

	// Job 9: DIAL and VIEW tel: fill the digits; the resize intent opens the dialpad resize dialog.
	@Test
	public void intentsFillTheDigitsOrOpenTheResizeDialog() throws Exception {
		addCall("5550001", Calls.MISSED_TYPE, 5);
		// A DIAL intent at launch fills the field with the number from its tel: URI.
		start(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:5551234")));
		assertEquals("5551234", android.telephony.PhoneNumberUtils.stripSeparators(activity.digitInput.getText().toString()));
		// A new VIEW tel: intent on the running activity replaces the digits rather than
		// appending.
		activity.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("tel:5559876")));
		assertEquals("5559876", android.telephony.PhoneNumberUtils.stripSeparators(activity.digitInput.getText().toString()));
		// A VIEW of the call-log content type empties the field.
		activity.onNewIntent(new Intent(Intent.ACTION_VIEW).setType(Calls.CONTENT_TYPE));
		assertEquals("", activity.digitInput.getText().toString());
		// The resize action only opens a dialog; idling lets it show before the check.
		activity.onNewIntent(new Intent("private.resizeDialpad"));
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	// Job 10: the dialpad hides and shows, a copied number fills in on resume, and the state survives a restart.
	@Test
	public void dialpadVisibilityClipboardAndRestart() throws Exception {
		addCall("5550001", Calls.MISSED_TYPE, 5);
		start();
		// Hiding the keypad shows the bar that holds showDialpadButton; clicking that button
		// brings the keypad back.
		activity.setDialpadVisible(false, false);
		assertEquals(View.VISIBLE, ((View)activity.showDialpadButton.getParent()).getVisibility());
		activity.showDialpadButton.performClick();
		assertEquals(View.VISIBLE, activity.dialerKeypad.getVisibility());

		// The preference is committed before pause and the clip is set while the activity is
		// paused, so the number is picked up on resume. The clip's spaces are formatting that
		// stripSeparators removes.
		PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("check_clipboard", true).commit();
		controller.pause();
		((ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText(null, "650 253 0000"));
		controller.resume();
		assertEquals("6502530000", android.telephony.PhoneNumberUtils.stripSeparators(activity.digitInput.getText().toString()));

		// The keypad is hidden, the field emptied and the tabs shown before saving, so the
		// restored activity proves that each of these came through the Bundle.
		activity.setDialpadVisible(false, false);
		activity.digitInput.setText(null);
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.filter_calls));
		Bundle state = new Bundle();
		controller.saveInstanceState(state).pause().stop().destroy();
		DialActivity again = Robolectric.buildActivity(DialActivity.class, new Intent(Intent.ACTION_MAIN)).setup(state).get();
		assertEquals(View.GONE, again.dialerKeypad.getVisibility());
		assertEquals(View.VISIBLE, again.callLogTabs.getVisibility());
	}

	// Job 11: a change of the provider's call log while the screen is started refreshes the list.
	@Test
	public void providerChangesRefreshTheList() throws Exception {
		addCall("5550001", Calls.MISSED_TYPE, 5);
		start();
		// The newer call is inserted while the activity runs; the list reaches two rows with no
		// restart, through the activity's provider observer.
		addCall("5550002", Calls.INCOMING_TYPE, 1);
		waitUntil(() -> activity.items.size() == 2);
	}
}

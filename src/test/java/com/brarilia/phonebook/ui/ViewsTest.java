/*
 * Exercises the app's custom views in Robolectric through touch events made by hand: the dialer
 * keypad, swipe actions on call-log rows, the letter bar of a SeekListView, and the tab-linked
 * pager of the contacts screen. Every test sends MotionEvents straight to a view, then advances
 * the paused main looper with idle so that posted work, animations and delayed hides run before
 * the asserts. drag gives one gesture shape to the swipe and pager tests, and startDialer opens
 * the dialer the same way for the keypad and swipe tests.
 */
package com.brarilia.phonebook.ui;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.CallLog.Calls;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.app.Activity;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TabHost;

import com.brarilia.phonebook.ContactsTabActivity;
import com.brarilia.phonebook.DialActivity;
import com.brarilia.phonebook.R;
import com.brarilia.phonebook.TheApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

	@Before
	public void setUp() {
	}

	/**
	 * Runs the main looper's tasks that fall due within ms of virtual time. Without this call,
	 * posted callbacks and animations never run in the test.
	 */
	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** A finger put down at (x, y), moved by dx in steps, and lifted. */
	static void drag(View v, float x, float y, float dx) {
		// The down event comes first, then ten moves 30 ms apart, each dx/10 further along; the up
		// event follows at 330 ms. For dx = 300 the finger moves 30 px per step and lifts at x +
		// 300.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 30, MotionEvent.ACTION_MOVE, x + dx * i / 10, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 330, MotionEvent.ACTION_UP, x + dx, y, 0));
	}

	static DialActivity startDialer() {
		// The dialer starts with a plain MAIN intent; idling 500 ms lets its startup work, such as
		// list loading, finish before the test touches views.
		DialActivity activity = Robolectric.buildActivity(DialActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
		idle(500);
		return activity;
	}

	// The keypad types the pressed key into the dialer's digit field.
	@Test
	public void keypadTypesDigitsIntoTheDialer() {
		DialActivity activity = startDialer();
		DialerKeypad keypad = activity.findViewById(R.id.dialpad);
		keypad.show(false);
		idle(100);
		// Row 2, column 2 of the twelve keys is '5'.
		View key = ((ViewGroup)((ViewGroup)keypad.getBackView()).getChildAt(1)).getChildAt(1);
		// The press and release are 50 ms apart with idling between them, so the key sees a
		// separate down and up, as from a real tap.
		long t = SystemClock.uptimeMillis();
		key.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		idle(50);
		key.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
		idle(50);
		assertEquals("5", ((EditText)activity.findViewById(R.id.dial_digit)).getText().toString());
	}

	// A swipe to the right on a call-log row runs the row's right action: a call to its number.
	@Test
	public void swipeFiresTheRowsAction() {
		// A missed call is inserted into the call log before the dialer starts, so the list shows
		// it as its first row.
		ContentValues v = new ContentValues();
		v.put(Calls.NUMBER, "5550123");
		v.put(Calls.TYPE, Calls.MISSED_TYPE);
		v.put(Calls.DATE, System.currentTimeMillis());
		TheApp.appContext.getContentResolver().insert(Calls.CONTENT_URI, v);
		DialActivity activity = startDialer();
		MyListView list = activity.findViewById(R.id.list);
		// The first row after the header views holds the inserted call. Subtracting the first
		// visible position turns this adapter position into a child index.
		int position = list.getHeaderViewsCount();
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		// Starts 20 px from the left edge at the row's vertical middle and drags right by 60% of
		// the list's width.
		drag(list, 20, row.getTop() + row.getHeight() / 2f, list.getWidth() * 0.6f);
		// Waits long enough for the swipe animation and the row's action to finish before reading
		// the started intent.
		idle(2000);
		Intent call = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals(Uri.parse("tel:5550123"), call.getData());
	}

	/** Rows whose section is their first letter. */
	static class NamesAdapter extends ArrayAdapter<String> implements SeekableAdapter {
		/**
		 * One name per row in the platform's single-line layout.
		 */
		NamesAdapter(Activity activity, String... names) {
			super(activity, android.R.layout.simple_list_item_1, names);
		}

		@Override
		public char getSortInitial(int position) {
			// The first character of the name, so every row in a letter's block shares its
			// initial.
			return getItem(position).charAt(0);
		}

		@Override
		public char getSectionChar(int position) {
			return getItem(position).charAt(0);
		}
	}

	// Touching a letter on the letter bar scrolls the list to the first row of that section and
	// shows the letter in the preview.
	@Test
	public void letterBarJumpsToASection() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SeekListView seekList = new SeekListView(activity, null);
		activity.setContentView(seekList);
		String[] names = new String[40];
		for (int i = 0; i < names.length; i++)
			names[i] = (char)('A' + i / 4) + "name" + i;
		seekList.getListView().setAdapter(new NamesAdapter(activity, names));
		idle(100);
		View bar = seekList.getLetterBar();
		// The bar lists '#' and A to Z; the middle of the letter 'F' (index 6) is touched.
		float y = bar.getHeight() * 6.5f / seekList.letters.length();
		long t = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 5, y, 0));
		idle(100);
		assertEquals('F', seekList.letters.charAt(6));
		assertEquals(20, seekList.getListView().getFirstVisiblePosition());
		assertEquals("F", seekList.preview.getText().toString());
		assertEquals(View.VISIBLE, seekList.preview.getVisibility());
		// After a further 1.5 s the preview has hidden itself.
		idle(1500);
		assertEquals(View.INVISIBLE, seekList.preview.getVisibility());
	}

	// The contacts screen's pages follow the tabs, and a swipe on the pager selects the tab of the
	// page it brings in.
	@Test
	public void pagerFollowsTabsAndSwipes() {
		Activity activity = Robolectric.buildActivity(ContactsTabActivity.class).setup().get();
		idle(500);
		MyViewPager pager = activity.findViewById(R.id.pager);
		TabHost tabs = activity.findViewById(android.R.id.tabhost);
		// One page per tab.
		assertEquals(3, pager.getChildCount());
		tabs.setCurrentTabByTag("favorites");
		// The favorites tab maps to page 2, the last of the three.
		assertEquals(2, pager.getCurrentItem());
		// A drag to the right by 70% of the width brings in the page to the left, page 1, whose
		// tab is contacts.
		drag(pager, 50, pager.getHeight() / 2f, pager.getWidth() * 0.7f);
		idle(500);
		assertEquals(1, pager.getCurrentItem());
		assertEquals("contacts", tabs.getCurrentTabTag());
	}
}

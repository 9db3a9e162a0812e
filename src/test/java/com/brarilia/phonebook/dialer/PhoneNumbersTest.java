/*
 * Checks the phone-number helpers end to end: the detected region, as-you-type formatting once its
 * formatter has loaded, the geocoder place label of a number, display formatting, key comparison
 * and the call intent. waitFor is shared with AsyncJobTest for results that are posted back to the
 * main thread.
 */
package com.brarilia.phonebook.dialer;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.brarilia.phonebook.TheApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhoneNumbersTest {

	/**
	 * Polls at most 100 times, 20 ms apart (about 2 s), and idles the main looper each time so
	 * posted updates land. The final assert makes a timeout fail with the expected and actual
	 * text.
	 */
	static void waitFor(TextView view, String text) throws InterruptedException {
		for (int i = 0; i < 100 && !text.equals(view.getText().toString()); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(text, view.getText().toString());
	}

	@Test
	public void numbersAreFormattedLabelledAndCalled() throws Exception {
		assertEquals("US", PhoneRegion.getRegion(TheApp.appContext));

		// Formatting as you type, once the region's formatter has loaded in the background.
		EditText digits = new EditText(TheApp.appContext);
		PhoneNumberFormatter formatter = new PhoneNumberFormatter(TheApp.countryCode);
		// formatter stays null until the region's formatter has loaded in the background, and the
		// listener can only format after that.
		for (int i = 0; i < 100 && formatter.formatter == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The listener is attached only after loading, so the appended digits are formatted in one
		// pass.
		digits.addTextChangedListener(formatter);
		digits.append("6502530000");
		assertEquals("(650) 253-0000", digits.getText().toString());

		// The place label of a number comes from the geocoder provider.
		TextView place = new TextView(TheApp.appContext);
		ViewUpdater.setTextOrLookup(place, "+44 20 7946 0000", "unknown", false);
		waitFor(place, "United Kingdom");

		assertEquals("+44 20 7946 0000", NumberDisplayFormatter.getInstance().format("+442079460000", false));
		assertEquals("0800 123 456", NumberDisplayFormatter.getInstance().format("0800 123 456", false));
		// With the flag false, "+1" and the punctuation do not stop the keys from matching. With
		// true, the same pair is not equal.
		assertTrue(PhoneUtils.keysEqual("+1 650-253-0000", "6502530000", false));
		assertFalse(PhoneUtils.keysEqual("+1 650-253-0000", "6502530000", true));

		PhoneUtils.callNumber(TheApp.appContext, "6502530000", true);
		// Robolectric records started activities instead of running them, so the intent can be
		// read back here.
		Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:6502530000", call.getDataString());
	}
}

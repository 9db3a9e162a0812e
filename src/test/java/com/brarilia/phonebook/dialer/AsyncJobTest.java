/*
 * Checks that ViewUpdater shows a number raw at once and swaps in the formatted text after a
 * background job, reuses cached results for later rows, and drops a job's result once the job has
 * been cleared. Under Robolectric, results posted to the main thread arrive only when the test
 * idles the main looper.
 */
package com.brarilia.phonebook.dialer;

import android.os.Looper;
import android.widget.TextView;

import com.brarilia.phonebook.TheApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class AsyncJobTest {

	@Test
	public void viewJobsFillRowsInTheBackground() throws Exception {
		TextView number = new TextView(TheApp.appContext);
		ViewUpdater.setTextWithPrefix(number, "6502530000", "Mobile");
		// Shown raw at once, formatted once the TextJob has run off the main thread.
		assertEquals("Mobile 6502530000", number.getText().toString());
		// waitFor idles the main looper between polls, because the job posts its result there.
		PhoneNumbersTest.waitFor(number, "Mobile (650) 253-0000");

		// Cached now, so a second row is formatted at once and starts no job.
		TextView again = new TextView(TheApp.appContext);
		ViewUpdater.setTextWithPrefix(again, "6502530000", null);
		assertEquals("(650) 253-0000", again.getText().toString());
		// With no job tag on the view, no background job was attached to this row.
		assertNull(again.getTag(com.brarilia.phonebook.R.id.tag_job));
	}

	@Test
	public void aClearedJobDoesNotOverwriteNewerText() throws Exception {
		TextView number = new TextView(TheApp.appContext);
		ViewUpdater.setTextWithPrefix(number, "4155550123", null);
		// The job is cleared before the row gets new text, so its late result must be dropped and
		// must not overwrite that text.
		ViewUpdater.clearJob(number);
		number.setText("reused row");
		// The sleep lets the background job finish, and the idle then runs anything it posted, so
		// a result that was not dropped would show up in the assert.
		Thread.sleep(300);
		org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();
		assertEquals("reused row", number.getText().toString());
	}
}

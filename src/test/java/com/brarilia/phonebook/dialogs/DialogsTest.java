/*
 * Drives the dialer's dialog helpers through a FragmentActivity host that records its
 * DialerDialogCallback results. Each test inserts contacts into the contacts provider, opens a
 * dialog through a static helper and then presses a button, clicks a row or reads the started
 * intent. Dialogs appear only after the main looper runs the fragment commit, so shown() and
 * press() idle it before reading or after clicking.
 */
package com.brarilia.phonebook.dialogs;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.support.v4.app.FragmentActivity;

import com.brarilia.phonebook.dialer.AppSettings;
import com.brarilia.phonebook.sort.Contact;
import com.brarilia.phonebook.sort.ContactLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest
{
	/** A host activity as DialActivity is one: it hears results through DialerDialogCallback. */
	public static class Host extends FragmentActivity implements DialerDialogCallback
	{
		/**
		 * Holds pairs in call order: the dialog, then the button or row it reported.
		 */
		final List<Object> results = new ArrayList<Object>();
		/**
		 * Counts onDialerRefresh calls.
		 */
		int refreshed;

		public void onDialerDismissed(BaseDialogFragment dialog) {}
		public void onDialerRefresh(BaseDialogFragment dialog) { refreshed++; }
		public void onItemResult(BaseDialogFragment dialog, int which) { results.add(dialog); results.add(which); }
	}

	Host host;

	@Before
	public void setUp()
	{
		// setup() takes the activity through create, start and resume, so fragment transactions
		// can run on it.
		host = Robolectric.buildActivity(Host.class).setup().get();
	}

	/**
	 * Inserts a raw contact with a display name and one mobile row for each number, then returns
	 * the first contact the loader holds. That is this contact only because each test inserts no
	 * more than one.
	 */
	static Contact contact(String name, String... numbers)
	{
		ContentResolver r = RuntimeEnvironment.getApplication().getContentResolver();
		long raw = ContentUris.parseId(r.insert(RawContacts.CONTENT_URI, new ContentValues()));
		ContentValues v = new ContentValues();
		v.put(Data.RAW_CONTACT_ID, raw);
		v.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
		v.put(StructuredName.DISPLAY_NAME, name);
		r.insert(Data.CONTENT_URI, v);
		for (String number : numbers)
		{
			v = new ContentValues();
			v.put(Data.RAW_CONTACT_ID, raw);
			v.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
			v.put(Phone.NUMBER, number);
			v.put(Phone.TYPE, Phone.TYPE_MOBILE);
			r.insert(Data.CONTENT_URI, v);
		}
		return (Contact) ContactLoader.getInstance().getContacts().iterator().next();
	}

	AlertDialog shown()
	{
		// The dialog fragment is shown by a posted transaction, so the looper is idled first. The
		// latest dialog is null when nothing was shown.
		shadowOf(Looper.getMainLooper()).idle();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	void press(AlertDialog dialog, int button)
	{
		// The click handler can post further work, such as a fragment dismissal or a callback,
		// which the idle then runs.
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	Intent started()
	{
		// Takes the next recorded activity start off the queue, or returns null when there is
		// none.
		return shadowOf(host).getNextStartedActivity();
	}

	@Test
	public void callActionCallsTheOnlyNumberAtOnce()
	{
		CallAction.callContact(host.getSupportFragmentManager(), contact("Ann", "5551234"));
		// With a single number no picker is needed: no dialog appears and the call starts at once.
		assertNull(shown());
		Intent call = started();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:5551234", call.getData().toString());
	}

	@Test
	public void pickerAsksWhichNumberWhenThereAreSeveral()
	{
		CallAction.callContact(host.getSupportFragmentManager(), contact("Bob", "5551111", "5552222"));
		AlertDialog dialog = shown();
		// The picker shows one row per number, and no call starts until a row is chosen.
		assertEquals(2, dialog.getListView().getCount());
		assertNull(started());
		// Row 1 is the second number, 5552222, which the call then dials.
		shadowOf(dialog).clickOnItem(1);
		assertEquals("tel:5552222", started().getData().toString());
	}

	@Test
	public void smsActionOpensTheSmsApp()
	{
		SmsAction.sendToContact(host.getSupportFragmentManager(), contact("Cid", "5553333"));
		Intent sms = started();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:5553333", sms.getData().toString());
	}

	@Test
	public void numberEditHandsTheNumberToTheHost()
	{
		NumberEditActions.editNumber(host.getSupportFragmentManager(), contact("Dan", "5554444"));
		// With one number the host gets the result straight away, as if OK had been pressed, with
		// the edit fragment as the dialog.
		assertTrue(host.results.get(0) instanceof NumberEditActions);
		assertEquals(DialogInterface.BUTTON_POSITIVE, host.results.get(1));
		assertEquals("5554444", ((NumberEditActions) host.results.get(0)).getResults().get(0));
	}

	@Test
	public void confirmDialogCallsBack()
	{
		final List<Integer> clicks = new ArrayList<Integer>();
		DialogHelper.showConfirmDialog(host.getSupportFragmentManager(), "Clear", "Sure?", "OK", "Cancel", null,
				new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which) { clicks.add(which); }
				});
		press(shown(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(DialogInterface.BUTTON_POSITIVE, (int) clicks.get(0));
	}

	@Test
	public void choiceListGivesTheRow()
	{
		final List<Integer> rows = new ArrayList<Integer>();
		ChoiceDialogs.showChoices(host.getSupportFragmentManager(), "Key", new String[] {"2", "3", "4"},
				new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which) { rows.add(which); }
				});
		shadowOf(shown()).clickOnItem(2);
		assertEquals(2, (int) rows.get(0));
	}

	@Test
	public void mergeChooserStoresTheModeAndTellsTheHost()
	{
		MergeCallsDialog.show(host.getSupportFragmentManager());
		AlertDialog dialog = shown();
		// Adding 1 modulo 3 always gives a different one of the three modes: stored 2 gives chosen
		// 0, and stored 0 gives chosen 1.
		int stored = AppSettings.getInstance().getMergeBy(), chosen = (stored + 1) % 3;
		// The dialog opens with the stored mode checked.
		assertEquals(stored, dialog.getListView().getCheckedItemPosition());
		dialog.getListView().setItemChecked(chosen, true);
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		// OK both stores the checked mode and reports BUTTON_POSITIVE to the host.
		assertEquals(chosen, AppSettings.getInstance().getMergeBy());
		assertTrue(host.results.get(0) instanceof MergeCallsDialog);
		assertEquals(DialogInterface.BUTTON_POSITIVE, host.results.get(1));
	}

	@Test
	public void deleteContactAfterConfirm()
	{
		Contact c = contact("Eve", "5555555");
		DeleteContactDialog.confirmDelete(host.getSupportFragmentManager(), c.getDisplayName(false), c.id);
		press(shown(), DialogInterface.BUTTON_POSITIVE);
		Cursor rows = host.getContentResolver().query(Contacts.CONTENT_URI, null, null, null, null);
		// Eve was the only contact, so an empty Contacts table proves she was deleted.
		assertEquals(0, rows.getCount());
		rows.close();
	}
}

/*
 * Supplies the Android Beam payload for the contact screen by reading the contact's vCard from the
 * contacts provider. The vCard bytes are wrapped in a single MIME record.
 */
package com.brarilia.phonebook;

import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.NfcEvent;
import android.provider.ContactsContract;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Android Beam pushes the shown contact as a vCard; nothing for a number with no contact.
 */
class ContactNdefCallback implements NfcAdapter.CreateNdefMessageCallback
{
	final ViewContactActivity activity;

	ContactNdefCallback(ViewContactActivity activity)
	{
		this.activity = activity;
	}

	public NdefMessage createNdefMessage(NfcEvent event)
	{
		// With no contact there is nothing to send; null means no message is pushed.
		if (activity.contact == null)
		{
			return null;
		}
		try
		{
			// The vCard is addressed by the contact's lookup key appended to the vCard content
			// URI.
			final InputStream in = activity.getContentResolver().openInputStream (Uri.withAppendedPath (ContactsContract.Contacts.CONTENT_VCARD_URI, activity.contact.lookupKey));
			final ByteArrayOutputStream out = new ByteArrayOutputStream();
			final byte[] buffer = new byte[4096];
			// The stream is copied in 4096-byte chunks until read returns 0 or -1. A vCard of
			// 10000 bytes takes three reads: 4096, 4096, then 1808.
			for (int n; (n = in.read (buffer)) > 0; )
			{
				out.write (buffer, 0, n);
			}
			in.close();
			// The record's MIME type is the vCard type, so the receiving device can hand it to a
			// contacts app.
			return new NdefMessage (NdefRecord.createMime (ContactsContract.Contacts.CONTENT_VCARD_TYPE, out.toByteArray()));
		}
		catch (Exception ex)
		{
			// Any failure, such as a missing provider entry or a read error, means no message is
			// pushed.
			return null;
		}
	}
}

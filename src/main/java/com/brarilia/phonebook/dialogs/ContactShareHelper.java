package com.brarilia.phonebook.dialogs;

import android.content.ContentUris;
import android.content.DialogInterface;
import android.provider.ContactsContract;

import b.b.a.a.m;

import com.brarilia.phonebook.R;
import com.brarilia.phonebook.ui.MessageDialogFragment;

/**
 * Deletes a contact after the user confirms (the "delete contact" menu items).
 */
public class ContactShareHelper extends MessageDialogFragment
{
	public static void shareContact(m fm, String name, long contactId)
	{
		ContactShareHelper dialog = new ContactShareHelper();
		dialog.setContent(fm.c().getString(R.string.menu_delete_contact),
				fm.c().getString(R.string.message_delete_contact_arg, name), fm.c().getString(R.string.btn_delete),
				fm.c().getString(android.R.string.cancel), null);
		dialog.n().putLong("id", contactId);
		dialog.showDialog(fm);
	}

	@Override
	protected void onButtonClicked(int which)
	{
		if (which == DialogInterface.BUTTON_POSITIVE)
			o().getContentResolver().delete(
					ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, n().getLong("id")), null, null);
		super.onButtonClicked(which);
	}
}

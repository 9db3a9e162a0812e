/*
 * Asks before deleting a contact and, on the positive button, removes it through the contacts
 * provider by its id. The id is kept in the arguments, so the delete still works after the dialog
 * is recreated.
 */
package com.brarilia.phonebook.dialogs;

import android.content.ContentUris;
import android.content.DialogInterface;
import android.provider.ContactsContract;
import android.support.v4.app.FragmentManager;

import com.brarilia.phonebook.R;
import com.brarilia.phonebook.ui.MessageDialogFragment;

/**
 * Deletes a contact after the user confirms (the "delete contact" menu items).
 */
public class DeleteContactDialog extends MessageDialogFragment
{
	public static void confirmDelete(FragmentManager fm, String name, long contactId)
	{
		DeleteContactDialog dialog = new DeleteContactDialog();
		dialog.setContent(fm.getActivity().getString(R.string.menu_delete_contact),
				fm.getActivity().getString(R.string.message_delete_contact_arg, name), fm.getActivity().getString(R.string.btn_delete),
				fm.getActivity().getString(android.R.string.cancel), null);
		dialog.getArguments().putLong("id", contactId);
		dialog.showDialog(fm);
	}

	@Override
	protected void onButtonClicked(int which)
	{
		// The delete runs before the base class reports the result, so the host hears
		// BUTTON_POSITIVE after the provider has already removed the contact. Other buttons delete
		// nothing.
		if (which == DialogInterface.BUTTON_POSITIVE)
			getActivity().getContentResolver().delete(
					ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, getArguments().getLong("id")), null, null);
		super.onButtonClicked(which);
	}
}

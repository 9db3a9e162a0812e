/*
 * Starts the system contact editor for the viewed contact's row id. If starting it throws, for
 * example because no app handles the edit intent, the exception is swallowed and nothing happens.
 */
package com.brarilia.phonebook;

import android.content.ContentUris;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;

/**
 * Opens the system's editor for the contact.
 */
class EditContactClickListener implements View.OnClickListener
{
	final ViewContactActivity activity;

	EditContactClickListener(ViewContactActivity activity)
	{
		this.activity = activity;
	}

	public void onClick(View v)
	{
		try
		{
			activity.startActivity (new Intent (Intent.ACTION_EDIT, ContentUris.withAppendedId (ContactsContract.Contacts.CONTENT_URI, activity.contact.id)));
		}
		catch (Exception ex)
		{
		}
	}
}

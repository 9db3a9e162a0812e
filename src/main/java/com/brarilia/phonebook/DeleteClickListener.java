/*
 * Handles confirmation of delete mode on the contacts page.
 */
package com.brarilia.phonebook;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.provider.ContactsContract;
import android.view.View;

import com.brarilia.phonebook.ui.ContactsListAdapter;

/**
 * The Delete button of delete mode: removes every checked contact from the provider, then leaves
 * the mode. The data listeners reload the list.
 */
class DeleteClickListener implements View.OnClickListener {

	final ContactsFragment fragment;
	final ContactsListAdapter adapter;

	DeleteClickListener(ContactsFragment fragment, ContactsListAdapter adapter) {
		this.fragment = fragment;
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		// A fragment no longer attached has no activity. Nothing is deleted then, but delete mode
		// is still left.
		Activity activity = fragment.getActivity();
		if (activity != null) {
			ContentResolver resolver = activity.getContentResolver();
			// One provider delete runs per selected id, each addressed by the id appended to the
			// contacts URI. Three checked contacts make three delete calls.
			for (long id : adapter.getSelection().toArray()) {
				resolver.delete(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id), null, null);
			}
		}
		// Runs after all deletes, so normal mode is restored once the provider calls have
		// returned.
		fragment.restoreNormalMode();
	}
}

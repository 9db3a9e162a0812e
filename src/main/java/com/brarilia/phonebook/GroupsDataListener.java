/*
 * Reloads the Groups page on any change reported by the contact loader, the account repository or
 * the group cache.
 */
package com.brarilia.phonebook;

import android.net.Uri;

import com.brarilia.phonebook.sort.ContactChangeListener;

class GroupsDataListener extends ContactChangeListener {

	final GroupsFragment fragment;

	GroupsDataListener(GroupsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected void onUriChanged(Uri uri) {
		fragment.reloadData();
	}

}

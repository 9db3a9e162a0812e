/*
 * Opens GroupContactsActivity for a tapped group row, keyed by the group's sort key, unless the
 * Groups page's adapter is in reorder mode.
 */
package com.brarilia.phonebook;

import android.view.View;
import android.widget.AdapterView;

import com.brarilia.phonebook.sort.ContactGroup;

/**
 * A tap on a group opens its members, except while groups are being reordered.
 */
class GroupClickListener implements AdapterView.OnItemClickListener {

	final GroupsFragment fragment;

	GroupClickListener(GroupsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (fragment.adapter.isReorderMode()) {
			// Taps are ignored here so that moving a group does not also open it.
			return;
		}
		ContactGroup group = (ContactGroup) parent.getItemAtPosition(position);
		// The group's info.sortKey is the only value passed to the new screen.
		fragment.startActivity(GroupContactsActivity.newIntent(fragment.getActivity(), group.info.sortKey));
	}
}

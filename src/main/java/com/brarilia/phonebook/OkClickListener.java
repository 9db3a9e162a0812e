/*
 * The checked ids are copied from the adapter's selection into a Trove long list, one update is
 * sent depending on the group's sort key, and only then does edit mode end.
 */
package com.brarilia.phonebook;

import android.text.TextUtils;
import android.view.View;

import gnu.trove.list.array.TLongArrayList;

import com.brarilia.phonebook.sort.Contact;

/**
 * OK of a group's edit mode: the checked members leave the group (for the voicemail pseudo-group,
 * their calls stop going to voicemail), then edit mode ends.
 */
class OkClickListener implements View.OnClickListener {

	final GroupContactsActivity activity;

	OkClickListener(GroupContactsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		TLongArrayList ids = new TLongArrayList(activity.contactAdapter.getSelection().toArray());
		// TextUtils.equals accepts a null sortKey, which simply takes the removeContacts branch.
		if (TextUtils.equals(activity.group.sortKey, "__vg_voicemail__")) {
			Contact.setSendToVoicemail(ids, false);
		} else {
			activity.group.removeContacts(ids);
		}
		activity.setEditMode(false);
	}
}

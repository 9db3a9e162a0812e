/*
 * Handles the reassign choice dialog: index 0 starts contact assignment for the key, index 1 calls
 * setSpeedDial with the entry's current number, and other indices do nothing.
 */
package com.brarilia.phonebook;

import android.content.DialogInterface;

class ReassignDialogListener implements DialogInterface.OnClickListener {
	
	final ReassignListener parent;
	
	ReassignDialogListener(ReassignListener parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == 0) {
			parent.parent.activity.assignSpeedDial(parent.entry.key);
		} else if (which == 1) {
			parent.parent.activity.setSpeedDial(parent.entry.key, parent.entry.number);
		}
	}

}

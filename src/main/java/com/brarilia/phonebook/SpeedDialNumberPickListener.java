/*
 * Handles a pick from the free-key list. It stores an empty number for the picked key, so that key
 * no longer counts as free, then reloads the list.
 */
package com.brarilia.phonebook;

import android.content.DialogInterface;

import com.brarilia.phonebook.dialer.AppSettings;

class SpeedDialNumberPickListener implements DialogInterface.OnClickListener {
	
	final SpeedDialRangeItemListener parent;
	
	SpeedDialNumberPickListener(SpeedDialRangeItemListener parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// which indexes the same numbers array the dialog showed, so numbers {"3","7"} with which
		// 1 gives key 7.
		int keyToSet = Integer.valueOf(parent.numbers[which]);
		AppSettings.getInstance().setSpeedDial(keyToSet, "");
		parent.parent.activity.reloadKeys();
	}

}

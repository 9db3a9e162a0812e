/*
 * Builds a menu of ten key ranges: 1-9, 11-19 and so on up to 91-99. A range is clickable only
 * while it holds a key with no stored speed dial, and choosing it lists those free keys. Key 1 is
 * never offered, and multiples of ten fall outside every range.
 */
package com.brarilia.phonebook;

import android.view.ContextMenu;
import android.view.View;

import com.brarilia.phonebook.dialer.AppSettings;

import java.util.ArrayList;

class SpeedDialContextMenuBuilder implements View.OnCreateContextMenuListener {
	
	final SpeedDialActivity activity;
	
	SpeedDialContextMenuBuilder(SpeedDialActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		for (int i = 0; i < 10; i++) {
			// Check if any key in this range is still free
			boolean pageFree = false;
			for (int j = 1; j < 10; j++) {
				int key = i * 10 + j;
				// Only a null from getSpeedDial makes a key free; a key holding any string, even
				// an empty one, counts as taken.
				if (key != 1 && (AppSettings.getInstance().getSpeedDial(key) == null)) {
					pageFree = true;
					break;
				}
			}
			// For i = 2 the title reads "21 - 29".
			String title = (i * 10 + 1) + " - " + (i * 10 + 9);
			if (pageFree) {
				final ArrayList<String> keys = new ArrayList<String>();
				for (int j = 1; j < 10; j++) {
					int key = i * 10 + j;
					if (key == 1) continue;
					if (AppSettings.getInstance().getSpeedDial(key) == null) {
						keys.add(String.valueOf(key));
					}
				}
				if (!keys.isEmpty()) {
					final String[] digits = new String[keys.size()];
					keys.toArray(digits);
					menu.add(title).setOnMenuItemClickListener(new SpeedDialRangeItemListener(this, title, digits));
				} else {
					menu.add(title).setEnabled(false);
				}
			} else {
				menu.add(title).setEnabled(false);
			}
		}
	}
}

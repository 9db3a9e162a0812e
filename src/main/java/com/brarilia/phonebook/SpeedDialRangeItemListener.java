/*
 * Menu action for one key range that shows the range's free keys in a choice dialog titled with
 * the range. SpeedDialNumberPickListener resolves the pick against this numbers array.
 */
package com.brarilia.phonebook;

import android.view.MenuItem;

import com.brarilia.phonebook.dialogs.ChoiceDialogs;

class SpeedDialRangeItemListener implements MenuItem.OnMenuItemClickListener {
	
	final SpeedDialContextMenuBuilder parent;
	final String title;
	final String[] numbers;
	
	SpeedDialRangeItemListener(SpeedDialContextMenuBuilder parent, String title, String[] numbers) {
		this.parent = parent;
		this.title = title;
		this.numbers = numbers;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		ChoiceDialogs.showChoices(parent.activity.getSupportFragmentManager(), title, numbers, new SpeedDialNumberPickListener(this));
		return true;
	}

}

/*
 * Item-click handler that opens the tapped row's context menu, ignoring position and id, so a tap
 * offers the long-press actions.
 */
package com.brarilia.phonebook;

import android.view.View;
import android.widget.AdapterView;

class ListItemClickListener implements AdapterView.OnItemClickListener {
	
	final SpeedDialActivity activity;
	
	ListItemClickListener(SpeedDialActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		view.showContextMenu();
	}
}

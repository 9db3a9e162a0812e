/*
 * Click handler that opens the clicked view's own context menu, so a plain tap gives the same menu
 * as a long press.
 */
package com.brarilia.phonebook;

import android.view.View;

class ContextMenuClickListener implements View.OnClickListener {
	
	final SpeedDialActivity activity;
	
	ContextMenuClickListener(SpeedDialActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		v.showContextMenu();
	}

}

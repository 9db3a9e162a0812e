package com.brarilia.phonebook;

import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;

import com.brarilia.phonebook.dialer.PhoneUtils;

class SpeedDialItemContextMenu implements View.OnCreateContextMenuListener {
	
	final SpeedDialActivity activity;
	
	SpeedDialItemContextMenu(SpeedDialActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
		Object obj = activity.listView.getItemAtPosition(info.position);
		// Rows that are not speed-dial entries get no menu.
		if (!(obj instanceof SpeedDialEntry)) return;
		final SpeedDialEntry e = (SpeedDialEntry)obj;
		menu.setHeaderTitle(String.valueOf(e.key));
		
		// Empty keys are offered assign or enter. All other keys get unassign
		// and reassign.
		if (PhoneUtils.isEmptyNumber(e.number)) {
			menu.add(R.string.menu_speeddial_assign_contact).setOnMenuItemClickListener(new AssignContactListener(this, e));
			menu.add(R.string.menu_speeddial_enter_number).setOnMenuItemClickListener(new EnterNumberListener(this, e));
		} else {
			menu.add(R.string.menu_speeddial_unassign).setOnMenuItemClickListener(new UnassignListener(this, e));
			menu.add(R.string.menu_speeddial_reassign).setOnMenuItemClickListener(new ReassignListener(this, e));
		}
		// Key 1 can never be removed.
		if (e.key != 1) {
			menu.add(R.string.btn_remove).setOnMenuItemClickListener(new RemoveItemListener(this, e));
		}
	}
	

}

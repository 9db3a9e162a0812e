/*
 * Key listener for the seek list that turns a call-key press into a call to the selected contact,
 * using the hosting FragmentActivity's fragment manager. It acts only on key-down; a call key with
 * no selected item is passed on, while one on a non-contact item is consumed with no action.
 */
package com.brarilia.phonebook.ui;

import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.brarilia.phonebook.DialActivity;
import com.brarilia.phonebook.dialogs.CallAction;
import com.brarilia.phonebook.sort.ContactEntry;

class SeekListKeyListener implements View.OnKeyListener {
	final SeekListView seekListView;

	SeekListKeyListener(SeekListView seekListView) {
		this.seekListView = seekListView;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (event.getAction() != KeyEvent.ACTION_DOWN)
			return false;
		if (DialActivity.isCallKey(keyCode)) {
			// The view is expected to be a ListView and the seek list's context a
			// FragmentActivity; the casts throw otherwise.
			Object item = ((ListView) v).getSelectedItem();
			if (item == null)
				return false;
			if (item instanceof ContactEntry) {
				ContactEntry ep = (ContactEntry) item;
				CallAction.callContact( ((FragmentActivity)seekListView.getContext()).getSupportFragmentManager(), ep.contact);
			}
			return true;
		}
		return false;
	}

}

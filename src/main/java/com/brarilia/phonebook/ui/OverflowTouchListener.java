/*
 * Rebuilds the overflow popup on each press. If prepareMenu yields nothing, it returns false
 * without forwarding the event; otherwise it forwards events to the drag-to-open delegate when one
 * exists.
 */
package com.brarilia.phonebook.ui;

import android.view.MotionEvent;
import android.view.View;

class OverflowTouchListener implements View.OnTouchListener {

	final OverflowMenu owner;
	final View.OnTouchListener delegate;
	
	OverflowTouchListener(OverflowMenu owner, View.OnTouchListener delegate) {
		this.owner = owner;
		this.delegate = delegate;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			if (!owner.prepareMenu())
				return false;
		}
		if (delegate != null) {
			return delegate.onTouch(v, event);
		}
		return false;
	}
}

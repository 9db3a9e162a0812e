/*
 * Turns an upward fling on the bottom bar into a click on the activity's dialpad button.
 */
package com.brarilia.phonebook;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Swipes on the bottom button bar: up brings the dialer's keypad back, as the same swipe does on
 * the dialer's own bar.
 */
class GestureListener extends GestureDetector.SimpleOnGestureListener {

	final ContactsTabActivity activity;

	GestureListener(ContactsTabActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Screen y grows downward, so a negative velocityY means upward, and the vertical speed
		// must also exceed the horizontal one: velocityX 200 with velocityY -900 counts, but
		// velocityX -900 with velocityY -200 does not.
		if (Math.abs(velocityY) > Math.abs(velocityX) && velocityY < 0) {
			activity.dialpadButton.performClick();
			return true;
		}
		// All other flings return false and are left unhandled.
		return false;
	}
}

/*
 * Turns flings on the button bar into keypad actions.
 */
package com.brarilia.phonebook;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.brarilia.phonebook.dialer.AppSettings;

/**
 * Swipes on the bottom button bar: up shows the keypad, down hides it, sideways moves it.
 */
class ButtonBarGestureListener extends GestureDetector.SimpleOnGestureListener
{
	final DialActivity activity;

	ButtonBarGestureListener(DialActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		// Vertical wins only when its speed is larger. For example, velocityX=200 and
		// velocityY=-900 counts as an upward swipe.
		if(Math.abs(velocityY) > Math.abs(velocityX))
		{
			// Screen y grows downward, so a negative velocityY is an upward fling. An upward fling
			// always shows the keypad, animated.
			if(velocityY < 0)
			{
				activity.setDialpadVisible(true, true);
				return true;
			}
			else if(AppSettings.getInstance().isSwipeCloseDialpad())
			{
				activity.setDialpadVisible(false, true);
				return true;
			}
		}
		else if(activity.dialerKeypad.getVisibility() == View.VISIBLE && AppSettings.getInstance().isSwipeRepositionDialpad())
		{
			KeypadEventListener.moveDialpad(activity, velocityX < 0);
			return true;
		}
		// False lets the gesture detector's caller handle the event normally.
		return false;
	}
}

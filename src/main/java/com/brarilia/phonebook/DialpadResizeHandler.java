/*
 * Forwards each size and position change from the dialpad resize dialog to DialActivity's keypad
 * and slide bar.
 */
package com.brarilia.phonebook;

import com.brarilia.phonebook.dialogs.fragments.DialpadResizeListener;

/**
 * Live preview while the dialpad resize dialog is changed: the keypad takes the new size and
 * position at once.
 */
class DialpadResizeHandler implements DialpadResizeListener
{
	final DialActivity activity;

	DialpadResizeHandler(DialActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onDialpadChanged(int width, int height, int position)
	{
		activity.dialerKeypad.setDimensions(width, height);
		activity.dialerKeypad.setPosition(position, true);
		// The slide bar is updated only after the keypad has taken its new size and position.
		activity.updateSlideBar(true);
	}
}

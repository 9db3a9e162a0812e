/*
 * Callbacks for keypad swipes and for key focus, press and release by index.
 */
package com.brarilia.phonebook.ui;

public interface KeypadTouchListener
{
	boolean onSwipeStart(float x);
	boolean onSwipe(float speedX, float speedY);
	boolean onKeyFocus(int keyIndex);
	void onKeyDown(int keyIndex);
	void onKeyUp(int keyIndex);
}

/*
 * Connects the on-screen keypad to DialActivity. Presses become key codes fed to pressKey, and
 * long presses go through hasLongPressAction and then onLongPress. Swipes are first gated by
 * onSwipeStart and then read in onSwipe. Only moveDialpad changes the keypad position, and it also
 * saves the new one.
 */
package com.brarilia.phonebook;

import android.view.KeyEvent;

import com.brarilia.phonebook.dialer.AppSettings;
import com.brarilia.phonebook.ui.DialerKeypad;
import com.brarilia.phonebook.ui.KeypadTouchListener;

/**
 * Feeds keypad presses into the digit field, turns a long press on 0 into '+' and on another
 * digit into its speed dial, and turns swipes on the keypad into closing or moving it, as the
 * settings allow.
 */
class KeypadEventListener implements KeypadTouchListener, DialerKeypad.LongPressHandler
{
	final DialActivity activity;

	KeypadEventListener(DialActivity activity)
	{
		this.activity = activity;
	}

	/**
	 * Moves the keypad one step (0 right, 1 center, 2 left) and stores the new position.
	 */
	static void moveDialpad(DialActivity activity, boolean toLeft)
	{
		int pos = activity.dialerKeypad.getPosition();
		// Clamped to 0..2: from 1 toward the left gives 2, while from 2 toward the left stays 2,
		// so nothing is saved or moved.
		int newPos = toLeft ? Math.min(2, pos + 1) : Math.max(0, pos - 1);
		if(newPos != pos)
		{
			AppSettings.getInstance().setDialpadPosition(newPos);
			activity.dialerKeypad.setPosition(newPos, true);
			activity.updateSlideBar(true);
		}
	}

	@Override
	public boolean onSwipeStart(float x)
	{
		// Swipes are tracked only if at least one swipe setting is on.
		return AppSettings.getInstance().isSwipeCloseDialpad() || AppSettings.getInstance().isSwipeRepositionDialpad();
	}

	@Override
	public boolean onSwipe(float speedX, float speedY)
	{
		// The larger speed decides the direction: speedX -500 with speedY 100 is horizontal and
		// moves the keypad left, while an upward vertical swipe returns false.
		if(Math.abs(speedY) > Math.abs(speedX))
		{
			// A downward swipe closes the keypad.
			if(speedY > 0 && AppSettings.getInstance().isSwipeCloseDialpad())
			{
				activity.setDialpadVisible(false, true);
				return true;
			}
		}
		else if(AppSettings.getInstance().isSwipeRepositionDialpad())
		{
			moveDialpad(activity, speedX < 0);
			return true;
		}
		return false;
	}

	@Override
	public boolean onKeyFocus(int keyIndex)
	{
		return false;
	}

	@Override
	public void onKeyDown(int keyIndex)
	{
		char c = DialerKeypad.keyChars[keyIndex];
		int keyCode;
		if(c >= '0' && c <= '9')
		{
			// The Android key codes for 0 to 9 are consecutive, so '5' gives KEYCODE_5.
			keyCode = KeyEvent.KEYCODE_0 + (c - '0');
		}
		else if(c == '*')
		{
			keyCode = KeyEvent.KEYCODE_STAR;
		}
		else
		{
			// Every other character, '#' included, is sent as the pound key.
			keyCode = KeyEvent.KEYCODE_POUND;
		}
		activity.pressKey(keyCode);
	}

	@Override
	public void onKeyUp(int keyIndex)
	{
	}

	@Override
	public boolean hasLongPressAction(char key)
	{
		// Only digits have long-press actions; '*' and '#' have none.
		return key >= '0' && key <= '9';
	}

	@Override
	public boolean onLongPress(char key)
	{
		if(key == '0')
		{
			// The '+' takes the place of the 0 that the press typed before the cursor.
			int end = activity.digitInput.getSelectionEnd();
			// end > 0 guards the charAt call, and the character test makes sure only a typed 0 is
			// deleted.
			if(end > 0 && activity.digitInput.getText().charAt(end - 1) == '0')
			{
				activity.pressKey(KeyEvent.KEYCODE_DEL);
			}
			activity.pressKey(KeyEvent.KEYCODE_PLUS);
		}
		else
		{
			// The digit itself is the speed-dial slot: '3' dials slot 3.
			activity.dialSpeedDial(key - '0');
		}
		return true;
	}
}

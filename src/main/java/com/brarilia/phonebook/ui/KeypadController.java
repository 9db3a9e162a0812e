/*
 * Creates the twelve KeypadKeyView children of a DialerKeypad's back view, three to a row, and
 * acts as their shared long-click listener. refresh() themes each key, then recomputes symbolSize,
 * lettersSize and keySize from the keypad's paints, its layout flag and every key's texts, and
 * finally invalidates all keys. It has to run again whenever those paints or the flag change,
 * because the sizes are fields computed only there.
 */
package com.brarilia.phonebook.ui;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Builds the twelve keys of a DialerKeypad in four rows of three, and measures the symbol and
 * letter blocks that every key draws.
 */
class KeypadController implements View.OnLongClickListener
{
	/** A width and a height in pixels. */
	static class Size
	{
		int width, height;
	}

	final DialerKeypad keypad;
	final KeypadKeyView[] keys = new KeypadKeyView[12];
	/** Keys held down right now. */
	int pressedKeys;
	final Size symbolSize = new Size(), keySize = new Size(), lettersSize = new Size();
	/** Scratch rectangle for text measuring. */
	final Rect textBounds = new Rect();

	KeypadController(DialerKeypad keypad, Context context, LinearLayout backView)
	{
		this.keypad = keypad;
		LinearLayout row = null;
		for(int i = 0; i < keys.length; i++)
		{
			// A new row starts at i = 0, 3, 6 and 9, so the twelve keys form four rows; row is
			// never null at addView because i starts at 0.
			if(i % 3 == 0)
			{
				row = new LinearLayout(context);
				row.setOrientation(LinearLayout.HORIZONTAL);
				// Zero height with weight 1 makes the four rows split the back view's height
				// equally.
				backView.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
			}
			keys[i] = new KeypadKeyView(this, context, i);
			keys[i].setOnLongClickListener(this);
			// Likewise, width 0 and weight 1 give each key a third of its row's width.
			row.addView(keys[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
		}
	}

	/** Themes every key, sets its letters and measures the blocks again. */
	void refresh()
	{
		DialerKeypad.measureLetters("0", keypad.symbolPaint, textBounds);
		// The right edge of the bounds, measured from the drawing origin, is taken as the width.
		symbolSize.width = textBounds.right;
		symbolSize.height = textBounds.height();
		// The widest letter set decides the letters block; "W" stands for the tallest letter.
		lettersSize.width = 0;
		for(KeypadKeyView key : keys)
		{
			key.applyTheme();
			key.updateDescription();
			// Both texts of every key are measured; a null or empty text counts as 0 through
			// measure().
			lettersSize.width = Math.max(lettersSize.width, Math.max(measure(key.primaryText), measure(key.secondaryText)));
		}
		Paint.FontMetricsInt fm = keypad.lettersPaint.getFontMetricsInt();
		// Letter height comes from the font metrics, not from any text, so it is the same whatever
		// letters the keys carry.
		lettersSize.height = fm.descent - fm.ascent;
		if(keypad.horizontalLayout)
		{
			// Side by side: the widths add and two letter lines sit beside the symbol; e.g. symbol
			// 40x50 and letters 30x20 give a 70x50 key.
			keySize.width = symbolSize.width + lettersSize.width;
			keySize.height = Math.max(symbolSize.height, lettersSize.height * 2);
		}
		else
		{
			// Stacked: the wider block sets the width, and the height is the symbol plus one and a
			// half letter lines; with the same numbers the key is 40x80.
			keySize.width = Math.max(symbolSize.width, lettersSize.width);
			keySize.height = symbolSize.height + lettersSize.height + lettersSize.height / 2;
		}
		for(View key : keys)
		{
			key.invalidate();
		}
	}

	/** Keys are long-clickable only when the handler has an action for them. */
	@Override
	public boolean onLongClick(View v)
	{
		// With no handler, or when the handler declines, false leaves the long press unconsumed;
		// longPressKeys turns the key's index into the value passed to the handler.
		return keypad.longPressHandler != null
				&& keypad.longPressHandler.onLongPress(DialerKeypad.longPressKeys[((KeypadKeyView)v).keyIndex]);
	}

	private int measure(String letters)
	{
		// Null or empty text measures as zero, so it never widens the letters block.
		if(letters == null || letters.length() == 0) return 0;
		DialerKeypad.measureLetters(letters, keypad.lettersPaint, textBounds);
		return textBounds.right;
	}
}

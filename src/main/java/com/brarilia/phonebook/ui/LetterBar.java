/*
 * Draws its letters evenly down its height, one slice per character. On touch down or move it
 * turns the finger's y into a slice index and passes it to the LetterListener. setSelect moves the
 * highlight to match the list, and setLetters clears it.
 */
package com.brarilia.phonebook.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * A narrow column of letters beside a list. Touching or dragging along it reports the letter
 * under the finger; the letter of the section in view is highlighted.
 */
class LetterBar extends View
{
	String letters = "";
	LetterListener listener;
	/**
	 * -1 means no letter is highlighted; onDraw compares it with each slice index.
	 */
	private int selected = -1;
	final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	int textColor = 0xff808080, selectedColor = 0xff3366cc;

	LetterBar(Context context)
	{
		super(context);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
	}

	void setLetters(String letters)
	{
		this.letters = letters;
		selected = -1;
		invalidate();
	}

	/** Highlights the letter c, or the last letter before it when c is not on the bar. */
	void setSelect(char c)
	{
		int index = -1;
		// The scan stops at the first letter greater than c, so it relies on the letters being in
		// ascending order; with "ABD" and c = 'C' index ends at 1 (B), and with c below 'A' it
		// stays -1.
		for(int i = 0; i < letters.length() && letters.charAt(i) <= c; i++)
		{
			index = i;
		}
		// Redraws only when the highlight actually moves.
		if(index != selected)
		{
			selected = index;
			invalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int width = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
		// The width is 24dp unless the parent's spec limits it; the height is whatever the parent
		// offers.
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		int count = letters.length();
		if(count == 0) return;
		// Each letter gets an equal slice of the padded height; e.g. a 260 px inner height and 26
		// letters give 10 px per letter.
		float step = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float)count;
		float x = getWidth() / 2f;
		Paint.FontMetrics fm = paint.getFontMetrics();
		for(int i = 0; i < count; i++)
		{
			paint.setColor(i == selected ? selectedColor : textColor);
			// Centers the glyph in its slice: ascent is negative, so adding (step - ascent -
			// descent) / 2 to the slice top puts the middle of the ascent-to-descent box at the
			// slice's center.
			float y = getPaddingTop() + step * i + (step - fm.ascent - fm.descent) / 2;
			canvas.drawText(letters, i, i + 1, x, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		switch(event.getActionMasked())
		{
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			int height = getHeight() - getPaddingTop() - getPaddingBottom();
			if(height > 0 && letters.length() > 0 && listener != null)
			{
				// Above the bar gives -1 and below it the letter count; the listener handles both.
				float y = event.getY() - getPaddingTop();
				// Uses the same slices as onDraw: with 260 px and 26 letters a touch at y = 95
				// gives index 9, and a drag below the last slice gives 26 or more.
				int index = y < 0 ? -1 : (int)(y * letters.length() / height);
				listener.onLetterSelected(index);
			}
			// Down and move are always consumed so the bar keeps getting the drag, even when
			// nothing is reported; other actions get View's default handling.
			return true;
		}
		return super.onTouchEvent(event);
	}
}

/*
 * Keeps a rectangle in its own coordinates and, unless all four sides are negative, cuts that area
 * out of the children's drawing in dispatchDraw so nothing is drawn beneath the covering view.
 */
package com.brarilia.phonebook.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Region;
import android.util.AttributeSet;

/**
 * A swipe list that leaves out of its drawing the area covered by a view lying over it (the
 * keypad or the call-log drawer).
 */
public class MyListView extends SwipeListView
{
	private final Rect clipRect = new Rect();

	public MyListView(Context context)
	{
		super(context);
	}

	public MyListView(Context context,AttributeSet attrs)
	{
		super(context,attrs);
	}

	/** The covered area in the list's own coordinates; -1 on every side for none. */
	public void setClipRect(int left,int top,int right,int bottom)
	{
		// Unchanged values return without a redraw.
		if (clipRect.left != left || clipRect.top != top || clipRect.right != right || clipRect.bottom != bottom)
		{
			clipRect.set(left,top,right,bottom);
			invalidate();
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas)
	{
		// Only all four sides negative means no covered area; if even one side is 0 or more, the
		// rectangle is clipped.
		if (clipRect.left < 0 && clipRect.top < 0 && clipRect.right < 0 && clipRect.bottom < 0)
		{
			super.dispatchDraw(canvas);
			return;
		}
		canvas.save();
		// DIFFERENCE removes the rectangle from the clip, so children draw everywhere except
		// there; save and restore keep that clip from reaching later drawing.
		canvas.clipRect(clipRect,Region.Op.DIFFERENCE);
		super.dispatchDraw(canvas);
		canvas.restore();
	}
}

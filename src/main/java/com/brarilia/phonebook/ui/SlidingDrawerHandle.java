/*
 * A drawer handle that reports every change of its place to one listener, whether it moved by an
 * offset or by a new layout.
 */
package com.brarilia.phonebook.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The handle of a SlidingDrawer. The drawer moves it by offsetting it, and every move is reported
 * so that views behind the drawer can follow.
 */
public class SlidingDrawerHandle extends TextView
{
	/**
	 * Holds at most one listener; a later setOnPositionChangedListener replaces it, and null stops
	 * the reports.
	 */
	private SwipeCallback listener;

	public SlidingDrawerHandle(Context context)
	{
		super(context);
	}

	public SlidingDrawerHandle(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setOnPositionChangedListener(SwipeCallback listener)
	{
		this.listener = listener;
	}

	@Override
	public void offsetTopAndBottom(int offset)
	{
		super.offsetTopAndBottom(offset);
		if(listener != null) listener.updatePosition();
	}

	@Override
	public void offsetLeftAndRight(int offset)
	{
		super.offsetLeftAndRight(offset);
		if(listener != null) listener.updatePosition();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);
		// A layout pass places the handle without calling the offset methods, so it reports as
		// well.
		if(listener != null) listener.updatePosition();
	}
}

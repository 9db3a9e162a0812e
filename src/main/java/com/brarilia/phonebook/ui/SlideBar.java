/*
 * Feeds every touch on a row of buttons to a gesture detector and takes over the gesture once the
 * finger has moved far enough. A tap therefore still reaches a button, while a drag becomes a
 * swipe. Before the take-over, events reach the detector through onInterceptTouchEvent; after it,
 * Android sends the rest of the gesture to onTouchEvent.
 */
package com.brarilia.phonebook.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * A bar of buttons that can also be swiped: a drag past the touch slop is taken from the buttons
 * and handed, with the rest of the gesture, to the gesture listener.
 */
public class SlideBar extends LinearLayout
{
	private GestureDetector detector;
	private float downX, downY;
	private final int touchSlop;

	public SlideBar(Context context)
	{
		this(context, null);
	}

	public SlideBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnGestureListener(GestureDetector.OnGestureListener listener)
	{
		detector = listener == null ? null : new GestureDetector(getContext(), listener);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event)
	{
		if(detector == null) return false;
		detector.onTouchEvent(event);
		if(event.getActionMasked() == MotionEvent.ACTION_DOWN)
		{
			downX = event.getX();
			downY = event.getY();
			// The down is never taken, so the button under the finger still gets its press.
			return false;
		}
		// Uses the straight-line distance from the down point. With a slop of 16 px, a move of 10
		// px across and 14 px down is about 17.2 px, so the bar takes the gesture and the child
		// receives a cancel.
		return event.getActionMasked() == MotionEvent.ACTION_MOVE
				&& Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if(detector == null) return super.onTouchEvent(event);
		// The down event already reached the detector in onInterceptTouchEvent.
		if(event.getActionMasked() != MotionEvent.ACTION_DOWN) detector.onTouchEvent(event);
		// Returning true keeps the remaining events of the gesture coming here.
		return true;
	}
}

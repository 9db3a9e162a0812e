package com.brarilia.phonebook.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewParent;

// Listens for swipe gestures and initiates/carries out swipes.
class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener
{
	final SwipeListView list;

	SwipeGestureListener(SwipeListView list)
	{
		this.list = list;
	}

	/** Moves the current swipe, or starts one on a mostly horizontal drag. */
	void startSwipe(MotionEvent e)
	{
	    if (list.swipingItem != null)
	    {
	        // distanceX is positive when the finger moves left, so the accumulated delta is
	        // negated to get the offset.
	        list.swipingItem.moveBy(-(int)list.swipeDeltaX);
	    }
	    else if (!list.scrolling && list.pendingPosition >= 0 && !(Math.abs(list.swipeDeltaX) < 2 * Math.abs(list.swipeDeltaY)))
	    {
	        final SwipeItem item = list.obtainItem(list.pendingPosition);
	        if (item == null)
	        {
	            list.resetSwipe(true);
	        }
	        else
	        {
	            // Reset state to start a swipe
	            list.swipeDeltaX = 0;
	            list.swipingItem = item;

	            // Cancel the list's own touch handling
	            final MotionEvent eCancel = MotionEvent.obtain(e);
	            eCancel.setAction(MotionEvent.ACTION_CANCEL);
	            list.superOnTouchEvent(eCancel);
	            eCancel.recycle();

	            // Prevent parents from handling this touch event stream
	            final ViewParent parent = list.getParent();
	            if (parent != null)
	            {
	                parent.requestDisallowInterceptTouchEvent(true);
	            }
	        }
	    }
	}

	@Override
	public boolean onScroll(MotionEvent e1,MotionEvent e2,float distanceX,float distanceY)
	{
	    // onScroll distances are the previous position minus the current one, summed over the
	    // whole gesture.
	    list.swipeDeltaX += distanceX;
	    list.swipeDeltaY += distanceY;
	    startSwipe(e2);
	    return true;

	}
}

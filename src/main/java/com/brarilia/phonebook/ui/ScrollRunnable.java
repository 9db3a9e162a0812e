/*
 * Steps a swipe item's offset along a Scroller, posting itself every 10 ms on the list's handler
 * until the scroller ends, then runs the optional finish callback.
 */
package com.brarilia.phonebook.ui;

import android.widget.Scroller;

/** Moves the swiped item using a scroller within the list's handler. */
class ScrollRunnable implements Runnable
{
	final SwipeItem item;
	final Runnable onFinished;
	final Scroller scroller;

	ScrollRunnable(SwipeItem item,Scroller scroller,Runnable onFinished)
	{
		this.item = item;
		this.scroller = scroller;
		this.onFinished = onFinished;
	}

	@Override
	public void run()
	{
	    if (scroller.computeScrollOffset())
	    {
	        // getCurrX is an absolute position, since the scroller starts at the item's offset,
	        // and moveBy stores it as the new offset.
	        item.moveBy(scroller.getCurrX());
	        item.list.handler.postDelayed(this,10);
	    }
	    else if (onFinished != null)
	    {
	        onFinished.run();
	    }
	}
}

/*
 * Spins a swipe item's icon by copying a Scroller's current x into the item's rotation every 10 ms
 * and redrawing only that row's strip.
 */
package com.brarilia.phonebook.ui;

import android.view.View;
import android.widget.Scroller;

/** Animates the rotation of the swipe icon. */
class OffsetAnimator implements Runnable
{
	final SwipeItem item;
	final Scroller scroller;

	OffsetAnimator(SwipeItem item,Scroller scroller)
	{
		this.item = item;
		this.scroller = scroller;
	}

	@Override
	public void run()
	{
	    if (scroller.computeScrollOffset())
	    {
	        View child = item.getItemView();
	        // If the row has scrolled out of view, the animation stops without posting itself
	        // again.
	        if (child != null)
	        {
	            item.rotation = scroller.getCurrX();
	            item.list.handler.postDelayed(this,10);
	            item.list.invalidate(0,child.getTop(),item.list.getWidth(),child.getBottom());
	        }
	    }
	}
}

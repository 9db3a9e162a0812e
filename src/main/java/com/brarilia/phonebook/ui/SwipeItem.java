package com.brarilia.phonebook.ui;

import android.graphics.Canvas;
import android.graphics.Region;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.Scroller;

/** State about a swipeable list item. */
class SwipeItem extends SwipeDrawables
{
	/**
	 * False while the item is held open after settling. claimTouch refuses during that time.
	 */
	private boolean swipeable;
	private final int position;

	/**
	 * offset is in pixels, positive when swiped right. rotation is the icon angle in degrees.
	 */
	int offset, rotation;

	Runnable settleRunnable;
	Runnable flingRunnable;

	final SwipeListView list;

	SwipeItem(SwipeListView list,int position)
	{
		this.list = list;
		this.swipeable = true;
		this.rotation = 0;
		this.position = position;
	}

	// Gets the view associated with this swipe item.
	View getItemView()
	{
		// Null when the row is scrolled out of view.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** Animates the item's offset by dx. */
	Runnable animateTo(int dx,Interpolator interp,int duration,Runnable onFinish)
	{
	    // The scroller runs from the current offset to offset+dx. ScrollRunnable passes absolute
	    // positions to moveBy. The first frame runs after 10 ms.
	    final Scroller scroller = new Scroller(list.getContext(),interp);
	    scroller.startScroll(offset,0,dx,0,duration);
	    final ScrollRunnable runnable = new ScrollRunnable(this, scroller, onFinish);
	    list.handler.postDelayed(runnable,10);
	    return runnable;
	}

	/** Handles the settle event on this item after a swipe liftoff.
		@param	keep	True if the item was swiped to the right.
		*/
	void settle(boolean keep)
	{
	    boolean holdOpen = false;
	    // The listener is asked only if the revealed side has a drawable. keep (swiped right)
	    // needs leftBackground.
	    if (SwipeItem.this.list.swipeListener != null && (keep && leftBackground != null || !keep && rightBackground != null))
	    {
	        holdOpen = SwipeItem.this.list.swipeListener.onSwipeSettle(SwipeItem.this.list, position, keep);
	        // The listener decides whether the item is held open before it closes
	    }
	    if (holdOpen)
	    {
	        // Held open for 500 ms, then ResetRunnable animates back over 400 ms and dismisses.
	        this.swipeable = false;
	        settleRunnable = new ResetRunnable(this);
	        list.handler.postDelayed(settleRunnable, 500);
	    }
	    else
	    {
	        // Otherwise it springs back over 250 ms with overshoot and is dismissed.
	        settleRunnable = animateTo(-offset, new OvershootInterpolator(), 250, new ClearItemRunnable(this));
	    }
	}

	/** Moves the swipe item to the given offset.
		@return	Returns True on success.
	*/
	boolean moveBy(int dx)
	{
		boolean fResult = false;
		final View child = getItemView();
		if (child == null)
		{
			// Once the row is off screen, its swipe state is dropped.
			dismiss();
		}
		else
		{
			// Spin the swipe icon when the offset crosses the threshold
			if (Math.abs(dx) >= SwipeListView.swipeThreshold && Math.abs(offset) < SwipeListView.swipeThreshold)
			{
				if (flingRunnable != null)
				{
					list.handler.removeCallbacks(flingRunnable);
					rotation = 0;
				}
				final Scroller scroller = new Scroller(list.getContext());
				scroller.startScroll(0,0,360,0,500);
				flingRunnable = new OffsetAnimator(this, scroller);
				flingRunnable.run();
			}
			// Each side's drawable is shown enabled only past the threshold on its own side.
			if (dx >= SwipeListView.swipeThreshold)
			{
				if (leftBackground != null) leftBackground.setState(new int[] { android.R.attr.state_enabled });
			}
			else if (leftBackground != null) leftBackground.setState(android.util.StateSet.NOTHING);
			if (dx <= -SwipeListView.swipeThreshold)
			{
				if (rightBackground != null) rightBackground.setState(new int[] { android.R.attr.state_enabled });
			}
			else if (rightBackground != null) rightBackground.setState(android.util.StateSet.NOTHING);
			// dx is the new absolute offset, not a delta.
			offset = dx;
			list.invalidate(0,child.getTop(),list.getWidth(),child.getBottom());
			fResult = true;
		}
		return fResult;
	}

	/** Draws the item during a swipe. */
	boolean drawItem(Canvas canvas,View child,long drawingTime)
	{
		final int childTop = child.getTop(), childBottom = child.getBottom();
		final int width = list.getWidth();
		boolean fResult;

		canvas.save();
		// The two list padding strips are joined to the clip, then the clip is cut to the row's
		// vertical span.
		canvas.clipRect(0,Math.max(childTop,list.getPaddingTop()),list.getPaddingLeft(),childBottom,Region.Op.UNION);
		canvas.clipRect(width - list.getPaddingRight(),Math.max(childTop,list.getPaddingTop()),width,childBottom,Region.Op.UNION);
		canvas.clipRect(0,childTop,list.getWidth(),childBottom,Region.Op.INTERSECT);

		// Halve the movement past the swipe threshold
		int offset = this.offset;
		// Example with threshold 144: offset 200 is drawn at 144 + 28 = 172.
		if (offset > SwipeListView.swipeThreshold)
		{
		    offset = SwipeListView.swipeThreshold + (offset - SwipeListView.swipeThreshold) / 2;
		}
		else if (offset < -SwipeListView.swipeThreshold)
		{
		    offset = -SwipeListView.swipeThreshold + (offset + SwipeListView.swipeThreshold) / 2;
		}

		// Draw the item's background first
		if (background != null)
		{
		    if (offset > 0)
		    {
		        // Cover the area revealed on the left
		        background.setBounds(Math.min(offset - SwipeListView.swipeThreshold,0), childTop, offset + SwipeListView.swipeThreshold + width, childBottom);
		    }
		    else
		    {
		        // Cover the area revealed on the right
		        background.setBounds(offset - SwipeListView.swipeThreshold,childTop,Math.max(offset + SwipeListView.swipeThreshold + width,width),childBottom);
		    }
		    background.draw(canvas);
		}

		// Draw the child shifted by the offset
		canvas.save();
		canvas.translate(offset,0);
		fResult = list.superDrawChild(canvas,child,drawingTime);
		canvas.restore();

		// Draw the swipe backgrounds if there is space to be revealed
		offset = this.offset;
		if (this.offset > 0)
		{
		    if (leftBackground != null)
		    {
		        if (offset > SwipeListView.swipeThreshold)
		        {
		            // Reduce the amount that the swipe background is revealed past the threshold
		            offset = SwipeListView.swipeThreshold + (offset - SwipeListView.swipeThreshold) / 4;
		        }
		        SwipeListView.centerDrawable(leftBackground, offset - SwipeListView.swipeThreshold, childTop, offset, childBottom);
		        canvas.save();
		        // Rotates about the center of that slot.
		        canvas.rotate(rotation, offset-SwipeListView.swipeThreshold / 2, (childBottom-childTop) / 2 + childTop);
		        leftBackground.draw(canvas);
		        canvas.restore();
		    }
		}
		else if (this.offset < 0)
		{
		    if (rightBackground != null)
		    {
		        if (offset < -SwipeListView.swipeThreshold)
		        {
		            // Reduce the amount that the swipe background is revealed past the threshold
		            offset = -SwipeListView.swipeThreshold + (offset + SwipeListView.swipeThreshold) / 4;
		        }
		        SwipeListView.centerDrawable(rightBackground, width + offset, childTop, offset + width + SwipeListView.swipeThreshold, childBottom);
		        canvas.save();
		        canvas.rotate(rotation, width + offset + SwipeListView.swipeThreshold / 2, (childBottom-childTop) / 2 + childTop);
		        rightBackground.draw(canvas);
		        canvas.restore();
		    }
		}
		canvas.restore();
		return fResult;
	}

	/** Animates the item after the touch ends: back to rest, or to the open position once past the threshold.
		*/
	void animateDismiss(boolean cancel)
	{
	    // A canceled or short swipe returns to 0. Otherwise the item snaps to exactly plus or
	    // minus the threshold, then settles.
	    if (cancel || Math.abs(offset) < SwipeListView.swipeThreshold)
	    {
	        // Animate back to the neutral position
	        settleRunnable = animateTo(-offset,new OvershootInterpolator(),250,new ClearItemOnFinish(this));
	    }
	    else
	    {
	        // Animate to the open position, then let the listener settle the item
	        final boolean keep = offset > 0;
	        // Example: offset 200 with threshold 144 gives dx -56, ending at 144.
	        settleRunnable = animateTo(offset > 0 ? SwipeListView.swipeThreshold - offset : -SwipeListView.swipeThreshold - offset,null,250,new SettleRunnable(this,keep));
	    }
	}

	/** Indicates if this item is still swipeable. */
	boolean isSwipeable()
	{
		return swipeable;
	}

	/** Attempts to claim the touch event on this item using a swipe gesture.
		@return	Returns True if successful.
	*/
	boolean claimTouch()
	{
		boolean fResult;
		if (isSwipeable())
		{
			// Removing the pending runnable freezes the item at its current offset, so the new
			// touch resumes from there.
			if (settleRunnable != null) list.handler.removeCallbacks(settleRunnable);
			fResult = true;
		}
		else fResult = false;
		return fResult;
	}

	/** Stops this item's animations and removes its swipe state from the list. */
	void dismiss()
	{
		if (flingRunnable != null)
		{
			list.handler.removeCallbacks(flingRunnable);
			flingRunnable = null;
		}
		if (settleRunnable != null)
		{
			list.handler.removeCallbacks(settleRunnable);
			settleRunnable = null;
		}
		// The entry is removed before onDismiss, so the listener sees the position as free. The
		// row is redrawn unshifted.
		list.itemStates.delete(position);
		final View child = getItemView();
		if (child != null) list.invalidate(0,child.getTop(),list.getWidth(),child.getBottom());
		if (list.swipeListener != null) list.swipeListener.onDismiss(list,position);
	}
}

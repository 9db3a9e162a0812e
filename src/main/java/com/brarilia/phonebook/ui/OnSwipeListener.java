package com.brarilia.phonebook.ui;

/** Interface to listen for swipe events. */
public interface OnSwipeListener
{
	/** Called when the swipe state of the item is cleared. */
	void onDismiss(SwipeListView listView,int position);

	/** Fired when a swipe gesture begins.
		@return	True after filling in the drawables of swipeInfo to receive the swipe events. Return false to prevent the swipe. */
	boolean onSwipeBegin(SwipeListView listView,int position,SwipeDrawables swipeInfo);

	/** Fired when the swiped item reaches the open position after a swipe.
		@param	keep	True if the item was swiped to the right, false if it was swiped to the left.
		@return	True to hold the item open for a moment, without taking swipes, before it closes; false to close it
		right away.
		*/
	boolean onSwipeSettle(SwipeListView listView,int position,boolean keep);
}

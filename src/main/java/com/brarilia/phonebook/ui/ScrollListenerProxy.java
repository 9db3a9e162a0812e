/*
 * Installed as the list's own scroll listener; it records whether the list is scrolling and
 * forwards every event to the listener the app set, if any.
 */
package com.brarilia.phonebook.ui;

import android.widget.AbsListView;

/** Dispatches AbsListView.OnScrollListener events. */
class ScrollListenerProxy implements AbsListView.OnScrollListener
{
	final SwipeListView list;

	ScrollListenerProxy(SwipeListView list)
	{
		this.list = list;
	}

	@Override
	public void onScroll(AbsListView view,int firstVisibleItem,int visibleItemCount,int totalItemCount)
	{
		if (list.userScrollListener != null)
		{
			list.userScrollListener.onScroll(view,firstVisibleItem,visibleItemCount,totalItemCount);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view,int scrollState)
	{
		// Any non-idle state stops the gesture listener from starting a new swipe.
		list.scrolling = scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
		if (list.userScrollListener != null)
		{
			list.userScrollListener.onScrollStateChanged(view,scrollState);
		}
	}
}

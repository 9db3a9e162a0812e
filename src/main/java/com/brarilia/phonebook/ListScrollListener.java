/*
 * Reports a list's scroll state to the activity's data change listener, which holds reloads back
 * while scrolling.
 */
package com.brarilia.phonebook;

import android.widget.AbsListView;

/**
 * Holds data-change reloads back while a list scrolls.
 */
class ListScrollListener implements AbsListView.OnScrollListener
{
	final ViewContactActivity activity;

	ListScrollListener(ViewContactActivity activity)
	{
		this.activity = activity;
	}

	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		// Touch scrolling and flinging both count as scrolling; only the idle state releases it.
		activity.dataChangeListener.setScrolling (scrollState != SCROLL_STATE_IDLE);
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
	}
}

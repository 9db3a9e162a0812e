package com.brarilia.phonebook.ui;

import android.database.DataSetObserver;

/** Resets swipe items when the adapter data changes. */
class AdapterDataObserver extends DataSetObserver
{
	final SwipeListView list;

	AdapterDataObserver(SwipeListView list)
	{
		this.list = list;
	}

	@Override
	public void onChanged()
	{
		// Positions in itemStates no longer match the data, so every swipe state is dropped.
		list.resetAll();
	}

	@Override
	public void onInvalidated()
	{
		list.resetAll();
	}
}

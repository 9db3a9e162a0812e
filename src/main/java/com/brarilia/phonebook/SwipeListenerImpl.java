/*
 * Wraps another OnSwipeListener: dismissals always pass through, while swipe starts are refused in
 * selection mode. A null wrapped listener makes every call a no-op or a false answer.
 */
package com.brarilia.phonebook;

import com.brarilia.phonebook.ui.SwipeDrawables;
import com.brarilia.phonebook.ui.SwipeListView;
import com.brarilia.phonebook.ui.OnSwipeListener;

/**
 * Hands the member rows' swipes to the list's own swipe listener, except in edit mode.
 */
class SwipeListenerImpl implements OnSwipeListener {

	final GroupContactsActivity activity;
	final OnSwipeListener orig;

	SwipeListenerImpl(GroupContactsActivity activity, OnSwipeListener orig) {
		this.activity = activity;
		this.orig = orig;
	}

	@Override
	public void onDismiss(SwipeListView listView, int position) {
		if (orig != null) {
			orig.onDismiss(listView, position);
		}
	}

	@Override
	public boolean onSwipeBegin(SwipeListView listView, int position, SwipeDrawables swipeInfo) {
		// The adapter's selection mode counts as edit mode; in it, or when there is no wrapped
		// listener, the answer is false and orig is not asked.
		if (activity.contactAdapter.isSelectionMode() || orig == null) {
			return false;
		}
		return orig.onSwipeBegin(listView, position, swipeInfo);
	}

	@Override
	public boolean onSwipeSettle(SwipeListView listView, int position, boolean keep) {
		// The short-circuit keeps orig from being called when it is null.
		return orig != null && orig.onSwipeSettle(listView, position, keep);
	}
}

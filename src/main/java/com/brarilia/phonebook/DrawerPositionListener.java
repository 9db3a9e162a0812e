/*
 * Keeps the entry list's clip rectangle in step with the call-log drawer's handle while the drawer
 * slides.
 */
package com.brarilia.phonebook;

import com.brarilia.phonebook.ui.MyListView;
import com.brarilia.phonebook.ui.SwipeCallback;

/**
 * As the call-log drawer moves, tells the entry list which part of it the drawer covers.
 */
class DrawerPositionListener implements SwipeCallback
{
	final ViewContactActivity activity;

	DrawerPositionListener(ViewContactActivity activity)
	{
		this.activity = activity;
	}

	public void updatePosition()
	{
		final int[] handle = new int[2];
		final int[] list = new int[2];
		// Both locations are window coordinates, so handle[1] minus list[1] is the handle's offset
		// inside the list. A handle at y 900 over a list at y 300 gives a clip top of 600 across
		// the list's full width.
		activity.callLogDrawer.getHandle().getLocationInWindow (handle);
		activity.entryList.getLocationInWindow (list);
		((MyListView)activity.entryList).setClipRect (0, handle[1] - list[1], activity.entryList.getWidth(), activity.entryList.getHeight());
	}
}

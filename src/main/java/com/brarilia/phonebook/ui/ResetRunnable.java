/*
 * Animates a held-open swipe item back to offset zero over 400 ms, then dismisses it.
 */
package com.brarilia.phonebook.ui;

class ResetRunnable implements Runnable
{
	final SwipeItem item;

	ResetRunnable(SwipeItem item)
	{
		this.item = item;
	}

	@Override
	public void run()
	{
		item.settleRunnable = item.animateTo(-item.offset, null, 400, new ResetFinishedRunnable(this));
	}
}

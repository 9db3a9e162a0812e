/*
 * Reapplies the screen orientation setting to the listener's activity through ActivityThemer once
 * ReloadChangeListener has posted it.
 */
package com.brarilia.phonebook;

import com.brarilia.phonebook.dialer.ActivityThemer;

class ReloadRunnable implements Runnable
{

	final ReloadChangeListener	listener;


	ReloadRunnable(ReloadChangeListener listener)
	{
		this.listener = listener;
	}

	@Override
	public void run()
	{
		ActivityThemer.applyScreenOrientation(listener.activity);
	}
}

/*
 * Deferred step of KeepInMemoryChangeListener: when run, it calls KeepInMemory.apply to start or
 * stop the service.
 */
package com.brarilia.phonebook;

class KeepInMemoryRunnable implements Runnable
{

	final KeepInMemoryChangeListener	listener;


	KeepInMemoryRunnable(KeepInMemoryChangeListener listener)
	{
		this.listener = listener;
	}

	@Override
	public void run()
	{
		// Runs on the UI thread, after the preference change has been accepted.
		KeepInMemory.apply();
	}
}

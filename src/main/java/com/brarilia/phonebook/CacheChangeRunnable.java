/*
 * Runs KeepInMemory.apply on the main thread after CacheChangeListener posts it.
 */
package com.brarilia.phonebook;

class CacheChangeRunnable implements Runnable
{

	final CacheChangeListener	listener;


	CacheChangeRunnable(CacheChangeListener listener)
	{
		this.listener = listener;
	}

	@Override
	public void run()
	{
		KeepInMemory.apply();
	}
}

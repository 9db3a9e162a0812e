package com.brarilia.phonebook;

class ThemeChangeRunnable implements Runnable
{

	final ThemeChangeListener	listener;


	ThemeChangeRunnable(ThemeChangeListener listener)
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

/*
 * Holds the package name and display label for one app row; both are set after construction.
 */
package com.brarilia.phonebook;

class AppEntry
{

	final PrefActivity	activity;
	String				packageName;
	String				label;


	AppEntry(PrefActivity activity)
	{
		this.activity = activity;
	}
}

/*
 * Pairs a Locale with the label used to show it and to sort it.
 */
package com.brarilia.phonebook;

import java.util.Locale;

class LocaleEntry
{

	final PrefActivity	activity;
	String				label;
	Locale				locale;


	LocaleEntry(PrefActivity activity)
	{
		this.activity = activity;
	}
}

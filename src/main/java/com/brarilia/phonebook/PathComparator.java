/*
 * Sorts AppEntry items by label with the supplied Collator, so app lists follow display names in
 * locale order rather than package names.
 */
package com.brarilia.phonebook;

import java.text.Collator;
import java.util.Comparator;

class PathComparator implements Comparator
{

	final PrefActivity	activity;
	final Collator		collator;


	PathComparator(PrefActivity activity, Collator collator)
	{
		this.activity = activity;
		this.collator = collator;
	}

	public int compareItems(AppEntry a, AppEntry b)
	{
		return collator.compare(a.label, b.label);
	}

	@Override
	public int compare(Object a, Object b)
	{
		return compareItems((AppEntry) a, (AppEntry) b);
	}
}

/*
 * Orders LocaleEntry items by label with the supplied Collator, so sorting follows that collator's
 * locale rules rather than plain string order. Objects of any other type cause a
 * ClassCastException.
 */
package com.brarilia.phonebook;

import java.text.Collator;
import java.util.Comparator;

class LocaleComparator implements Comparator
{

	final PrefActivity	activity;
	final Collator		collator;


	LocaleComparator(PrefActivity activity, Collator collator)
	{
		this.activity = activity;
		this.collator = collator;
	}

	public int compareLocales(LocaleEntry a, LocaleEntry b)
	{
		return collator.compare(a.label, b.label);
	}

	@Override
	public int compare(Object a, Object b)
	{
		return compareLocales((LocaleEntry) a, (LocaleEntry) b);
	}
}

package com.brarilia.phonebook.dialogs;

import com.brarilia.phonebook.sort.PhoneField;

/**
 * Same shape as ExactMatchEntry; built from the pass where keysEqual is called with false.
 */
final class PartialMatchEntry extends PhoneField
{
	final CharSequence label;
	final String number3;
	final String displayName;

	PartialMatchEntry(String number, String matchNumber, CharSequence label)
	{
		super();
		this.number3 = number;
		this.displayName = matchNumber;
		this.label = label;
		this.number = number;
		this.key = matchNumber;
	}

	@Override
	public CharSequence getLabel()
	{
		return label;
	}
}

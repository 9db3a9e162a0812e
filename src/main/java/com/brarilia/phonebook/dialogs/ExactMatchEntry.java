/*
 * A PhoneField for a dialed number matched by the keysEqual pass with true: it holds the given
 * number, the normalized number as key and the matched entry's label.
 */
package com.brarilia.phonebook.dialogs;

import com.brarilia.phonebook.sort.PhoneField;

final class ExactMatchEntry extends PhoneField
{
	final CharSequence label;
	final String number2;
	final String displayName;

	ExactMatchEntry(String number, String matchNumber, CharSequence label)
	{
		super();
		this.number2 = number;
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

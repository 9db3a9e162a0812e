/*
 * A PhoneField for a number with no matching contact entry: it holds the given number, its
 * normalized form as key and an empty label.
 */
package com.brarilia.phonebook.dialogs;

import com.brarilia.phonebook.sort.PhoneField;

final class FallbackEntry extends PhoneField
{
	final String number4;
	final String displayName;

	FallbackEntry(String number, String matchNumber)
	{
		super();
		this.number4 = number;
		this.displayName = matchNumber;
		this.number = number;
		this.key = matchNumber;
	}

	@Override
	public CharSequence getLabel()
	{
		return "";
	}
}

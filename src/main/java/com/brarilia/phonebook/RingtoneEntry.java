/*
 * Holds a ringtone URI string and its title; the constructor ignores its argument.
 */
package com.brarilia.phonebook;

/**
 * Entry-list row for the contact's ringtone.
 */
class RingtoneEntry
{
	String ringtoneUri;
	String title;

	RingtoneEntry(ViewContactActivity activity)
	{
	}
}

/*
 * Holds only a presence status; the constructor ignores its activity argument.
 */
package com.brarilia.phonebook;

import com.brarilia.phonebook.sort.PresenceStatus;

/**
 * Entry-list row for the presence of one IM item.
 */
class PresenceEntry
{
	PresenceStatus presence;

	PresenceEntry(ViewContactActivity activity)
	{
	}
}

/*
 * Sorts the rows of a contact's entry list by a fixed rank for each row type: rank walks a class
 * table, and compare subtracts the two ranks. Rows of no listed class all get the same last rank,
 * so a stable sort keeps them in the order they were added.
 */
package com.brarilia.phonebook;

import com.brarilia.phonebook.sort.EmailField;
import com.brarilia.phonebook.sort.EventField;
import com.brarilia.phonebook.sort.IMDataItem;
import com.brarilia.phonebook.sort.NicknameData;
import com.brarilia.phonebook.sort.NoteField;
import com.brarilia.phonebook.sort.PhoneField;
import com.brarilia.phonebook.sort.PostalField;
import com.brarilia.phonebook.sort.RelationField;
import com.brarilia.phonebook.sort.SipField;
import com.brarilia.phonebook.sort.WebsiteField;

import java.util.Comparator;

/**
 * Orders the entry rows by the data items' type ranks, presence rows right after the IM items,
 * and the groups and ringtone rows last in the order they were added.
 */
class EntryComparator implements Comparator
{
	EntryComparator(ViewContactActivity activity)
	{
	}

	static int rank(Object item)
	{
		// The first class in this array that the item is an instance of decides its rank, so the
		// array order is the row order: a PhoneField gets 1 and an EmailField gets 5.
		Class[] order = { NicknameData.class, PhoneField.class, SipField.class, IMDataItem.class, PresenceEntry.class, EmailField.class,
				WebsiteField.class, NoteField.class, EventField.class, PostalField.class, RelationField.class };
		for (int i = 0; i < order.length; i++)
		{
			if (order[i].isInstance (item))
			{
				return i;
			}
		}
		// Any other row, null included, gets 11, one past the last listed class.
		return order.length;
	}

	public int compare(Object first, Object second)
	{
		// Ranks lie in 0..11, so the difference cannot overflow; a phone against an email gives 1
		// - 5 = -4, which puts the phone first.
		return rank (first) - rank (second);
	}
}

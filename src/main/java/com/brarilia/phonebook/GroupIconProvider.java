/*
 * Feeds a contact group's member photos to a group preference. count gives the number of all
 * members, getIcon gives nothing, and iconAt walks the member list to pick a photo by position.
 */
package com.brarilia.phonebook;

import android.graphics.drawable.Drawable;

import com.brarilia.phonebook.sort.Contact;
import com.brarilia.phonebook.ui.IconProvider;

import java.util.Iterator;
import java.util.List;

class GroupIconProvider implements IconProvider
{

	final GroupListTask	outer;
	List				items;


	GroupIconProvider(GroupListTask outer, List items)
	{
		this.outer = outer;
		this.items = items;
	}

	@Override
	public int count()
	{
		return items.size();
	}

	@Override
	public Drawable getIcon(boolean thumbnail)
	{
		return null;
	}

	// Returns the photo of the member at the given position, counting only members with a photo
	@Override
	public Drawable iconAt(boolean thumbnail, int position)
	{
		Drawable photo = null;
		int index = 0;
		for (final Iterator iterator = items.iterator(); iterator.hasNext();)
		{
			final Contact contact = (Contact) iterator.next();
			if (contact.hasPhoto())
			{
				// index advances only on members with a photo. With members [no photo, photo A,
				// photo B], position 1 returns B, and a position past the last photo returns null.
				if (index++ == position)
				{
					// getPhoto receives the inverse of thumbnail, so a thumbnail request passes
					// false.
					photo = contact.getPhoto(!thumbnail);
					break;
				}
			}
		}

		return photo;
	}
}

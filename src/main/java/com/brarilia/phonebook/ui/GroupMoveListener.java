/*
 * Swaps a group with its upper or lower neighbour in the adapter's shared list when a row's up or
 * down button is tapped, reading the row position from the button's tag, then redraws the list.
 */
package com.brarilia.phonebook.ui;

import android.view.View;

import com.brarilia.phonebook.R;

class GroupMoveListener implements View.OnClickListener
{
	final GroupsAdapter adapter;

	GroupMoveListener(GroupsAdapter adapter)
	{
		this.adapter = adapter;
	}

	@Override public void onClick(View view)
	{
		Integer tag = (Integer) view.getTag();
		if(view.getId() == R.id.up)
		{
			if(tag.intValue() > 0)
			{
				// List.set returns the neighbour it replaced, and the next line puts that
				// neighbour in the tapped slot.
				com.brarilia.phonebook.sort.ContactGroup neighbor =
					(com.brarilia.phonebook.sort.ContactGroup)
					adapter.groups.set(tag.intValue() - 1,
							adapter.groups.get(tag));
				adapter.groups.set(tag, neighbor);
				adapter.notifyDataSetChanged();
			}
		}
		else if(view.getId() == R.id.down)
		{
			if(tag.intValue() < adapter.groups.size() - 1)
			{
				com.brarilia.phonebook.sort.ContactGroup neighbor =
					(com.brarilia.phonebook.sort.ContactGroup)
					adapter.groups.set(tag.intValue() + 1,
							adapter.groups.get(tag));
				adapter.groups.set(tag, neighbor);
				adapter.notifyDataSetChanged();
			}
		}
	}
}

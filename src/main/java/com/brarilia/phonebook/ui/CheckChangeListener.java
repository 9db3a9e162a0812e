/*
 * Keeps the owning adapter's selection set in step with checkbox toggles, keyed by the item id
 * held as a Long in the button's tag, then notifies the adapter's callback if one is set.
 */
package com.brarilia.phonebook.ui;

import android.widget.CompoundButton;

class CheckChangeListener implements CompoundButton.OnCheckedChangeListener
{
    final ContactsListAdapter owner;

    CheckChangeListener(ContactsListAdapter owner)
    {
        this.owner = owner;
    }

    public void onCheckedChanged(final CompoundButton v,final boolean fChecked)
    {
        final long id = (Long)v.getTag();
        if (fChecked)
        {
            owner.selection.add(id);
        }
        else
        {
            owner.selection.remove(id);
        }
        if (owner.callback != null)
        {
            owner.callback.onSelectionChanged();
        }
    }

}

/*
 * Opens the quick-contact view for a clicked view whose tag is a Contact, anchored on that view; a
 * view with any other tag does nothing.
 */
package com.brarilia.phonebook.ui;

import android.view.View;

import com.brarilia.phonebook.sort.Contact;

class ItemTagClickListener implements View.OnClickListener
{
    final ContactsListAdapter owner;

    ItemTagClickListener(ContactsListAdapter owner)
    {
        this.owner = owner;
    }

    public void onClick(final View v)
    {
        final Object tag = v.getTag();
        if (tag instanceof Contact)
        {
            ((Contact)tag).showQuickContact(v.getContext(),v);
        }
    }
}

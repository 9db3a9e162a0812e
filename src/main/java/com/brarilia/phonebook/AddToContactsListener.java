package com.brarilia.phonebook;

import android.view.MenuItem;

import com.brarilia.phonebook.sort.Group;
import com.brarilia.phonebook.dialer.PhoneUtils;

/**
 * Sends the entry's unformatted title to the add-to-contacts flow, not the header text.
 */
class AddToContactsListener implements MenuItem.OnMenuItemClickListener {
    final CallLogContextMenu owner;
    final Group entry;
    AddToContactsListener(CallLogContextMenu contextMenu, Group entry) {
        owner = contextMenu;
        this.entry = entry;
     }
    public boolean onMenuItemClick(MenuItem item) {
        PhoneUtils.addToContacts(owner.activity, entry.title);
        return true;
    }
}

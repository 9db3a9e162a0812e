/*
 * Menu action for a call log row with no linked contact. On click it passes the entry's title and
 * the menu's activity to PhoneUtils.addToContacts, then returns true so the click counts as
 * handled.
 */
package com.brarilia.phonebook;

import android.view.MenuItem;

import com.brarilia.phonebook.sort.CallLogEntry;
import com.brarilia.phonebook.dialer.PhoneUtils;

class AddToContactsListener implements MenuItem.OnMenuItemClickListener {
    final CallLogContextMenu owner;
    final CallLogEntry entry;
    AddToContactsListener(CallLogContextMenu contextMenu, CallLogEntry entry) {
        owner = contextMenu;
        this.entry = entry;
     }
    public boolean onMenuItemClick(MenuItem item) {
        PhoneUtils.addToContacts(owner.activity, entry.title);
        return true;
    }
}

/*
 * Call action for a call log row linked to a contact. The singleMode flag, fixed by the menu at
 * build time, picks the target: either the whole contact through CallAction.callContact, or only
 * this entry's number through its own callNumber.
 */
package com.brarilia.phonebook;

import android.view.MenuItem;

import com.brarilia.phonebook.sort.Contact;
import com.brarilia.phonebook.sort.CallLogEntry;
import com.brarilia.phonebook.dialogs.CallAction;

class ContactCallListener implements MenuItem.OnMenuItemClickListener {
    final CallLogContextMenu owner;
    final boolean singleMode;
    final Contact contact;
    final CallLogEntry entry;
    ContactCallListener(CallLogContextMenu contextMenu, boolean singleMode, Contact contact, CallLogEntry entry) {
        owner = contextMenu;
        this.singleMode = singleMode;
        this.contact = contact;
        this.entry = entry;
    }
    public boolean onMenuItemClick(MenuItem item) {
        // singleMode was true only when lastMode was 1 with no call-type filter when the menu
        // opened.
        if (singleMode) {
            CallAction.callContact(owner.activity.getSupportFragmentManager(), contact);
        } else {
            entry.callNumber(owner.activity);
        }
        return true;
    }
}

/*
 * Edit action for call log rows that have a contact. Its target is chosen once, when the menu is
 * built, through the singleMode flag the menu computes from lastMode and callTypeFilter.
 */
package com.brarilia.phonebook;

import android.view.MenuItem;

import com.brarilia.phonebook.sort.Contact;
import com.brarilia.phonebook.sort.CallLogEntry;
import com.brarilia.phonebook.dialogs.NumberEditActions;

/**
 * In single mode, the contact's number is edited. Otherwise the entry title is handed to the
 * activity's setDigits.
 */
class ContactEditListener implements MenuItem.OnMenuItemClickListener {
    final CallLogContextMenu owner;
    final boolean singleMode;
    final Contact contact;
    final CallLogEntry entry;
    ContactEditListener(CallLogContextMenu contextMenu, boolean singleMode, Contact contact, CallLogEntry entry) {
        owner = contextMenu;
        this.singleMode = singleMode;
        this.contact = contact;
        this.entry = entry;
    }
    public boolean onMenuItemClick(MenuItem item) {
        if (singleMode) {
            NumberEditActions.editNumber(owner.activity.getSupportFragmentManager(), contact);
        } else {
            // Outside single mode only this call's raw title is passed on, with no contact data,
            // so any other numbers the contact has play no part.
            owner.activity.setDigits(entry.title);
        }
        return true;
    }
}

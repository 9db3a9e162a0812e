/*
 * VoIP action for a call log row linked to a contact. The build-time singleMode flag picks between
 * offering VoIP for the whole contact and for only this entry's number. Both calls pass a true
 * flag and a null final argument.
 */
package com.brarilia.phonebook;

import android.view.MenuItem;

import com.brarilia.phonebook.sort.Contact;
import com.brarilia.phonebook.sort.CallLogEntry;
import com.brarilia.phonebook.dialogs.VoipSelectDialog;

class ContactVoipListener implements MenuItem.OnMenuItemClickListener {
    final CallLogContextMenu owner;
    final boolean singleMode;
    final Contact contact;
    final CallLogEntry entry;
    ContactVoipListener(CallLogContextMenu contextMenu, boolean singleMode, Contact contact, CallLogEntry entry) {
        owner = contextMenu;
        this.singleMode = singleMode;
        this.contact = contact;
        this.entry = entry;
    }
    public boolean onMenuItemClick(MenuItem item) {
        if (singleMode) {
            VoipSelectDialog.showVoipForContact(owner.activity.getSupportFragmentManager(), contact, true, null);
        } else {
            // Outside single mode only the entry's title string reaches the VoIP chooser, so the
            // contact's other numbers are not offered.
            VoipSelectDialog.showVoipForNumber(owner.activity.getSupportFragmentManager(), entry.title, true, null);
        }
        return true;
    }
}

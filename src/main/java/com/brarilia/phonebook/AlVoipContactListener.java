/*
 * VoIP action for a contact row in the list. The menu adds it only when the contact has a phone
 * number. On click it passes the contact, a true flag and a null final argument to
 * VoipSelectDialog.showVoipForContact.
 */
package com.brarilia.phonebook;

import android.view.MenuItem;

import com.brarilia.phonebook.sort.Contact;
import com.brarilia.phonebook.dialogs.VoipSelectDialog;

class AlVoipContactListener implements MenuItem.OnMenuItemClickListener {
    final CallLogContextMenu owner;
    final Contact contact;
    AlVoipContactListener(CallLogContextMenu contextMenu, Contact contact) {
        owner = contextMenu;
        this.contact = contact;
    }
    public boolean onMenuItemClick(MenuItem item) {
        VoipSelectDialog.showVoipForContact(owner.activity.getSupportFragmentManager(), contact, true, null);
        return true;
    }
}

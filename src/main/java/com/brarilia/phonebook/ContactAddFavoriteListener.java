/*
 * Menu action for a call log row with a contact. On click it stars the contact captured at build
 * time through setStarred(true) and reports the click as handled.
 */
package com.brarilia.phonebook;

import android.view.MenuItem;

import com.brarilia.phonebook.sort.Contact;

class ContactAddFavoriteListener implements MenuItem.OnMenuItemClickListener {
    final CallLogContextMenu owner;
    final Contact contact;
    ContactAddFavoriteListener(CallLogContextMenu contextMenu, Contact contact) {
        owner = contextMenu;
        this.contact = contact;

    }
    public boolean onMenuItemClick(MenuItem item) {
        contact.setStarred(true);
        return true;
    }
}

/*
 * Menu action for a call log row with a contact. On click it unstars the captured contact through
 * setStarred(false). The menu offers it only when that contact was starred.
 */
package com.brarilia.phonebook;

import android.view.MenuItem;

import com.brarilia.phonebook.sort.Contact;

class ContactRemoveFavoriteListener implements MenuItem.OnMenuItemClickListener {
    final CallLogContextMenu owner;
    final Contact contact;
    ContactRemoveFavoriteListener(CallLogContextMenu contextMenu, Contact contact) {
        owner = contextMenu;
        this.contact = contact;
     }
    public boolean onMenuItemClick(MenuItem item) {
        contact.setStarred(false);
        return true;
    }
}

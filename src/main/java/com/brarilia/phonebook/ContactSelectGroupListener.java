/*
 * Menu action for a call log row with a contact. On click it asks the contact to show its group
 * selection dialog over the menu's activity. The menu adds it only when GroupCache has groups.
 */
package com.brarilia.phonebook;

import android.view.MenuItem;

import com.brarilia.phonebook.sort.Contact;

class ContactSelectGroupListener implements MenuItem.OnMenuItemClickListener {
    final CallLogContextMenu owner;
    final Contact contact;
    ContactSelectGroupListener(CallLogContextMenu contextMenu, Contact contact) {
        owner = contextMenu;
        this.contact = contact;
    }
    public boolean onMenuItemClick(MenuItem item) {
        contact.showSelectGroupDialog(owner.activity);
        return true;
    }
}

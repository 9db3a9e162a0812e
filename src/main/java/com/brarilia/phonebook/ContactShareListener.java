/*
 * Menu action for a call log row with a contact. On click it asks the captured contact to share
 * itself, passing the activity's fragment manager, and returns true to consume the click.
 */
package com.brarilia.phonebook;

import android.view.MenuItem;

import com.brarilia.phonebook.sort.Contact;

class ContactShareListener implements MenuItem.OnMenuItemClickListener {
    final CallLogContextMenu owner;
    final Contact contact;
    ContactShareListener(CallLogContextMenu contextMenu, Contact contact) {
        owner = contextMenu;
        this.contact = contact;
     }
    public boolean onMenuItemClick(MenuItem item) {
        contact.shareContact(owner.activity.getSupportFragmentManager());
        return true;
    }
}

/*
 * Menu action for a call log row with a contact. On click it opens the contact's lookup URI
 * through ViewContactActivity.openContactUri with the menu's activity and a true flag.
 */
package com.brarilia.phonebook;

import android.view.MenuItem;

import com.brarilia.phonebook.sort.Contact;

class ContactViewListener implements MenuItem.OnMenuItemClickListener {
    final CallLogContextMenu owner;
    final Contact contact;
    ContactViewListener(CallLogContextMenu contextMenu, Contact contact) {
        owner = contextMenu;
        this.contact = contact;
     }
    public boolean onMenuItemClick(MenuItem item) {
        ViewContactActivity.openContactUri(owner.activity, contact.getLookupUri(), true);
        return true;
    }
}

/*
 * Call action for a contact row in the list. The menu adds it only when the contact has a phone
 * number. On click it passes the contact and the activity's fragment manager to
 * CallAction.callContact.
 */
package com.brarilia.phonebook;

import android.view.MenuItem;

import com.brarilia.phonebook.sort.Contact;
import com.brarilia.phonebook.dialogs.CallAction;

class AlCallContactListener implements MenuItem.OnMenuItemClickListener {
    final CallLogContextMenu owner;
    final Contact contact;
    AlCallContactListener(CallLogContextMenu contextMenu, Contact contact) {
        owner = contextMenu;
        this.contact = contact;
    }
    public boolean onMenuItemClick(MenuItem item) {
        CallAction.callContact(owner.activity.getSupportFragmentManager(), contact);
        return true;
    }
}

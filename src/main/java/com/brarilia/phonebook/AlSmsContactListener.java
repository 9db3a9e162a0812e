/*
 * SMS action for a contact row in the list. The menu adds it only when the contact has a phone
 * number. On click it passes the contact and the activity's fragment manager to
 * SmsAction.sendToContact.
 */
package com.brarilia.phonebook;

import android.view.MenuItem;

import com.brarilia.phonebook.sort.Contact;
import com.brarilia.phonebook.dialogs.SmsAction;

class AlSmsContactListener implements MenuItem.OnMenuItemClickListener {
    final CallLogContextMenu owner;
    final Contact contact;
    AlSmsContactListener(CallLogContextMenu contextMenu, Contact contact) {
        owner = contextMenu;
        this.contact = contact;
    }
    public boolean onMenuItemClick(MenuItem item) {
        SmsAction.sendToContact(owner.activity.getSupportFragmentManager(), contact);
        return true;
    }
}

/*
 * SMS action for a call log row linked to a contact. The build-time singleMode flag decides
 * between messaging the whole contact through SmsAction.sendToContact and sending to only this
 * entry's number.
 */
package com.brarilia.phonebook;

import android.view.MenuItem;

import com.brarilia.phonebook.sort.Contact;
import com.brarilia.phonebook.sort.CallLogEntry;
import com.brarilia.phonebook.dialogs.SmsAction;

class ContactSmsListener implements MenuItem.OnMenuItemClickListener {
    final CallLogContextMenu owner;
    final boolean singleMode;
    final Contact contact;
    final CallLogEntry entry;
    ContactSmsListener(CallLogContextMenu contextMenu, boolean singleMode, Contact contact, CallLogEntry entry) {
        owner = contextMenu;
        this.singleMode = singleMode;
        this.contact = contact;
        this.entry = entry;
    }
    public boolean onMenuItemClick(MenuItem item) {
        // singleMode was true only for lastMode 1 with no call-type filter, so grouped or filtered
        // views message just this call's number.
        if (singleMode) {
            SmsAction.sendToContact(owner.activity.getSupportFragmentManager(), contact);
        } else {
            entry.sendSms(owner.activity);
        }
        return true;
    }
}

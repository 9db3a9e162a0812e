/*
 * Appointment action for a call log row without a contact. With no name to use, it passes the
 * entry's raw title to DialActivity.addCalendarEvent both as the label and as the number.
 */
package com.brarilia.phonebook;

import android.view.MenuItem;

import com.brarilia.phonebook.sort.CallLogEntry;

class NumberAppointmentListener implements MenuItem.OnMenuItemClickListener {
    final CallLogContextMenu owner;
    final CallLogEntry entry;
    NumberAppointmentListener(CallLogContextMenu contextMenu, CallLogEntry entry) {
        owner = contextMenu;
        this.entry = entry;
    }
    public boolean onMenuItemClick(MenuItem item) {
        DialActivity.addCalendarEvent(owner.activity, entry.title, entry.title);
        return true;
    }
}

/*
 * Appointment action for a call log row with a contact. It passes the header label computed by the
 * menu, which is the contact's display name, plus the entry's raw title, to
 * DialActivity.addCalendarEvent.
 */
package com.brarilia.phonebook;

import android.view.MenuItem;

import com.brarilia.phonebook.sort.CallLogEntry;

class LabelAppointmentListener implements MenuItem.OnMenuItemClickListener {
    final CallLogContextMenu owner;
    final String label;
    final CallLogEntry entry;
    LabelAppointmentListener(CallLogContextMenu contextMenu, String label, CallLogEntry entry) {
        owner = contextMenu;
        this.label = label;
        this.entry = entry;

    }
    public boolean onMenuItemClick(MenuItem item) {
        DialActivity.addCalendarEvent(owner.activity, label, entry.title);
        return true;
    }
}

/*
 * Menu action added for every call log row. On click it starts the entry's asynchronous deletion
 * of its own log record and returns true at once, without waiting for the deletion.
 */
package com.brarilia.phonebook;

import android.view.MenuItem;

import com.brarilia.phonebook.sort.CallLogEntry;

class DeleteCallLogListener implements MenuItem.OnMenuItemClickListener {
    final CallLogContextMenu owner;
    final CallLogEntry entry;
    DeleteCallLogListener(CallLogContextMenu contextMenu, CallLogEntry entry) {
        owner = contextMenu;
        this.entry = entry;
    }
    public boolean onMenuItemClick(MenuItem item) {
        entry.deleteAsync();
        return true;
    }
}

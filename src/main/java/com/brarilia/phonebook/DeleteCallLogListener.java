package com.brarilia.phonebook;

import android.view.MenuItem;

import com.brarilia.phonebook.sort.Group;

/**
 * Deletes this one call log entry through deleteAsync, with no confirmation step.
 */
class DeleteCallLogListener implements MenuItem.OnMenuItemClickListener {
    final CallLogContextMenu owner;
    final Group entry;
    DeleteCallLogListener(CallLogContextMenu contextMenu, Group entry) {
        owner = contextMenu;
        this.entry = entry;
    }
    public boolean onMenuItemClick(MenuItem item) {
        entry.deleteAsync();
        return true;
    }
}

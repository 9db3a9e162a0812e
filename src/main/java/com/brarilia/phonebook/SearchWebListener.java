/*
 * Web search action for a call log row with no contact and a known number. On click it hands the
 * entry's raw title and the menu's activity to PhoneUtils.searchWeb.
 */
package com.brarilia.phonebook;

import android.view.MenuItem;

import com.brarilia.phonebook.sort.CallLogEntry;
import com.brarilia.phonebook.dialer.PhoneUtils;

class SearchWebListener implements MenuItem.OnMenuItemClickListener {
    final CallLogContextMenu owner;
    final CallLogEntry entry;
    SearchWebListener(CallLogContextMenu contextMenu, CallLogEntry entry) {
        owner = contextMenu;
        this.entry = entry;
    }
    public boolean onMenuItemClick(MenuItem item) {
        PhoneUtils.searchWeb(owner.activity, entry.title);
        return true;
    }
}

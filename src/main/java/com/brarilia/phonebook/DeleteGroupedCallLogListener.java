/*
 * Menu action for grouped call log deletion. The click deletes nothing; it only opens a
 * confirmation dialog titled with the menu label, whose message embeds groupName.
 * DeleteGroupedConfirmListener later reads owner, contact and entry back from this object, which
 * is why those fields stay package-visible.
 */
package com.brarilia.phonebook;

import android.view.MenuItem;

import com.brarilia.phonebook.sort.Contact;
import com.brarilia.phonebook.sort.CallLogEntry;
import com.brarilia.phonebook.dialogs.DialogHelper;

class DeleteGroupedCallLogListener implements MenuItem.OnMenuItemClickListener {
    final CallLogContextMenu owner;
    final String groupName;
    final Contact contact;
    final CallLogEntry entry;
    DeleteGroupedCallLogListener(CallLogContextMenu contextMenu, String groupName, Contact contact, CallLogEntry entry) {
        owner = contextMenu;
        this.groupName = groupName;
        this.contact = contact;
        this.entry = entry;
    }
    public boolean onMenuItemClick(MenuItem item) {
        // The fifth argument is null. The confirm listener gets this object, so the deletion uses
        // the contact and entry captured when the menu was built.
        DialogHelper.showConfirmDialog(owner.activity.getSupportFragmentManager(), owner.activity.getString(R.string.menu_delete_grouped_call_log), 
                owner.activity.getString(R.string.message_delete_grouped_call_log_arg, groupName),
                owner.activity.getString(android.R.string.ok),
                owner.activity.getString(android.R.string.cancel), 
                null, new DeleteGroupedConfirmListener(this));
        return true;
    }
}

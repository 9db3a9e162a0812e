/*
 * Holds a number string given by CallLogContextMenu and, on click, sends it as plain text through
 * the system share chooser, started from the menu's activity.
 */
package com.brarilia.phonebook;

import android.content.Intent;
import android.view.MenuItem;

/**
 * Context-menu action that shares a number as plain text.
 */
class NumberShareListener implements MenuItem.OnMenuItemClickListener {
    final CallLogContextMenu owner;
    final String number;
    NumberShareListener(CallLogContextMenu contextMenu, String text) {
        owner = contextMenu;
        number = text;
    }
    public boolean onMenuItemClick(MenuItem item) {
        owner.activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, number), null));
        // Returning true tells the menu the click is consumed.
        return true;
    }
}

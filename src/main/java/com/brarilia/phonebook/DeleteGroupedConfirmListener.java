/*
 * Runs the grouped call log deletion once the confirmation dialog is answered. What gets deleted
 * depends on the captured contact and on the activity's lastMode as it is at click time.
 */
package com.brarilia.phonebook;

import android.app.AlertDialog;
import android.content.DialogInterface;

class DeleteGroupedConfirmListener implements DialogInterface.OnClickListener {

    final DeleteGroupedCallLogListener parent;
    DeleteGroupedConfirmListener(DeleteGroupedCallLogListener parent) {
        this.parent = parent;
    }
    
    public void onClick(DialogInterface dialog, int which) {

        // BUTTON1 has the same value as BUTTON_POSITIVE. Any other button does nothing.
        if (which == AlertDialog.BUTTON1) {
            // With no contact, every call of this number goes. With a contact, lastMode 1 deletes
            // all of the contact's calls, lastMode 2 only this number's calls, and any other mode
            // deletes nothing.
            if (parent.contact == null) {
                parent.entry.deleteAllCallsOfNumber();
            }
            else if (parent.owner.activity.lastMode == 1) {
                parent.contact.deleteAllCalls();
            } else if (parent.owner.activity.lastMode == 2) {
                parent.entry.deleteAllCallsOfNumber();
           }
        }
        
    } 
}

/*
 * Loads call-log rows for the activity's list in a background job and installs them when it ends.
 * doInBackground delegates to runInBackground, which queries AppRepository by mode and sorts the
 * rows with DescendingComparator when the activity's lastReverseCallLog is set. onResult passes
 * the list to applyList, which writes activity.items and notifies listAdapter. It then uses the
 * one-shot needsRefresh flag to scroll once, to the last row for reversed lists and to row 0
 * otherwise.
 */
package com.brarilia.phonebook;

import android.text.TextUtils;
import android.widget.RelativeLayout;

import com.brarilia.phonebook.dialer.AsyncJob;
import com.brarilia.phonebook.dialer.CompatHelper;
import com.brarilia.phonebook.sort.AppRepository;
import com.brarilia.phonebook.sort.CallLogEntry;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Loads the call-log rows in the background and hands them to the activity. Mode 0 loads all
 * calls merged as contactId (the merge setting) says; any other mode loads the calls of that type.
 */
class ContactListLoader extends AsyncJob {
    final DialActivity activity;
    final int contactId;
    final int mode;

    /**
     * The parameter order is mode then contactId, the reverse of the field order; both are ints,
     * so swapped arguments at a call site still compile.
     */
    ContactListLoader(DialActivity activity, int mode, int contactId) {
        this.activity = activity;
        this.mode = mode;
        this.contactId = contactId;
    }

    protected ArrayList<CallLogEntry> runInBackground() {
        ArrayList<CallLogEntry> calls;
        if (this.mode == 0) {
            calls = AppRepository.getInstance().loadForContact(this.contactId, this);
        } else {
            calls = AppRepository.getInstance().loadForMode(this.mode, this);
        }
        // A null result from the repository passes through unsorted, and applyList then ignores
        // it.
        if (!this.activity.lastReverseCallLog || calls == null) {
            return calls;
        }
        Collections.sort(calls, new DescendingComparator(this));
        return calls;
    }

    @Override
    protected void onResult(Object result) {
        applyList((ArrayList) result);
    }

    protected void applyList(ArrayList<CallLogEntry> list) {
        // A null list, or any text in the activity's pendingNumber, drops this result, so items,
        // adapter and scroll position stay as they were.
        if (list != null && TextUtils.isEmpty(this.activity.pendingNumber)) {
            // In portrait, with no digits typed and mode 0, the list's BELOW rule is cleared, which
            // removes that anchor from the list.
            if (!this.activity.landscape && this.activity.digitInput.getText().length() == 0 && this.mode == 0) {
                ((RelativeLayout.LayoutParams) this.activity.contactList.getLayoutParams()).addRule(RelativeLayout.BELOW, 0);
            }
            this.activity.items = list;
            if (this.activity.lastReverseCallLog) {
                // Without window focus the last row is selected at once, before the adapter is
                // notified; with focus the same scroll is posted afterwards as ScrollToEndTask.
                // Either path clears needsRefresh, so only the first non-empty load after the flag
                // is set moves the list.
                if (!this.activity.windowFocused && this.activity.items.size() > 0 && this.activity.needsRefresh) {
                    this.activity.needsRefresh = false;
                    CompatHelper.endFling(this.activity.contactList);
                    this.activity.contactList.setSelection(this.activity.items.size() - 1);
                }
                this.activity.listAdapter.notifyDataSetChanged();
                if (!this.activity.windowFocused || this.activity.items.size() <= 0 || !this.activity.needsRefresh) {
                    return;
                }
                this.activity.needsRefresh = false;
                this.activity.contactList.post(new ScrollToEndTask(this));
                return;
            }
            this.activity.listAdapter.notifyDataSetChanged();
            if (this.activity.items.size() > 0 && this.activity.needsRefresh) {
                this.activity.needsRefresh = false;
                this.activity.contactList.post(new ScrollToStartTask(this));
            }
        }
    }

    @Override
    protected Object doInBackground() {
        return runInBackground();
    }
}

/*
 * Posted by applyList for reversed lists: calls CompatHelper.endFling on the list, then selects
 * its last row using the list's count when the task runs.
 */
package com.brarilia.phonebook;

import com.brarilia.phonebook.dialer.CompatHelper;

class ScrollToEndTask implements Runnable {
    final ContactListLoader loader;

    ScrollToEndTask(ContactListLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        CompatHelper.endFling(this.loader.activity.contactList);
        this.loader.activity.contactList.setSelection(this.loader.activity.contactList.getCount() - 1);
    }
}

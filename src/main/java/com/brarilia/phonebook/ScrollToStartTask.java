/*
 * Posted by applyList for normal-order lists: calls CompatHelper.endFling on the list, then
 * selects row 0.
 */
package com.brarilia.phonebook;

import com.brarilia.phonebook.dialer.CompatHelper;

class ScrollToStartTask implements Runnable {
    final ContactListLoader loader;

    ScrollToStartTask(ContactListLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        CompatHelper.endFling(this.loader.activity.contactList);
        this.loader.activity.contactList.setSelection(0);
    }
}

/*
 * The tab is switched first, then the fragment is looked up by the same tag; the instanceof and
 * null checks skip the search box when that fragment or its list holder is absent.
 */
package com.brarilia.phonebook;

import com.brarilia.phonebook.ui.PageFragment;

/**
 * Switches to the contacts tab and opens its search box.
 */
class SearchRunnable implements Runnable {

	final ContactsTabActivity activity;

	SearchRunnable(ContactsTabActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.tabHost.setCurrentTabByTag("contacts");
		PageFragment fragment = activity.findFragmentByTag("contacts");
		if (fragment instanceof ContactsFragment) {
			ContactsListHolder holder = ((ContactsFragment) fragment).listHolder;
			if (holder != null) {
				holder.searchBar.show();
			}
		}
	}
}

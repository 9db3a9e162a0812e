/*
 * Turns presses on the pseudo-tabs into actions and mirrors real tab changes onto the pager.
 */
package com.brarilia.phonebook;

import android.widget.TabHost;

/**
 * Keeps the pager on the chosen content tab. The landscape dialer and search tabs act like the
 * dialpad and search buttons and then return to the last content tab.
 */
class TabChangeListener implements TabHost.OnTabChangeListener {

	final ContactsTabActivity activity;
	/**
	 * Index of the last content tab; it is -1 until one is chosen, and tab 1 is used then.
	 */
	int lastTab = -1;

	TabChangeListener(ContactsTabActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTabChanged(String tag) {
		if ("show_dialpad".equals(tag) || "search".equals(tag)) {
			// Switching back fires this listener again for that content tab, which records it and
			// moves the pager; for example, from tab 2, tapping search returns to 2 and then opens
			// search.
			activity.tabHost.setCurrentTab(lastTab < 0 ? 1 : lastTab);
			if ("show_dialpad".equals(tag)) {
				activity.dialpadButton.performClick();
			} else {
				activity.showSearchDelayed(0);
			}
		} else {
			lastTab = activity.tabHost.getCurrentTab();
			activity.pager.setCurrentItem(lastTab);
		}
	}
}

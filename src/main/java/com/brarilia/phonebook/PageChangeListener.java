/*
 * Maps a pager position straight to a tab index, so the page order in TabPagerAdapter must match
 * the tab order one to one.
 */
package com.brarilia.phonebook;

import com.brarilia.phonebook.ui.MyViewPager;

/**
 * A swipe to another page selects its tab.
 */
class PageChangeListener implements MyViewPager.OnPageChangeListener {

	final ContactsTabActivity activity;

	PageChangeListener(ContactsTabActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		activity.tabHost.setCurrentTab(position);
	}
}

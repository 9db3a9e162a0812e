/*
 * Creates a fresh fragment on each getItem call; positions 0 and 1 are matched explicitly, and
 * every other position gets the favorites page.
 */
package com.brarilia.phonebook;

import android.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.brarilia.phonebook.ui.MyViewPager;

/**
 * The three pages of the contacts screen, in the order of its tabs: groups, contacts, favorites.
 */
class TabPagerAdapter extends MyViewPager.Adapter {

	TabPagerAdapter(ContactsTabActivity activity, FragmentManager fragmentManager) {
		super(fragmentManager);
	}

	@Override
	public int getCount() {
		// Must equal the number of content tabs, because the page and tab listeners map positions
		// and tab indexes one to one.
		return 3;
	}

	@Override
	public Fragment getItem(int position) {
		if (position == 0) {
			return new GroupsFragment();
		} else if (position == 1) {
			return new ContactsFragment();
		}
		return new FavoritesFragment();
	}
}

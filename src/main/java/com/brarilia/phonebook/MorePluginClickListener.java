/*
 * Opens the app market with a fixed search string from the "more plugins" row via
 * ActivityThemer.openMarket, and marks the click handled.
 */
package com.brarilia.phonebook;

import android.preference.Preference;

import com.brarilia.phonebook.dialer.ActivityThemer;

class MorePluginClickListener implements Preference.OnPreferenceClickListener
{

	final PluginListTask	outer;


	MorePluginClickListener(PluginListTask outer)
	{
		this.outer = outer;
	}

	@Override
	public boolean onPreferenceClick(Preference preference)
	{
		ActivityThemer.openMarket(outer.activity, "pub:Example+Developer", true);
		return true;
	}
}

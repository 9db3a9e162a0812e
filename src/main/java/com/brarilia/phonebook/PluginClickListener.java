package com.brarilia.phonebook;

import android.preference.Preference;

import com.brarilia.phonebook.dialer.Plugin;

class PluginClickListener implements Preference.OnPreferenceClickListener
{

	final PluginListTask	outer;
	final Plugin			plugin;


	PluginClickListener(PluginListTask outer, Plugin plugin)
	{
		this.outer = outer;
		this.plugin = plugin;
	}

	@Override
	public boolean onPreferenceClick(Preference preference)
	{
		// The click counts as handled even when the launch fails: otherwise the framework starts
		// the row's empty intent.
		plugin.launch(outer.activity);
		return true;
	}
}

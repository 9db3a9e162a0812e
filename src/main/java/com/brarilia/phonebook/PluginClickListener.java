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
		// The plugin's launch result becomes the return value, which tells the framework whether
		// the click was handled.
		return plugin.launch(outer.activity);
	}
}

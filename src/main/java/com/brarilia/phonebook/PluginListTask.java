/*
 * Loads the plugin list in the background, then replaces the activity's preference screen with one
 * built from it. The new screen has one row per plugin, taking its title, summary and order from
 * the plugin, plus a final row that opens the market for more. Each row carries an empty Intent
 * and a click listener that does the actual work. A null list leaves the current screen in place.
 */
package com.brarilia.phonebook;

import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import com.brarilia.phonebook.dialer.AsyncJob;
import com.brarilia.phonebook.dialer.Plugin;

import java.util.Iterator;
import java.util.List;

class PluginListTask extends AsyncJob
{

	final PrefActivity	activity;


	PluginListTask(PrefActivity activity)
	{
		super();
		this.activity = activity;
	}

	protected List runInBackground()
	{
		return Plugin.loadPlugins();
	}

	@Override
	protected void onResult(Object result)
	{
		showPlugins((List) result);
	}

	protected void showPlugins(List plugins)
	{
		if (plugins != null)
		{
			final PreferenceManager preferenceManager = activity.getPreferenceManager();
			final PreferenceScreen preferenceScreen = preferenceManager.createPreferenceScreen(activity);
			preferenceScreen.setTitle(R.string.pref_title_plugin);
			for (final Iterator iterator = plugins.iterator(); iterator.hasNext();)
			{
				final Plugin p = (Plugin) iterator.next();
				final Preference preference = new Preference(activity);
				preference.setTitle(p.getTitle());
				preference.setSummary(p.getSummary());
				// Rows are placed by each plugin's own order value, not by the order in which
				// plugins were loaded.
				preference.setOrder(p.getOrder());
				preference.setIntent(new Intent());
				preference.setOnPreferenceClickListener(new PluginClickListener(this, p));
				preferenceScreen.addPreference(preference);
			}

			final Preference preference = new Preference(activity);
			preference.setTitle(R.string.pref_title_more_plugin);
			preference.setIntent(new Intent());
			preference.setOnPreferenceClickListener(new MorePluginClickListener(this));
			// Put the "more plugins" entry in its own category when plugins are listed above it
			if (preferenceScreen.getPreferenceCount() > 0)
			{
				final PreferenceCategory category = new PreferenceCategory(activity);
				category.setTitle(" ");
				category.setOrder(999);
				preferenceScreen.addPreference(category);
				category.addPreference(preference);
			}
			else
			{
				// With no plugins, the more row is the screen's only entry.
				preferenceScreen.addPreference(preference);
			}
			activity.setPreferenceScreen(preferenceScreen);
		}
	}

	@Override
	protected Object doInBackground()
	{
		return runInBackground();
	}
}

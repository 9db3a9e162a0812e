/*
 * Job that fetches the theme list from ThemeManager in doInBackground, then in onResult replaces
 * the activity's list contents and notifies its adapter.
 */
package com.brarilia.phonebook;

import com.brarilia.phonebook.dialer.AsyncJob;
import com.brarilia.phonebook.ui.ThemeManager;

import java.util.List;

class ThemeLoaderTask extends AsyncJob {
	
	final ThemeSelectActivity activity;
	
	ThemeLoaderTask(ThemeSelectActivity activity) {
		this.activity = activity;
	}
	
	protected List runInBackground() {
		return ThemeManager.getInstance().getThemes();
	}

	@Override
	protected void onResult(Object result) {
		applyThemes((List) result);
	}

	@Override
	protected Object doInBackground() {
		return runInBackground();
	}

	protected void applyThemes(List themes) {
		// A null result leaves the current list and adapter untouched.
		if (themes != null) {
			activity.themes.clear();
			activity.themes.addAll(themes);
			activity.adapter.notifyDataSetChanged();
		}
	}
}

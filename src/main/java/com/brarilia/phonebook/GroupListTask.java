/*
 * Builds a preference category's contact-group rows in the background. The constructor snapshots
 * the group order, the set of enabled accounts and the group keys for toGroups. doInBackground
 * then filters the contacts, groups them and sorts the groups. onResult replaces the category's
 * rows with one checkable photo preference per group. Each row's checked state comes from the
 * activity's disabledFilters, and toggling a row edits that set through GroupToggleListener.
 */
package com.brarilia.phonebook;

import android.preference.PreferenceCategory;

import com.brarilia.phonebook.dialer.AppSettings;
import com.brarilia.phonebook.dialer.AsyncJob;
import com.brarilia.phonebook.sort.Account;
import com.brarilia.phonebook.sort.AppRepository;
import com.brarilia.phonebook.sort.ContactFilter;
import com.brarilia.phonebook.sort.ContactGroup;
import com.brarilia.phonebook.ui.GroupPhotoPreference;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

class GroupListTask extends AsyncJob
{

	final PrefActivity				activity;
	final PreferenceCategory		category;
	Map								groupNames;
	boolean							showHidden;
	Set								visibleSet;
	Set								hiddenSet;


	GroupListTask(PrefActivity activity, boolean showHidden, PreferenceCategory category)
	{
		super();
		groupNames = AppSettings.getInstance().getGroupSort();
		this.activity = activity;
		this.category = category;
		this.showHidden = showHidden;
		// Restrict to the enabled accounts only when some account is disabled
		final Set accounts = Account.getAll();
		// With accounts {A, B} and disabled {B}, accounts becomes {A}. With no disabled account
		// present, removeAll returns false and no account filter is applied.
		if (accounts.removeAll(activity.disabledAccounts))
		{
			hiddenSet = accounts;
		}
		else
		{
			hiddenSet = null;
		}
		visibleSet = AppSettings.getInstance().getHiddenGroups();
		// The ungrouped marker key is removed from the set before the set is passed to toGroups.
		visibleSet.remove("__vg_ungrouped__");
	}

	protected List runInBackground()
	{
		final ContactFilter filter = new ContactFilter();
		// Boolean.TRUE requires a phone number. null puts no constraint on it.
		filter.onlyWithNumber = showHidden ? Boolean.valueOf(true) : null;
		filter.accounts = hiddenSet;
		final Collection contacts = AppRepository.getInstance().filterContacts(filter, this);
		final List groups = AppRepository.getInstance().toGroups(contacts, visibleSet, this);
		AppRepository.getInstance().sortGroups(groups, groupNames);
		return groups;
	}

	@Override
	protected void onResult(Object result)
	{
		showGroups((List) result);
	}

	protected void showGroups(List groups)
	{
		// A null result leaves the current rows untouched. Otherwise every row is removed and
		// rebuilt.
		if (groups != null)
		{
			category.removeAll();
			for (final Iterator iterator = groups.iterator(); iterator.hasNext();)
			{
				final ContactGroup group = (ContactGroup) iterator.next();
				final GroupPhotoPreference preference = new GroupPhotoPreference(activity, true);
				preference.setPhotoProvider(new GroupIconProvider(this, group.members));
				preference.setTitle(group.info.title);
				// The summary shows the member count, for example "3" for a group of three
				// contacts.
				preference.setSummary(String.valueOf(group.members.size()));
				// A row starts checked unless its group's sortKey is in disabledFilters.
				preference.setChecked(!activity.disabledFilters.contains(group.info.sortKey));
				category.addPreference(preference);
				preference.setOnPreferenceChangeListener(new GroupToggleListener(this, group));
			}

		}
	}

	@Override
	protected Object doInBackground()
	{
		return runInBackground();
	}
}

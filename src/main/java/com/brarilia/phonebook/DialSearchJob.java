/*
 * Runs one dialer search in the background, using the digits and settings captured when the job is
 * built. runInBackground gathers name matches, contact numbers and call-log numbers from
 * AppRepository and passes the job itself to each repository call. onResult installs the rows in
 * DialActivity and refreshes its adapter only while the same digits are still pending.
 */
package com.brarilia.phonebook;

import android.telephony.PhoneNumberUtils;

import com.brarilia.phonebook.dialer.AsyncJob;
import com.brarilia.phonebook.sort.AppRepository;
import com.brarilia.phonebook.sort.Contact;
import com.brarilia.phonebook.sort.ContactEntry;
import com.brarilia.phonebook.sort.ContactFilter;
import com.brarilia.phonebook.sort.CallLogEntry;
import com.brarilia.phonebook.sort.ListEntry;
import com.brarilia.phonebook.sort.PhoneField;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

/**
 * Searches for the typed digits in the background. The rows are, in this order: contacts whose
 * name matches the digits as keypad letters, contact numbers that contain the digits, call-log
 * numbers of no contact that contain them, and the three actions for the typed number (0 call,
 * 1 message, 2 add to contacts).
 */
class DialSearchJob extends AsyncJob
{
	final DialActivity activity;
	/**
	 * Compared with pendingNumber in onResult so that results for older digits are dropped.
	 */
	final String digits;
	final ContactFilter filter;
	final String searchOption;
	final int filterSort;
	final int mergeBy;
	final int additionalFields;
	final boolean lastNameFirst;
	final boolean matchMiddle;

	DialSearchJob(DialActivity activity, String digits, ContactFilter filter, String searchOption, int filterSort,
			int mergeBy, int additionalFields, boolean lastNameFirst, boolean matchMiddle)
	{
		this.activity = activity;
		this.digits = digits;
		this.filter = filter;
		this.searchOption = searchOption;
		this.filterSort = filterSort;
		this.mergeBy = mergeBy;
		this.additionalFields = additionalFields;
		this.lastNameFirst = lastNameFirst;
		this.matchMiddle = matchMiddle;
	}

	protected ArrayList runInBackground()
	{
		ArrayList rows = new ArrayList();
		// The filtered contacts feed both the name search and the number scan, so both honour the
		// same filter.
		Collection contacts = AppRepository.getInstance().filterContacts(filter, this);

		ArrayList nameMatches = AppRepository.getInstance().searchContacts(contacts, digits, lastNameFirst, searchOption,
				filterSort, additionalFields, matchMiddle, this);
		for(Object o : nameMatches)
		{
			// Contacts found by a number have no name segments; their numbers follow as rows of
			// their own, with the digits highlighted.
			ContactEntry entry = (ContactEntry)o;
			if(entry.segments != null)
			{
				rows.add(new ListEntry(entry.contact, entry.segments));
			}
		}

		// Holds the stripped numbers already added. A number shared by two contacts, or by a
		// contact and the call log, therefore appears only once, and the first contact scanned
		// keeps it.
		HashSet<String> numbers = new HashSet<String>();
		for(Object o : contacts)
		{
			for(PhoneField phone : ((Contact)o).getDataOfType(PhoneField.class))
			{
				String number = PhoneNumberUtils.stripSeparators(phone.number);
				// Example: digits "555" match "0155 5123", which strips to "01555123". contains is
				// a plain substring test, so a match may start anywhere in the number.
				if(number.contains(digits) && numbers.add(number))
				{
					rows.add(new ListEntry(phone, null));
				}
			}
		}

		// If the call-log load returns null, only contact rows and the actions are returned.
		ArrayList<CallLogEntry> calls = AppRepository.getInstance().loadForContact(mergeBy, this);
		if(calls != null)
		{
			for(CallLogEntry group : calls)
			{
				String number = PhoneNumberUtils.stripSeparators(group.title);
				// Only numbers with no contact are taken from the call log, since contact numbers
				// come from the scan above.
				if(group.getContact() == null && number.contains(digits) && numbers.add(number))
				{
					rows.add(new ListEntry(group, null));
				}
			}
		}

		// The three action rows always end the list, even when nothing matched.
		rows.add(Integer.valueOf(0));
		rows.add(Integer.valueOf(1));
		rows.add(Integer.valueOf(2));
		return rows;
	}

	@Override
	protected void onResult(Object result)
	{
		// Results for digits that are no longer typed are dropped, as are cancelled searches.
		if(result != null && digits.equals(activity.pendingNumber))
		{
			activity.items = (ArrayList)result;
			activity.listAdapter.notifyDataSetChanged();
			if(activity.needsRefresh)
			{
				activity.needsRefresh = false;
				// needsRefresh, which is set when the digits change, scrolls the list to the top
				// once for the first result of new digits.
				activity.contactList.setSelection(0);
			}
		}
	}

	@Override
	protected Object doInBackground()
	{
		return runInBackground();
	}
}

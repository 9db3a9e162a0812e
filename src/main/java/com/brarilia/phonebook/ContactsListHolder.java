/*
 * Inflates the contacts page and connects it to the fragment's data. The constructor builds the
 * views and fills the adapter from fragment.selectedItems, so the rows appear without waiting for
 * a reload. It also hooks the fragment's observer to the search text. refresh re-applies the
 * settings after they change, onPause hides the keyboard, and addContact opens the system editor.
 */
package com.brarilia.phonebook;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.brarilia.phonebook.dialer.AppSettings;
import com.brarilia.phonebook.ui.ContactsListAdapter;
import com.brarilia.phonebook.ui.ListHolder;
import com.brarilia.phonebook.ui.SearchBox;
import com.brarilia.phonebook.ui.SeekListView;

/**
 * The views of the contacts page: the search box over the contact list with its letter bar.
 */
class ContactsListHolder extends ListHolder {

	final ContactsFragment fragment;
	final View rootView;
	final SearchBox searchBar;
	final SeekListView listContainer;
	/**
	 * Holds the same object as listContainer.
	 */
	final SeekListView contactList;
	final ContactsListAdapter adapter;

	ContactsListHolder(ContactsFragment fragment, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.fragment = fragment;
		rootView = inflater.inflate(R.layout.contacts_list, container, false);
		searchBar = rootView.findViewById(R.id.search_box);
		listContainer = rootView.findViewById(R.id.list);
		contactList = listContainer;

		adapter = new ContactsListAdapter(true);
		// Settings are read before items are set, so the first rows are drawn with current
		// preferences.
		adapter.refreshSettings();
		// The rows loaded before the view was (re)created are shown at once.
		adapter.setItems(fragment.selectedItems);
		listContainer.getListView().setAdapter(adapter);
		// Item clicks and the context menu are handled by listeners that the adapter owns.
		listContainer.getListView().setOnItemClickListener(adapter.itemClickListener);
		listContainer.getListView().setOnCreateContextMenuListener(adapter.contextMenuListener);
		// The letter bar's sort key follows the T9 language setting.
		listContainer.setSortKey(AppSettings.getInstance().getT9Lang());

		// The fragment's observer receives every edit of the search text.
		searchBar.getEditText().addTextChangedListener(fragment.observer);
		// A saved state takes priority over the fragment's field. On a configuration change the
		// bundle's "search_visible" decides; on a fresh creation without a bundle the fragment's
		// searchWasVisible decides.
		boolean searchVisible = savedInstanceState != null
				? savedInstanceState.getBoolean("search_visible") : fragment.searchWasVisible;
		if (searchVisible) {
			searchBar.show();
		}
	}

	/**
	 * Reloads the adapter settings, refreshes the letter bar, and redraws the visible rows without
	 * reloading data.
	 */
	void refresh() {
		adapter.refreshSettings();
		listContainer.refresh();
		listContainer.getListView().invalidateViews();
	}

	void onPause() {
		// The soft keyboard of the search box does not stay up over another screen.
		InputMethodManager imm = (InputMethodManager) rootView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchBar.getEditText().getWindowToken(), 0);
	}

	/**
	 * Exceptions from starting the editor are swallowed, so the call does nothing when no editor
	 * app exists.
	 */
	void addContact() {
		try {
			fragment.startActivity(new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI));
		} catch (Exception e) {
		}
	}
}

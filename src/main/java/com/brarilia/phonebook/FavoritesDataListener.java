/*
 * Reloads the Favorites page whenever the contact loader reports a change; FavoritesFragment adds
 * this listener in onStart and removes it in onStop.
 */
package com.brarilia.phonebook;

import android.net.Uri;

import com.brarilia.phonebook.sort.ContactChangeListener;

class FavoritesDataListener extends ContactChangeListener {

	final FavoritesFragment fragment;

	FavoritesDataListener(FavoritesFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected void onUriChanged(Uri uri) {
		// Starring or unstarring a contact anywhere reloads the page.
		fragment.reloadData();
	}

}

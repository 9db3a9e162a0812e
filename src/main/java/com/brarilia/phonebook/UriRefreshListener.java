/*
 * Calls the activity's refreshCallLog(false) on every URI change it is told of, whatever the URI.
 */
package com.brarilia.phonebook;

import android.net.Uri;

import com.brarilia.phonebook.sort.ContactChangeListener;

class UriRefreshListener extends ContactChangeListener {
    final DialActivity activity;

    UriRefreshListener(DialActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    protected void onUriChanged(Uri uri) {
        this.activity.refreshCallLog(false);
    }
}

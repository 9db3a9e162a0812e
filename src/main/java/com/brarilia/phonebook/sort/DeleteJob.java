/*
 * Runs provider deletes on an AsyncJob queue and reports nothing back.
 */
package com.brarilia.phonebook.sort;

import android.net.Uri;

import com.brarilia.phonebook.TheApp;
import com.brarilia.phonebook.dialer.AsyncJob;

/**
 * Deletes rows by _id off the main thread; a null id list deletes every row of the uri.
 */
class DeleteJob extends AsyncJob {

    final Uri uri;
    final long[] ids;

    DeleteJob(Uri uri, long[] ids) {
        this.uri = uri;
        this.ids = ids;
    }

    @Override
    protected Object doInBackground() {
        // One delete per id, with the id as a bound argument; an empty array deletes nothing.
        if (ids == null)
            TheApp.appContext.getContentResolver().delete(uri, null, null);
        else
            for (long id : ids)
                TheApp.appContext.getContentResolver().delete(uri, "_id=?", new String[] {String.valueOf(id)});
        return null;
    }

    @Override
    protected void onResult(Object result) {
    }
}

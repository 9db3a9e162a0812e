/*
 * Resolves a number to a place name on a worker thread through GeocoderLookup. Then, on the main
 * thread, it writes the result into the view, but only if the view's tag_job tag still names this
 * job.
 */
package com.brarilia.phonebook.dialer;

import android.text.TextUtils;
import android.widget.TextView;

import com.brarilia.phonebook.R;

/**
 * Looks up the place of a number through the geocoder in the background, then shows it, or the
 * default text when nothing was found.
 */
class LookupTextJob extends AsyncJob {

    final String number;
    final boolean displayOnNotFound;
    final TextView view;
    final String defaultText;

    LookupTextJob(String number, boolean displayOnNotFound, TextView view, String defaultText) {
        this.number = number;
        this.displayOnNotFound = displayOnNotFound;
        this.view = view;
        this.defaultText = defaultText;
    }

    @Override
    protected Object doInBackground() {
        // The result must be a String or null for the cast in onResult.
        return GeocoderLookup.getInstance().lookupAddress(number, false, displayOnNotFound);
    }

    @Override
    protected void onResult(Object result) {
        if (view.getTag(R.id.tag_job) != this)
            return;
        view.setTag(R.id.tag_job, null);
        // Null and empty both count as not found and show defaultText, so once the tag check
        // passes the view's text is always replaced.
        if (!TextUtils.isEmpty((String) result))
            view.setText((String) result);
        else
            view.setText(defaultText);
    }
}

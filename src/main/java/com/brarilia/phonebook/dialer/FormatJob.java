/*
 * Builds the AsYouTypeFormatter for a PhoneNumberFormatter's country off the main thread through
 * TheApp.phoneNumberUtil, and stores it in that watcher's formatter field when the result is
 * delivered.
 */
package com.brarilia.phonebook.dialer;

import com.brarilia.phonebook.TheApp;

import com.google.i18n.phonenumbers.AsYouTypeFormatter;

class FormatJob extends AsyncJob {

    final PhoneNumberFormatter watcher;

    FormatJob(PhoneNumberFormatter watcher) {
        this.watcher = watcher;
    }

    protected AsYouTypeFormatter loadFormatter() {
        return TheApp.phoneNumberUtil.getAsYouTypeFormatter(watcher.country);
    }

    protected void setFormatter(AsYouTypeFormatter formatter) {
        watcher.formatter = formatter;
    }

    @Override
    protected void onResult(Object result) {
        // A null result leaves the watcher without a formatter.
        setFormatter((AsYouTypeFormatter) result);
    }

    @Override
    protected Object doInBackground() {
        return loadFormatter();
    }
}

package com.brarilia.phonebook.dialer;

import com.brarilia.phonebook.TheApp;

import b.a.a_2;

class FormatJob extends AsyncJob {

    final PhoneNumberFormatter watcher;

    FormatJob(PhoneNumberFormatter watcher) {
        this.watcher = watcher;
    }

    protected a_2 loadFormatter() {
        return TheApp.regionDatabase.j(watcher.country);
    }

    protected void setFormatter(a_2 formatter) {
        watcher.formatter = formatter;
    }

    /**
     * Runs on the main thread. A null result leaves the watcher inactive.
     */
    @Override
    protected void onResult(Object result) {
        setFormatter((a_2) result);
    }

    @Override
    protected Object doInBackground() {
        return loadFormatter();
    }
}

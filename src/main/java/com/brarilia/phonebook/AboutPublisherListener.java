/*
 * Click handler for the about screen that opens a store search by publisher. It passes a fixed
 * query string and a true flag to ActivityThemer.openMarket.
 */
package com.brarilia.phonebook;

import android.view.View;

import com.brarilia.phonebook.dialer.ActivityThemer;

class AboutPublisherListener implements View.OnClickListener {
    final AboutActivity activity;
    AboutPublisherListener(AboutActivity activity) {
        this.activity = activity;
     }
    public void onClick(View v) {
        // Store search by publisher
        ActivityThemer.openMarket(activity, "pub:Sample+Studio", true);
    }
}

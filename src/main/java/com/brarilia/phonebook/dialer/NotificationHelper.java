package com.brarilia.phonebook.dialer;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;

import com.brarilia.phonebook.TheApp;

/**
 * The app's missed-call notification: cleared while the dialer is in front.
 */
public class NotificationHelper {

    static final int MISSED_CALL_NOTIFICATION_ID = 2;

    /**
     * True while the dialer is visible; no missed-call notification is wanted then.
     */
    static boolean dialerVisible;

    /**
     * The dialer came to the front: the missed calls count as seen.
     */
    public static void activityResumed(Activity activity) {
        dialerVisible = true;
        cancelNotifications();
        AppSettings.getInstance().updateLastClearMissedNotiTime();
    }

    public static void activityStopped(Activity activity) {
        dialerVisible = false;
    }

    public static void cancelNotifications() {
        NotificationManager nm = (NotificationManager) TheApp.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(MISSED_CALL_NOTIFICATION_ID);
    }
}

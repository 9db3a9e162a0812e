package com.brarilia.phonebook.dialer.launcher;

import android.content.Intent;

import com.brarilia.phonebook.TheApp;

/**
 * The launcher's count badge on the app icon.
 */
public class LauncherBadge {

    static final String ACTION_BADGE_COUNT_UPDATE = "android.intent.action.BADGE_COUNT_UPDATE";

    /**
     * True when an installed launcher takes badge-count broadcasts.
     */
    public static boolean isSupported() {
        return !TheApp.appContext.getPackageManager()
                .queryBroadcastReceivers(new Intent(ACTION_BADGE_COUNT_UPDATE), 0).isEmpty();
    }
}

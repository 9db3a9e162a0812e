/*
 * Sets the number on the app icon by broadcasting a badge-count intent that launchers may listen
 * for. isSupported asks the package manager whether any receiver is registered for that action.
 * Both read the context from TheApp.appContext, so it must be set before either is called.
 */
package com.brarilia.phonebook.dialer.launcher;

import android.content.Context;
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

    /**
     * Shows count on the icon of the app's launcher activity; 0 removes the badge.
     */
    public static void setCount(int count) {
        Context context = TheApp.appContext;
        Intent intent = new Intent(ACTION_BADGE_COUNT_UPDATE);
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", context.getPackageName());
        // The class name is that of the activity started by the package's launch intent, the one
        // whose icon carries the badge.
        intent.putExtra("badge_count_class_name", context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()).getComponent().getClassName());
        context.sendBroadcast(intent);
    }
}

/*
 * Tracks whether the dialer is on screen and keeps the missed-call notification and the launcher
 * badge in step with the call log. activityResumed and activityStopped must bracket the dialer's
 * visible time. Resuming cancels both and moves the last-clear time forward, and showMissedCalls
 * then uses that time as its lower bound. showMissedCalls recounts from the call log on each run,
 * so repeated runs replace the notification rather than add to it.
 */
package com.brarilia.phonebook.dialer;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.text.TextUtils;

import com.brarilia.phonebook.R;
import com.brarilia.phonebook.TheApp;
import com.brarilia.phonebook.dialer.launcher.LauncherBadge;

/**
 * The app's missed-call notification and the launcher badge: cleared while the dialer is in front.
 */
public class NotificationHelper {

    /**
     * A single fixed id, so each notify replaces the previous missed-call notification and cancel
     * removes it.
     */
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
        // Moving the clear time forward means calls missed before now no longer count toward the
        // badge or the notification.
        AppSettings.getInstance().updateLastClearMissedNotiTime();
    }

    public static void activityStopped(Activity activity) {
        dialerVisible = false;
    }

    public static void cancelNotifications() {
        NotificationManager nm = (NotificationManager) TheApp.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(MISSED_CALL_NOTIFICATION_ID);
        // The badge is reset only when the setting is on and the launcher supports badges;
        // otherwise it is left as it is.
        if (AppSettings.getInstance().isEnableBadgeCount() && LauncherBadge.isSupported())
            LauncherBadge.setCount(0);
    }

    /**
     * Counts the missed calls since the last clear on the launcher badge and, when the app replaces
     * the system's missed-call notifications, lists them in its own notification. The newest call's
     * number goes with the call-back and SMS actions.
     */
    public static void showMissedCalls() {
        Context context = TheApp.appContext;
        AppSettings settings = AppSettings.getInstance();
        // Selects the missed calls newer than the last clear, newest first; only the number and
        // cached-name columns are read, by index 0 and 1.
        Cursor c = context.getContentResolver().query(CallLog.Calls.CONTENT_URI,
                new String[]{CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME},
                CallLog.Calls.TYPE + "=? AND " + CallLog.Calls.DATE + ">?",
                new String[]{String.valueOf(CallLog.Calls.MISSED_TYPE), String.valueOf(settings.getLastClearMissedNotiTime())},
                CallLog.Calls.DATE + " DESC");
        // With no cursor, neither the badge nor the notification changes.
        if (c == null)
            return;
        int count = c.getCount();
        String number = null;
        StringBuilder text = new StringBuilder();
        while (c.moveToNext()) {
            // Only the first row's number is kept, which is the newest call because the rows are
            // sorted by date, descending.
            if (number == null)
                number = c.getString(0);
            if (text.length() > 0)
                text.append(", ");
            // Each caller is listed by cached name, or by number when the name is empty, in the
            // form "name, number, name"; a caller who rang twice appears twice.
            text.append(TextUtils.isEmpty(c.getString(1)) ? c.getString(0) : c.getString(1));
        }
        c.close();
        // The badge is updated even when the notification is skipped below, and it is set to zero
        // when there are no new missed calls.
        if (settings.isEnableBadgeCount() && LauncherBadge.isSupported())
            LauncherBadge.setCount(count);
        // No notification is posted when nothing was missed, when the dialer is on screen, or when
        // the app is not set to replace the system's notification; an existing notification is
        // left as it is.
        if (count == 0 || dialerVisible || !settings.isReplaceMissedCallNotifications())
            return;
        // A count above zero guarantees at least one row, so number comes from the newest call.
        Uri uri = Uri.fromParts("tel", number, null);
        PendingIntent deleted = broadcast(context, "com.brarilia.phonebook.MISSED_CALL_NOTIFICATION_DELETED", null);
        // The title uses the singular string for one call and otherwise the plural string,
        // formatted with the count. Tapping opens DialActivity, and auto-cancel removes the
        // notification on that tap.
        Notification notification = new Notification.Builder(context)
                .setSmallIcon(android.R.drawable.stat_notify_missed_call)
                .setContentTitle(count == 1 ? context.getString(R.string.notification_missed_call) : context.getString(R.string.notification_missed_calls, count))
                .setContentText(text)
                .setContentIntent(PendingIntent.getActivity(context, 0, new Intent().setClassName(context, "com.brarilia.phonebook.DialActivity"), PendingIntent.FLAG_UPDATE_CURRENT))
                .setDeleteIntent(deleted)
                .setAutoCancel(true)
                .addAction(android.R.drawable.sym_action_call, context.getString(R.string.notification_call_back), broadcast(context, "com.brarilia.phonebook.CALL_BACK", uri))
                .addAction(android.R.drawable.sym_action_chat, context.getString(R.string.btn_sms), broadcast(context, "com.brarilia.phonebook.SEND_SMS", uri))
                .build();
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(MISSED_CALL_NOTIFICATION_ID, notification);
    }

    static PendingIntent broadcast(Context context, String action, Uri data) {
        // Every broadcast goes to the receiver class by its explicit name with request code 0, and
        // FLAG_UPDATE_CURRENT refreshes a matching pending intent instead of making a new one. The
        // call-back and SMS intents differ in action, so they stay separate.
        return PendingIntent.getBroadcast(context, 0, new Intent(action, data).setClassName(context, "com.brarilia.phonebook.NotificationBroadcastReceiver"), PendingIntent.FLAG_UPDATE_CURRENT);
    }
}

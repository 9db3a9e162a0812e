/*
 * Handles three notification actions. Call-back and send-SMS share the same steps: close system
 * dialogs, cancel the app's notifications, record the clear time, open DialActivity, then call or
 * text the number from the data URI. A deleted missed-call notification only records the clear
 * time.
 */
package com.brarilia.phonebook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.brarilia.phonebook.dialer.AppSettings;
import com.brarilia.phonebook.dialer.NotificationHelper;
import com.brarilia.phonebook.dialer.PhoneUtils;
import com.brarilia.phonebook.util.launcher.ActivityLauncher;

public class NotificationBroadcastReceiver extends BroadcastReceiver
{
    private void dismissSystemDialogs(Context context)
    {
        // Broadcasts ACTION_CLOSE_SYSTEM_DIALOGS so the notification shade and other system
        // dialogs close before the next screen appears.
        context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        if ("com.brarilia.phonebook.CALL_BACK".equals(action))
        {
            dismissSystemDialogs(context);
            NotificationHelper.cancelNotifications();

            AppSettings.getInstance().updateLastClearMissedNotiTime();

            // DialActivity is launched with the application context held by TheApp, not the
            // receiver's context.
            ActivityLauncher.launch(TheApp.appContext, DialActivity.class, 0);

            Uri uri = intent.getData();
            // The action runs only when the intent carries data. For a URI such as tel:12345,
            // getSchemeSpecificPart gives 12345.
            if (uri != null)
            {
                String number = uri.getSchemeSpecificPart();
                PhoneUtils.callNumber(context, number, false);
            }
        }

        else if ("com.brarilia.phonebook.SEND_SMS".equals(action))
        {
            dismissSystemDialogs(context);
            NotificationHelper.cancelNotifications();

            AppSettings.getInstance().updateLastClearMissedNotiTime();

            ActivityLauncher.launch(TheApp.appContext, DialActivity.class, 0);

            Uri uri = intent.getData();
            if (uri != null)
            {
                String number = uri.getSchemeSpecificPart();
                PhoneUtils.sendSms(context, number);
            }
        }

        else if ("com.brarilia.phonebook.MISSED_CALL_NOTIFICATION_DELETED".equals(action))
        {
            // Dismissing the notification counts as clearing it, so only the clear time is
            // updated.
            AppSettings.getInstance().updateLastClearMissedNotiTime();
        }
    }
}

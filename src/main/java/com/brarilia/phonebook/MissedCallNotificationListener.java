/*
 * Notification listener service that spots missed-call notifications from other apps, records the
 * latest one in DeviceCapabilities, cancels it when the replace setting is on, and asks
 * NotificationHelper to show the missed calls. A notification counts only if it is clearable,
 * comes from another package, and its content intent either views call-log content or uses one of
 * three fixed call-log actions. onCreate and onDestroy publish and clear the running instance in
 * DeviceCapabilities.service. cancelMissedCallNotifications applies the same test to every active
 * notification.
 */
package com.brarilia.phonebook;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.provider.CallLog;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import com.brarilia.phonebook.dialer.AppSettings;
import com.brarilia.phonebook.dialer.CompatHelper;
import com.brarilia.phonebook.dialer.NotificationHelper;

import java.lang.reflect.Method;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class MissedCallNotificationListener extends NotificationListenerService
{
    /**
     * Cheap checks run first: non-clearable notifications and this app's own are rejected before
     * the reflective lookup of the content intent.
     */
    private boolean isMissedCallNotification(StatusBarNotification n)
    {
        if (!n.isClearable())
            return false;

        if (TextUtils.equals(n.getPackageName(), getPackageName()))
            return false;

        try
        {
            // PendingIntent.getIntent() is hidden, so it is called through reflection
            Method getIntentMethod = CompatHelper.findMethod(PendingIntent.class, "getIntent", new Class[0]);
            // A null content intent or a failed lookup throws, and the catch below makes that
            // notification count as not a missed call.
            Intent intent = (Intent)getIntentMethod.invoke(n.getNotification().contentIntent);
            String action = intent.getAction();
            String type = intent.getType();
            if (Intent.ACTION_VIEW.equals(action))
            {
                if (CallLog.Calls.CONTENT_TYPE.equals(type)
                    || CallLog.Calls.CONTENT_ITEM_TYPE.equals(type))
                {
                    return true;
                }
            }

            // Call-log screens that do not use a standard VIEW content type are matched by their
            // exact action names.
            if ("com.android.phone.action.RECENT_CALLS".equals(action)
                || "com.sec.android.app.dialertab.calllog.DetailViewActivity".equals(action)
                || "com.sec.android.app.dialertab.calllog.LogsListActivity".equals(action))
            {
                return true;
            }
        }
        catch (Exception e)
        {
        }

        return false;
    }

    protected void cancelMissedCallNotifications()
    {
        try
        {
            // getActiveNotifications can return null; any failure during the sweep is ignored,
            // leaving notifications in place.
            StatusBarNotification[] notifications = getActiveNotifications();
            if (notifications != null)
            {
                for (StatusBarNotification n: notifications)
                {
                    if (isMissedCallNotification(n))
                        cancelNotification(n.getPackageName(), n.getTag(), n.getId());
                }
            }
        }
        catch (Exception e)
        {
        }
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        DeviceCapabilities.service = this;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        DeviceCapabilities.service = null;
    }

    @Override
    public void onNotificationPosted(StatusBarNotification notification)
    {
        if (isMissedCallNotification(notification))
        {
            // The notification is stored even when the setting keeps it showing.
            DeviceCapabilities.missedCallNotification = notification.getNotification();
            if (AppSettings.getInstance().isReplaceMissedCallNotifications())
                cancelNotification(notification.getPackageName(), notification.getTag(), notification.getId());
            NotificationHelper.showMissedCalls();
        }
    }

    /**
     * Removals need no handling here.
     */
    @Override
    public void onNotificationRemoved(StatusBarNotification notification)
    {
    }
}

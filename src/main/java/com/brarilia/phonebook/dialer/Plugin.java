/*
 * Finds installed activities that answer the OPEN_PLUGIN action and wraps each package's Context
 * as a Plugin. Each Plugin reads its title, summary and order by name from that package's own
 * resources. launch starts the plugin with the same action, restricted to its package.
 */
package com.brarilia.phonebook.dialer;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.text.TextUtils;

import com.brarilia.phonebook.TheApp;

import java.util.LinkedList;
import java.util.List;

/**
 * plugin application based on the Intent Plugin mechanism
 *
 */

public class Plugin {

    public static List loadPlugins() {
        List result = new LinkedList();
        Intent intent = new Intent("com.brarilia.phonebook.OPEN_PLUGIN");
        List<ResolveInfo> plugins = TheApp.appContext.getPackageManager().queryIntentActivities(intent, 0);

        for (ResolveInfo info : plugins) {
            try {
                Context context = TheApp.appContext.createPackageContext(info.activityInfo.packageName, 0);
                LocaleUtils.updateLocale(context.getResources(), LocaleUtils.getCurrentLocale());
                Plugin plugin = new Plugin(context);
                // A package is left out if it has no non-empty p_title, or if its context or
                // locale setup throws.
                if (plugin.hasTitle())
                    result.add(plugin);
            } catch (Exception ex) {
            }
        }
        return result;
    }

    Context context;

    public Plugin(Context context) {
        if (context == null)
            throw new IllegalArgumentException();

        this.context = context;
    }

    /**
     * Looks the resource up by name in the plugin's package; a missing name or any other failure
     * gives an empty string.
     */
    private String getString(String name) {
        String value = "";

        try {
            Resources r = context.getResources();
            value = r.getString(r.getIdentifier(name, "string", context.getPackageName()));
        } catch (Exception ex) {
        }
        return value;
    }

    public boolean hasTitle() {
        return !TextUtils.isEmpty(getTitle());
    }

    public boolean launch(Context launcher) {

        boolean result = true;

        try {

            Intent intent = new Intent("com.brarilia.phonebook.OPEN_PLUGIN");

            intent.setPackage(context.getPackageName());
            // The current locale is sent as the "locale" extra; any failure to start returns false
            // instead of throwing.
            intent.putExtra("locale", LocaleUtils.getCurrentLocale());

            launcher.startActivity(intent);
        } catch (Exception ex) {
            result = false;
        }
        return result;
    }

    public String getTitle() {
        return getString("p_title");
    }

    public String getSummary() {
        return getString("p_summary");
    }

    /**
     * Reads p_order, defaulting to 998 when it is missing and capping larger values, so 1500
     * becomes 998 while 5 stays 5.
     */
    public int getOrder() {
        int order = 998;
        try {
            Resources r = context.getResources();
            order = r.getInteger(r.getIdentifier("p_order", "integer", context.getPackageName()));
            if (order > 998)
                order = 998;
        } catch (Exception ex) {
        }
        return order;
    }
}

/*
 * Base for handing a phone number to another app. Each subclass supplies candidate intents.
 * startCall strips separators from the number, tries the intents in order and stops at the first
 * one that starts an activity. Package lookups use the application context's PackageManager; a
 * failed lookup becomes "not installed", a null icon or the label passed in.
 */
package com.brarilia.phonebook.dialer;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.telephony.PhoneNumberUtils;

import com.brarilia.phonebook.TheApp;

public abstract class CallAppTarget {

    private final String packageName;

    protected final String label;

    protected CallAppTarget(String packageName, String label) {
        this.packageName = packageName;
        this.label = label;
    }

    /**
     * Returns the intents to try, in order of preference; the number given here has already had
     * separators removed.
     */
    protected abstract Intent[] buildIntents(String number);

    public boolean isInstalled() {
        boolean installed;
        try {
            TheApp.appContext.getPackageManager().getApplicationInfo(packageName, 0);
            installed = true;
        } catch (Exception e) {
            installed = false;
        }
        return installed;
    }

    public boolean startCall(Activity activity, String number) {
        boolean started = false;
        // Characters such as spaces and dashes are removed before the intents are built.
        Intent[] intents = buildIntents(PhoneNumberUtils.stripSeparators(number));
        for (Intent intent : intents) {
            try {
                // When restricted, the intent is bound to this target's package, so only that app
                // can receive it.
                if (restrictToPackage()) {
                    intent.setPackage(getPackageName());
                }
                activity.startActivity(intent);
                started = true;
            } catch (Exception e) {
                // An intent that fails to start moves on to the next candidate; the break below
                // runs only after a successful start.
                continue;
            }
            break;
        }
        return started;
    }

    public Drawable getIcon() {
        Drawable icon = null;
        try {
            PackageManager pm = TheApp.appContext.getPackageManager();
            icon = pm.getApplicationInfo(packageName, 0).loadIcon(pm);
        } catch (Exception e) {

        }
        return icon;
    }

    public CharSequence getLabel() {
        try {
            PackageManager pm = TheApp.appContext.getPackageManager();
            return pm.getApplicationInfo(packageName, 0).loadLabel(pm);
        } catch (Exception e) {
            // Falls back to the label given to the constructor when the package cannot be read.
            return label;
        }
    }

    /**
     * Subclasses can return false to let any matching app handle their intents.
     */
    protected boolean restrictToPackage() {
        return true;
    }

    public String getPackageName() {
        return packageName;
    }

}

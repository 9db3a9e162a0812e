/*
 * Saves an activity window's original bar colours when constructed, then tints or restores each
 * bar on request. The object must be created before any tint is applied, or the tinted colours
 * would be saved as the defaults.
 */
package com.brarilia.phonebook.dialer;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/**
 * Colours the status and navigation bars of an activity. Bar colours exist from Lollipop on;
 * below that the bars stay as they are.
 */
public class SystemBarTinter {

    final Activity activity;

    /**
     * The bar colours the window had before any tint, restored for a colour of 0.
     */
    int defaultStatusBarColor, defaultNavigationBarColor;

    public SystemBarTinter(Activity activity) {
        this.activity = activity;
        // Below Lollipop the saved defaults stay 0 and are never used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            defaultStatusBarColor = activity.getWindow().getStatusBarColor();
            defaultNavigationBarColor = activity.getWindow().getNavigationBarColor();
        }
    }

    /**
     * A colour of 0 leaves that bar untinted.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void setBarColors(int statusBarColor, int navigationBarColor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            if (statusBarColor != 0 || navigationBarColor != 0) {
                // Bar colours only show while the window draws the bar backgrounds, and this flag
                // is only ever added here, never cleared.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
            // Example: setBarColors(red, 0) paints the status bar red and puts the navigation bar
            // back to its saved colour. A fully transparent colour cannot be asked for, since 0
            // means restore.
            window.setStatusBarColor(statusBarColor != 0 ? statusBarColor : defaultStatusBarColor);
            window.setNavigationBarColor(navigationBarColor != 0 ? navigationBarColor : defaultNavigationBarColor);
        }
    }
}

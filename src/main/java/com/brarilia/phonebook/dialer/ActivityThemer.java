/*
 * Static helpers with no state of their own, which read AppSettings on every call. applyTheme,
 * applyScreenOrientation and applyWindowFlags set up a window from the current settings.
 * restartActivity lets a running activity pick up changed settings by passing through onCreate
 * again. openMarket and the two drawable helpers do not depend on the settings.
 */
package com.brarilia.phonebook.dialer;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * Applies the display settings to the app's activities, restarts them when a setting needs it,
 * opens store pages and fits icons to text.
 */
public class ActivityThemer {

    /**
     * The onCreate step: runs after super.onCreate and before setContentView, since hardware
     * acceleration must be set before the views are made. The manifest leaves it off, so that
     * the "hw_accel" setting decides.
     */
    public static void applyTheme(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && AppSettings.getInstance().isHwAccel()) {
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
        // The locale is applied to the activity's resources on every create, so a changed language
        // shows after a restart.
        LocaleUtils.updateLocale(activity.getResources(), LocaleUtils.getCurrentLocale());
    }

    /**
     * Follows the device's rotation when "screen_rotation" is on, else stays in portrait.
     */
    public static void applyScreenOrientation(Activity activity) {
        // UNSPECIFIED leaves the choice to the system and its sensors, while PORTRAIT pins the
        // screen.
        activity.setRequestedOrientation(AppSettings.getInstance().isScreenRotation()
                ? ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Hides the status bar when "full_screen" is on.
     */
    public static void applyWindowFlags(Activity activity) {
        if (AppSettings.getInstance().isFullScreen()) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            // The flag is cleared as well as added, so calling this again after the setting
            // changes takes effect without a restart.
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Finishes the activity and starts it again with the same intent, so that onCreate applies
     * the settings anew.
     */
    public static void restartActivity(Activity activity, boolean animate) {
        // The intent is read before finish, so the new instance gets the same action, data and
        // extras.
        Intent intent = activity.getIntent();
        activity.finish();
        activity.startActivity(intent);
        if (!animate) {
            // Passing zero for both the enter and the exit animation, right after startActivity,
            // makes the swap show without a transition.
            activity.overridePendingTransition(0, 0);
        }
    }

    /**
     * Opens the store: a search for target when isSearch, else the page of the package target.
     */
    public static void openMarket(Context context, String target, boolean isSearch) {
        Uri uri = Uri.parse(isSearch ? "market://search?q=" + target : "market://details?id=" + target);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Starting an activity from a context that is not an activity needs a new task, or the
        // platform throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            // When no app handles the store link, the exception is swallowed and nothing happens.
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }

    /**
     * Sizes a compound drawable to the height of one line of the text, keeping its aspect ratio.
     */
    public static void fitDrawableToText(TextView textView, Drawable drawable) {
        int height = measureTextHeight(textView);
        int width = height;
        if (drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            // The arithmetic is integer and rounds down: a 24 by 12 drawable on a 30-pixel line
            // gets 60 by 30. A drawable with no intrinsic size stays square, height by height.
            width = drawable.getIntrinsicWidth() * height / drawable.getIntrinsicHeight();
        }
        drawable.setBounds(0, 0, width, height);
    }

    /**
     * The height of one line at the view's current text size.
     */
    public static int measureTextHeight(TextView textView) {
        // getLineHeight includes the view's line spacing, so extra spacing also enlarges the
        // fitted icon.
        return textView.getLineHeight();
    }
}

/*
 * Formats timestamps for display with DateUtils and the app context. Absolute dates are written
 * into one shared Formatter whose buffer is cleared before each use. formatRelativeDate uses
 * relative wording for times within a week of now, and absolute formatting otherwise or when
 * relative formatting throws.
 */
package com.brarilia.phonebook.dialer;

import android.text.format.DateUtils;

import com.brarilia.phonebook.TheApp;

import java.util.Formatter;

public class TimeFormatter {

    /**
     * The text returned by the absolute formatting paths is this formatter's own builder, so the
     * next call changes it; call toString to keep a copy.
     */
    static Formatter sharedFormatter;

    public static CharSequence formatDate(long time) {
        Formatter formatter = getSharedFormatter();
        DateUtils.formatDateRange(TheApp.appContext, formatter, time, time
                , DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_WEEKDAY
                        | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        return (CharSequence) formatter.out();
    }

    public static CharSequence formatRelativeDate(long date, boolean relative
            , boolean withTime) {
        if (relative) {
            long now = System.currentTimeMillis();

            // Within 7 days either side of now relative text is used: a time 3 days ago gets
            // relative wording, while 8 days ago falls through to the absolute date.
            if (Math.abs(now - date) < 7 * DateUtils.DAY_IN_MILLIS) {
                try {
                    return withTime
                            ? DateUtils.getRelativeDateTimeString(TheApp.appContext, date
                            , DateUtils.MINUTE_IN_MILLIS, DateUtils.WEEK_IN_MILLIS
                            , DateUtils.FORMAT_ABBREV_ALL)
                            : DateUtils.getRelativeTimeSpanString(date, now
                            , DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_ABBREV_ALL);
                } catch (Exception e) {
                    // Fall back to absolute formatting below
                }
            }
        }

        Formatter formatter = getSharedFormatter();
        // Absolute form: abbreviated date, plus the time when withTime is set.
        int flags = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL;
        if (withTime) flags |= DateUtils.FORMAT_SHOW_TIME;
        DateUtils.formatDateRange(TheApp.appContext, formatter, date, date, flags);
        return (CharSequence) formatter.out();
    }

    private static Formatter getSharedFormatter() {
        if (sharedFormatter == null) {
            // 50 is only the starting capacity, and the builder grows as needed. With a null
            // locale the Formatter applies no localization.
            sharedFormatter = new Formatter(new StringBuilder(50), null);
        }
        StringBuilder sb = (StringBuilder) sharedFormatter.out();
        sb.setLength(0);
        return sharedFormatter;
    }

}

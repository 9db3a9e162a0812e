/*
 * Tracks two locales: a default, used for empty locale strings, and the current one last applied.
 * setLocale pushes a locale into the application's Resources, the system Resources and the JVM
 * default. getSupportedLocales lists the locales packaged in the app's assets in the underscore
 * form parseLocale reads.
 */
package com.brarilia.phonebook.dialer;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class LocaleUtils {

    /**
     * Captured from the JVM default when the class loads, before setLocale changes
     * Locale.getDefault.
     */
    private static Locale defaultLocale = Locale.getDefault();

    private static Locale currentLocale = defaultLocale;

    public static List getSupportedLocales(Resources resources) {
        String[] assetLocales = resources.getAssets().getLocales();
        ArrayList locales = new ArrayList<String>(assetLocales.length);
        for (String locale : assetLocales) {
            if (!TextUtils.isEmpty(locale))
                locales.add(locale);
        }
        // Sorting puts a locale just before the longer entries that start with it, for example en,
        // en-GB, en-US.
        Collections.sort(locales);

        ArrayList result = new ArrayList<String>(locales.size());
        // A locale is dropped when the next sorted entry starts with it. For [en, en-GB, fr], en
        // is skipped because en-GB follows, leaving en_GB and fr. Hyphens become underscores to
        // match parseLocale.
        for (int i = 0; i < locales.size(); i++) {
            String locale = (String) locales.get(i);
            // snip subset locales
            if (i >= locales.size() - 1
                    || !((String) locales.get(i + 1)).startsWith(locale))
                result.add(locale.replace('-', '_'));
        }
        return result;
    }

    public static Locale getDefaultLocale() {
        return defaultLocale;
    }

    public static Locale parseLocale(String localeString) {
        Locale locale;
        if (TextUtils.isEmpty(localeString)) {
            locale = getDefaultLocale();
        } else {
            // Splits into language, country and variant; for example "pt_BR" gives language pt and
            // country BR. A string of only underscores splits into zero parts and yields the
            // current locale.
            String[] parts = localeString.split("_");
            if (parts.length == 3)
                locale = new Locale(parts[0], parts[1], parts[2]);
            else if (parts.length == 2)
                locale = new Locale(parts[0], parts[1]);
            else if (parts.length == 1)
                locale = new Locale(parts[0]);
            else
                locale = getCurrentLocale();
        }

        return locale;
    }

    public static void setDefaultLocale(Locale locale) {
        if (locale != null)
            defaultLocale = locale;
    }

    public static boolean setLocale(Context context, Locale locale) {
        boolean changed = false;

        if (locale != null) {
            currentLocale = locale;

            // The second update runs even when the first reports a change; changed ends true when
            // either configuration was altered.
            changed = updateLocale(context.getApplicationContext().getResources(), locale);
            changed = updateLocale(Resources.getSystem(), locale) || changed;

            Locale.setDefault(locale);
        }

        return changed;
    }

    public static boolean updateLocale(Resources resources, Locale locale) {
        boolean changed = false;

        if (locale != null) {
            Configuration config = resources.getConfiguration();
            // Skips the update when the locale already matches, so a repeated call reports no
            // change.
            if (!locale.equals(config.locale)) {
                // A copy of the configuration is changed and then applied, rather than the object
                // Resources returned.
                config = new Configuration(config);
                config.locale = locale;

                resources.updateConfiguration(config, resources.getDisplayMetrics());
                changed = true;
            }
        }

        return changed;
    }

    public static Locale getCurrentLocale() {
        return currentLocale;
    }

}

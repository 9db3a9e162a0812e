/*
 * Picks a two-letter region for phone number parsing once and keeps it in a static field for later
 * calls.
 */
package com.brarilia.phonebook.dialer;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

public class PhoneRegion {

    public static PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
    /**
     * Filled on the first getRegion call; later calls return it unchanged.
     */
    private static String cachedRegion;

    public static String getRegion(Context context) {
        if (cachedRegion == null) {
            cachedRegion = detectRegion(context);
        }

        return cachedRegion;
    }

    private static String detectRegion(Context context) {

        Context appContext = context.getApplicationContext();
        String result = null;

        if (!TextUtils.isEmpty(result) && phoneNumberUtil.getSupportedRegions().contains(result))
            return result;

        try {
            TelephonyManager tm = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
            // The SIM country code is uppercased; any failure here, such as a null manager or a
            // null code, is swallowed.
            result = tm.getSimCountryIso().toUpperCase();
        } catch (Exception ex) {
        }

        // Falls back to the default locale's country when the SIM country is missing or not in
        // phoneNumberUtil.getSupportedRegions().
        if (TextUtils.isEmpty(result) || !phoneNumberUtil.getSupportedRegions().contains(result)) {
            result = Locale.getDefault().getCountry().toUpperCase();
        }

        // Each candidate must be in PhoneNumberUtil's supported regions. A SIM giving "fr" yields
        // "FR", and if neither the SIM nor the locale country qualifies, the result is "US".
        if (!TextUtils.isEmpty(result) && phoneNumberUtil.getSupportedRegions().contains(result))
            return result;

        return "US";
    }
}

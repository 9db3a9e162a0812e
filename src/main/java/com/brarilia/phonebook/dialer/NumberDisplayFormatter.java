/*
 * A lazily created singleton that turns raw numbers into display text through a cache of 400
 * entries. format runs on worker threads from the text jobs, and with nonBlocking it only reads
 * the cache, which is how a caller avoids parsing.
 */
package com.brarilia.phonebook.dialer;

import com.brarilia.phonebook.TheApp;

import android.util.LruCache;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;

/**
 * Display-formats phone numbers for the current region, with a cache. A number of the region is
 * shown in national form, others in international form; text that is not a valid number stays as it is.
 */
public class NumberDisplayFormatter {

    private static NumberDisplayFormatter instance;

    /**
     * The cache counts entries, not bytes, because sizes are not overridden; the least recently
     * used number is dropped first.
     */
    private final LruCache<String, String> cache = new LruCache<>(400);

    private NumberLookup lookup;

    public static synchronized NumberDisplayFormatter getInstance() {
        if (instance == null)
            instance = new NumberDisplayFormatter();
        return instance;
    }

    /**
     * With nonBlocking only a cached result is returned, else null.
     */
    public String format(String raw, boolean nonBlocking) {
        if (raw == null)
            return null;
        String result = cache.get(raw);
        // A miss with nonBlocking returns null instead of parsing, so callers must handle null.
        if (result != null || nonBlocking)
            return result;

        PhoneNumber number = getLookup().lookup(raw);
        // Text that does not parse, or is not a valid number, is cached as itself, so it is not
        // parsed again.
        if (number == null || !TheApp.phoneNumberUtil.isValidNumber(number)) {
            result = raw;
        } else {
            PhoneNumberUtil util = TheApp.phoneNumberUtil;
            // With a home region of "DE", a German number is shown in national form and a French
            // one in international form with its country code.
            boolean national = TheApp.countryCode.equals(util.getRegionCodeForNumber(number));
            result = util.format(number, national ? PhoneNumberUtil.PhoneNumberFormat.NATIONAL
                    : PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
        }
        cache.put(raw, result);
        return result;
    }

    private synchronized NumberLookup getLookup() {
        // The lookup is built on first use with the country code of that moment, so a later change
        // of TheApp.countryCode does not reach it, although the national test in format does read
        // the code anew.
        if (lookup == null)
            lookup = new NumberLookup(TheApp.countryCode);
        return lookup;
    }
}

package com.brarilia.phonebook.dialer;

import android.util.LruCache;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;

/**
 * parses phone numbers for a region, caching the results
 *
 */
public class NumberLookup {

    final String region;
    final PhoneNumberUtil engine;
    private final LruCache<String, Object> lookupCache = new LookupCache(this, 800);

    /**
     * Any parse exception is turned into this value. It is not a PhoneNumber, so lookup returns null for it.
     */
    final Object missValue = 0;

    public NumberLookup(String region) {
        engine = PhoneNumberUtil.getInstance();
        this.region = region;
    }

    /**
     * Returns null both for failed parses and for non-PhoneNumber values.
     */
    public PhoneNumber lookup(String number) {
        Object result = lookupCache.get(number);
        return result instanceof PhoneNumber ? (PhoneNumber) result : null;
    }
}

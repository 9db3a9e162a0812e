package com.brarilia.phonebook.dialer;

import b.a.e;
import b.a.p;
import b.b.a.d.c;

/**
 * parses phone numbers for a region, caching the results
 *
 */
public class NumberLookup {

    final String region;
    final e engine;
    private final c lookupCache = new LookupCache(this, 800);

    /**
     * Any parse exception is turned into this value. It is not a p, so lookup returns null for it.
     */
    final Object missValue = 0;

    public NumberLookup(String region) {
        engine = e.b();
        this.region = region;
    }

    /**
     * Returns null both for failed parses and for non-p values.
     */
    public p lookup(String number) {
        Object result = lookupCache.b(number);
        return result instanceof p ? (p) result : null;
    }
}

/*
 * Fills NumberLookup's LRU cache on a miss by parsing the number with the owner's engine and
 * region.
 */
package com.brarilia.phonebook.dialer;

import android.util.LruCache;

class LookupCache extends LruCache<String, Object> {

    final NumberLookup owner;

    LookupCache(NumberLookup owner, int maxCount) {
        super(maxCount);
        this.owner = owner;
    }

    @Override
    protected Object create(String number) {
        return loadValue(number);
    }

    protected Object loadValue(String number) {

        Object result = null;

        try {
            result = owner.engine.parse(number, owner.region);
        } catch (Exception ex) {
            result = owner.missValue;
        }
        return result;
    }
}

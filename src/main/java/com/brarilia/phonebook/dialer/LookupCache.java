package com.brarilia.phonebook.dialer;

import b.b.a.d.c;

/**
 * Fills NumberLookup's cache by parsing with the owner's engine and region.
 */
class LookupCache extends c {

    final NumberLookup owner;

    LookupCache(NumberLookup owner, int maxCount) {
        super(maxCount);
        this.owner = owner;
    }

    @Override
    protected Object a(Object number) {
        return loadValue((String) number);
    }

    /**
     * Every exception is turned into owner.missValue, so this never throws.
     */
    protected Object loadValue(String number) {

        Object result = null;

        try {
            result = owner.engine.c(number, owner.region);
        } catch (Exception ex) {
            result = owner.missValue;
        }
        return result;
    }
}

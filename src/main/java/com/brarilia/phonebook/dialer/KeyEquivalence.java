package com.brarilia.phonebook.dialer;

import gnu.trove.strategy.HashingStrategy;

/**
 * Hashing and equality both go through PhoneUtils. The hash ignores strict, and only equality
 * depends on it.
 */
public class KeyEquivalence implements HashingStrategy<String> {

    private final boolean strict;

    public KeyEquivalence(boolean strict) {
        this.strict = strict;
    }

    @Override
    public int computeHashCode(String key) {
        return hashOfKey(key);
    }

    public int hashOfKey(String key) {
        return PhoneUtils.hashOfKey(key);
    }

    @Override
    public boolean equals(String key0, String key1) {
        return keysEqual(key0, key1);
    }

    public boolean keysEqual(String key0, String key1) {
        return PhoneUtils.keysEqual(key0, key1, strict);
    }
}

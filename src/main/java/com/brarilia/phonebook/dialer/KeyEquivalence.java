package com.brarilia.phonebook.dialer;

import a.a.g.a_2;

/**
 * Hashing and equality both go through PhoneUtils. The hash ignores ignoreCase, and only equality
 * depends on it.
 */
public class KeyEquivalence implements a_2 {

    private final boolean ignoreCase;

    public KeyEquivalence(boolean ignoreCase) {
        this.ignoreCase = ignoreCase;
    }

    @Override
    public int a(Object key) {
        return hashOfKey((String) key);
    }

    public int hashOfKey(String key) {
        return PhoneUtils.hashOfKey(key);
    }

    @Override
    public boolean a(Object key0, Object key1) {
        return keysEqual((String) key0, (String) key1);
    }

    public boolean keysEqual(String key0, String key1) {
        return PhoneUtils.keysEqual(key0, key1, ignoreCase);
    }
}

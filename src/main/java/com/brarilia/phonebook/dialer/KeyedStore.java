/*
 * Stores KeyedItems in a Trove int map keyed by PhoneUtils.hashOfKey of each item's key. A slot
 * holds either one item or, once keys collide, an ArrayList of items in insertion order. Each
 * lookup hashes the query key, fetches the slot and filters it with PhoneUtils.keysEqual. Items
 * are never removed or replaced, and duplicate keys are kept side by side.
 */
package com.brarilia.phonebook.dialer;

import java.util.ArrayList;

import gnu.trove.map.hash.TIntObjectHashMap;

public class KeyedStore {
    private final TIntObjectHashMap<Object> map;

    public KeyedStore() {
        map = new TIntObjectHashMap<>();
    }

    public KeyedStore(int capacity) {
        // A load factor of 1.0 lets the table fill to capacity before it grows.
        map = new TIntObjectHashMap<>(capacity, 1.0f);
    }

    /**
     * Tries a strict match before a lenient one only for list slots; a lone item is tested
     * leniently only. Lists are scanned from the end, so among equal matches the item added last
     * wins.
     */
    public KeyedItem find(String key) {
        KeyedItem result = null;
        Object slot = map.get(PhoneUtils.hashOfKey(key));

        if (slot == null)
            result = null;
        else if (slot instanceof KeyedItem) {
            KeyedItem item = (KeyedItem) slot;
            if (PhoneUtils.keysEqual(item.getKey(), key, false))
                result = item;
        } else {

            // we may find more than one items in the list,
            // caused by hash collision for keys,
            ArrayList list = (ArrayList) slot;
            int count = list.size();

            // first pass, matching with the flag set
            for (int i = count - 1; i >= 0; i--) {
                KeyedItem item = (KeyedItem) list.get(i);
                if (PhoneUtils.keysEqual(item.getKey(), key, true)) {
                    result = item;
                    break;
                }
            }

            // fallback, matching with the flag cleared
            if (result == null)
                for (int i = count - 1; i >= 0; i--) {
                    KeyedItem item = (KeyedItem) list.get(i);
                    if (PhoneUtils.keysEqual(item.getKey(), key, false)) {
                        result = item;
                        break;
                    }
                }
        }
        return result;
    }

    /**
     * Unlike find, uses the single comparison mode the caller picks and scans from the front, so
     * the earliest added match is returned; null when none matches.
     */
    public KeyedItem findMatch(String key, boolean strict) {
        KeyedItem result = null;

        Object slot = map.get(PhoneUtils.hashOfKey(key));

        if (slot == null)
            result = null;
        else if (slot instanceof KeyedItem) {
            KeyedItem item = (KeyedItem) slot;
            if (PhoneUtils.keysEqual(item.getKey(), key, strict))
                result = item;
        } else {

            ArrayList list = (ArrayList) slot;

            for (int i = 0, count = list.size(); i < count; i++) {
                KeyedItem item = (KeyedItem) list.get(i);
                if (PhoneUtils.keysEqual(item.getKey(), key, strict)) {
                    result = item;
                    break;
                }
            }
        }

        return result;
    }

    public void add(KeyedItem item) {
        int hash = PhoneUtils.hashOfKey(item.getKey());
        // putIfAbsent stores the item only in an empty slot; otherwise it returns what was there
        // and leaves it unchanged.
        Object slot = map.putIfAbsent(hash, item);
        if (slot == null)
            return;
        else if (slot instanceof KeyedItem) {
            // A second item under one hash turns the slot into a two-element list holding the old
            // item, then the new one.
            ArrayList list = new ArrayList(2);
            list.add((KeyedItem) slot);
            list.add(item);
            map.put(hash, list);
        } else
            ((ArrayList) slot).add(item);
    }

    public ArrayList findAllMatches(String key, boolean strict) {
        ArrayList matches = new ArrayList();
        Object slot = map.get(PhoneUtils.hashOfKey(key));

        if (slot != null) {
            if (slot instanceof KeyedItem) {

                KeyedItem item = (KeyedItem) slot;
                if (PhoneUtils.keysEqual(item.getKey(), key, strict))
                    matches.add(item);
            } else {
                ArrayList list = (ArrayList) slot;
                int count = list.size();

                matches.ensureCapacity(count);

                for (int i = 0; i < count; i++) {

                    KeyedItem item = (KeyedItem) list.get(i);
                    if (PhoneUtils.keysEqual(item.getKey(), key, strict))
                        matches.add(item);
                }
            }
        }
        return matches;
    }

    /**
     * Counts the slot items whose keys match: 0 for an empty slot and at most 1 for a lone item.
     */
    public int countMatches(String key, boolean strict) {

        int result = 0;
        Object slot = map.get(PhoneUtils.hashOfKey(key));

        if (slot == null)
            result = 0;
        else {
            if (slot instanceof KeyedItem) {
                KeyedItem item = (KeyedItem) slot;
                result = PhoneUtils.keysEqual(item.getKey(), key, strict) ? 1 : 0;
            } else {
                ArrayList list = (ArrayList) slot;
                for (int i = 0, count = list.size(); i < count; i++) {
                    KeyedItem item = (KeyedItem) list.get(i);
                    if (PhoneUtils.keysEqual(item.getKey(), key, strict))
                        result ++;
                }
            }
        }
        return result;
    }
}

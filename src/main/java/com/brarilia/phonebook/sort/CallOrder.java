/*
 * Comparator that sorts CallLogEntry objects newest first, used on raw lists such as
 * Contact.getCalls.
 */
package com.brarilia.phonebook.sort;

import java.util.Comparator;

/**
 * Orders call-log rows by CallLogEntry.compareSortKey, newest first.
 */
class CallOrder implements Comparator {

    @Override
    public int compare(Object first, Object second) {
        return ((CallLogEntry) first).compareSortKey((CallLogEntry) second);
    }
}

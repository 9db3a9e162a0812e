/*
 * Sorts call-log entries in descending compareSortKey order by swapping the arguments: compare(a,
 * b) returns b.compareSortKey(a), so an entry that sorts first ascending is placed after.
 */
package com.brarilia.phonebook;

import com.brarilia.phonebook.sort.CallLogEntry;

import java.util.Comparator;

/**
 * Reverses CallLogEntry.compareSortKey order.
 */
class DescendingComparator implements Comparator<CallLogEntry> {
    final ContactListLoader loader;

    DescendingComparator(ContactListLoader loader) {
        this.loader = loader;
    }

    public int compareDescending(CallLogEntry first, CallLogEntry second) {
        return second.compareSortKey(first);
    }

    @Override
    public int compare(CallLogEntry first, CallLogEntry second) {
        return this.compareDescending(first, second);
    }
}

package com.brarilia.phonebook.sort;

import java.util.Comparator;

/**
 * Orders call-log rows by Group.compareSortKey, newest first.
 */
class CallOrder implements Comparator {

    @Override
    public int compare(Object first, Object second) {
        return ((Group) first).compareSortKey((Group) second);
    }
}

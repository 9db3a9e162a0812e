package com.brarilia.phonebook;

import com.brarilia.phonebook.sort.Group;

import java.util.Comparator;

/**
 * Reverses Group.compareSortKey order.
 */
class DescendingComparator implements Comparator<Group> {
    final ContactListLoader loader;

    DescendingComparator(ContactListLoader loader) {
        this.loader = loader;
    }

    public int compareDescending(Group first, Group second) {
        // Arguments are swapped, so a group the sort key puts first sorts last.
        return second.compareSortKey(first);
    }

    @Override
    public int compare(Group first, Group second) {
        return this.compareDescending(first, second);
    }
}

/*
 * Compares ContactEntry objects passed as raw Objects, subtracting priority or section values and
 * otherwise comparing display names.
 */
package com.brarilia.phonebook.sort;

import java.text.Collator;
import java.util.Comparator;

/**
 * Sorts by priority, lower first. Equal priorities fall back to the section letter, then the
 * display name.
 */
class NameComparator implements Comparator {

    final AppRepository owner;
    final Collator collator;
    final boolean ignoreCase;

    NameComparator(AppRepository owner, Collator collator, boolean ignoreCase) {
        this.owner = owner;
        this.collator = collator;
        this.ignoreCase = ignoreCase;
    }

    public int compareEntries(ContactEntry first, ContactEntry second) {
        // Priorities 1 and 3 give -2, so the first entry sorts earlier; the section test runs only
        // when the priorities tie.
        if (first.priority == second.priority && first.section != second.section) {
            return first.section - second.section;
        } else if (first.priority == second.priority) {
            String name0 = first.contact.getDisplayName(ignoreCase), name1 = second.contact.getDisplayName(ignoreCase);
            // Without a Collator, names compare by UTF-16 code unit order; ignoreCase selects
            // which display-name form is compared.
            return collator == null ? name0.compareTo(name1) : collator.compare(name0, name1);
        } else {
            return first.priority - second.priority;
        }
    }

    @Override
    public int compare(Object first, Object second) {
        return compareEntries((ContactEntry) first, (ContactEntry) second);
    }
}

/*
 * Orders ContactDataItem objects by a fixed rank of their field type, lowest first, for use as a
 * raw Comparator.
 */
package com.brarilia.phonebook.sort;

import java.util.Comparator;

class TypeOrderComparator implements Comparator {

    final Contact owner;

    TypeOrderComparator(Contact owner) {
        this.owner = owner;
    }

    public int compareItems(ContactDataItem first, ContactDataItem second) {
        // Compares the boxed ranks with Integer.compareTo, so a phone (2) sorts before an email
        // (6) and two items of the same type tie at 0.
        return typeRank(first).compareTo(typeRank(second));
    }

    Integer typeRank(ContactDataItem item) {
        // Checks run in order and the first instanceof that holds wins; relations rank 100 and any
        // other type 1000, after all the listed kinds.
        if (item instanceof NicknameData)
            return 1;
        else if (item instanceof PhoneField)
            return 2;
        else if (item instanceof SipField)
            return 3;
        else if (item instanceof IMDataItem)
            return 4;
        else if (item instanceof EmailField)
            return 6;
        else if (item instanceof WebsiteField)
            return 7;
        else if (item instanceof NoteField)
            return 8;
        else if (item instanceof EventField)
            return 9;
        else if (item instanceof PostalField)
            return 10;
        else if (item instanceof RelationField)
            return 100;
        else
            return 1000;
    }

    @Override
    public int compare(Object first, Object second) {
        return compareItems((ContactDataItem) first, (ContactDataItem) second);
    }
}

/*
 * Base of the typed Data rows of a contact; ContactLoader fills these shared fields from the Data
 * columns and merges equal values across raw contacts.
 */
package com.brarilia.phonebook.sort;

import java.util.List;

/**
 * One row of ContactsContract.Data belonging to a contact. Equal values from other raw contacts
 * of the same contact are merged into the first one and listed by getAggregatedItems.
 */
public abstract class ContactDataItem {

    public long dataId;
    long rawContactId;
    /**
     * True when the row is primary or super primary in the provider.
     */
    boolean primary;
    public String value;
    public int type;
    public String label;
    List aggregatedItems;

    /**
     * Null when no other item was merged into this one.
     */
    public List getAggregatedItems() {
        return aggregatedItems;
    }
}

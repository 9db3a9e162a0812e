/*
 * Mutable holder of the criteria a contacts list uses to choose contacts: accounts, a phone-number
 * requirement and group keys.
 */
package com.brarilia.phonebook.sort;

import java.util.Set;

/**
 * Which contacts a list shows. A null field puts no constraint.
 */
public class ContactFilter {

    /** The accounts to keep. */
    public Set accounts;
    /**
     * Boxed, so null leaves the number requirement unset.
     */
    public Boolean onlyWithNumber;
    /** The group keys to keep. */
    public Set groupKeys;
    /** CallLogEntry keys that do not count as a group of a contact. */
    public Set hiddenGroups;
}

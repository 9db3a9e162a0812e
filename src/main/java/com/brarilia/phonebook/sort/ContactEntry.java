/*
 * Immutable list row, created only within the package, that pairs a Contact with the section, the
 * search match segments and the priority used to show and order it.
 */
package com.brarilia.phonebook.sort;

import com.brarilia.phonebook.search.MatchSegment;

/**
 * One row of a contacts list: the contact, its section letter, the matched segments of a search
 * (or null) and its priority (lower sorts first).
 */
public class ContactEntry {

    public final Contact contact;
    public final char section;
    public final MatchSegment[] segments;
    public final int priority;

    ContactEntry(Contact contact, char section, MatchSegment[] segments, int priority) {
        this.contact = contact;
        this.section = section;
        this.segments = segments;
        this.priority = priority;
    }
}

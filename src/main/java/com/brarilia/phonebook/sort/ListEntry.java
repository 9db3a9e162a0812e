/*
 * Pairs one search hit with its highlight segments.
 */
package com.brarilia.phonebook.sort;

import com.brarilia.phonebook.search.MatchSegment;

/**
 * One hit of the dial search: a Contact, PhoneField, CallLogEntry or EmailItem, with the matched
 * segments for highlighting (null when none).
 */
public class ListEntry {

    public final Object item;
    public final MatchSegment[] segments;

    public ListEntry(Object item, MatchSegment[] segments) {
        this.item = item;
        this.segments = segments;
    }

    public boolean hasNumber() {
        // True for every item that is not a Contact; a Contact answers with its hasPhoneNumber
        // flag.
        return !(item instanceof Contact) || ((Contact) item).hasPhoneNumber;
    }
}

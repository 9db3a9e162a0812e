/*
 * Pairs a GroupInfo with a mutable list that callers fill with the contacts shown under it.
 */
package com.brarilia.phonebook.sort;

import java.util.ArrayList;
import java.util.List;

/**
 * A group with the contacts shown in it.
 */
public class ContactGroup {

    public final GroupInfo info;
    public final List members = new ArrayList();

    ContactGroup(GroupInfo info) {
        this.info = info;
    }
}

package com.brarilia.phonebook.sort;

/**
 * Marks the data items that get a row of their own on the contact screen.
 */
public interface Displayable {
}

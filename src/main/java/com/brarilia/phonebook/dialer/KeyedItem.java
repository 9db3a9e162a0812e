/*
 * Supplies the key that KeyedStore hashes and matches items by.
 */
package com.brarilia.phonebook.dialer;

public interface KeyedItem {
    String getKey();
}

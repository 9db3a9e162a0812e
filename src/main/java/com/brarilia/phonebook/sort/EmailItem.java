/*
 * Pairs a found address with the phone it came from; both are fixed at construction and phoneField
 * may be null.
 */
package com.brarilia.phonebook.sort;

/**
 * A dial-search hit on a number typed or found as text, with the phone it came from (or null).
 */
public class EmailItem {

    public final String address;
    public final PhoneField phoneField;

    public EmailItem(String address, PhoneField phoneField) {
        this.address = address;
        this.phoneField = phoneField;
    }
}

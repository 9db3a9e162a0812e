/*
 * Declares an empty public class with no fields or methods.
 */
package com.brarilia.phonebook.ui;

public class PlaceholderHolder {
}

/*
 * Holds one ContactLoader, created when this holder class is first initialized.
 */
package com.brarilia.phonebook.sort;

class SharedHolder {
    static ContactLoader instance = new ContactLoader();
}

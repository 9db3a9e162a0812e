package com.brarilia.phonebook.sort;

/**
 * A ContactsContract.CommonDataKinds.Email row.
 */
public class EmailField extends ContactDataItem implements Displayable {
}

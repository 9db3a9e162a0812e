package com.brarilia.phonebook.sort;

/**
 * A ContactsContract.CommonDataKinds.StructuredPostal row.
 */
public class PostalField extends ContactDataItem implements Displayable {
}

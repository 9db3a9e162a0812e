package com.brarilia.phonebook.sort;

/**
 * A ContactsContract.CommonDataKinds.Im row.
 */
public class IMDataItem extends ContactDataItem implements Displayable {
}

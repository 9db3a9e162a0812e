package com.brarilia.phonebook.sort;

/**
 * A ContactsContract.CommonDataKinds.Event row.
 */
public class EventField extends ContactDataItem implements Displayable {
}

package com.brarilia.phonebook.sort;

/**
 * A ContactsContract.CommonDataKinds.Note row.
 */
public class NoteField extends ContactDataItem implements Displayable {
}

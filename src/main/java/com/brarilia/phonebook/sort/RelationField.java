package com.brarilia.phonebook.sort;

/**
 * A ContactsContract.CommonDataKinds.Relation row.
 */
public class RelationField extends ContactDataItem implements Displayable {
}

package com.brarilia.phonebook.sort;

/**
 * A ContactsContract.CommonDataKinds.Website row.
 */
public class WebsiteField extends ContactDataItem implements Displayable {
}

package com.brarilia.phonebook.sort;

/**
 * A ContactsContract.CommonDataKinds.SipAddress row.
 */
public class SipField extends ContactDataItem implements Displayable {
}

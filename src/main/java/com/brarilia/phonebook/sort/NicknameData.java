/*
 * Adds the nickname text to the common data-item fields.
 */
package com.brarilia.phonebook.sort;

/**
 * A ContactsContract.CommonDataKinds.Nickname row.
 */
public class NicknameData extends ContactDataItem implements Displayable {

    public String nickname;
}

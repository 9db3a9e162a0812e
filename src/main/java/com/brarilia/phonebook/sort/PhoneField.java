/*
 * Adds the number, its lookup key and the owning contact's id to a data item, and passes calls and
 * SMS to PhoneUtils.
 */
package com.brarilia.phonebook.sort;

import android.content.Context;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.brarilia.phonebook.TheApp;
import com.brarilia.phonebook.dialer.KeyedItem;
import com.brarilia.phonebook.dialer.PhoneUtils;

/**
 * A ContactsContract.CommonDataKinds.Phone row. number is the number as stored, key its
 * normalized form, under which AccountRepository finds it.
 */
public class PhoneField extends ContactDataItem implements Displayable, KeyedItem {

    public String number;
    public String key;
    /**
     * Resolved through ContactLoader on each getLinkedContact call, so the result follows the
     * loader's current data.
     */
    long contactId;

    public PhoneField() {
    }

    @Override
    public String getKey() {
        return key;
    }

    public CharSequence getLabel() {
        // Uses the inherited type and label: Android gives the custom label for the custom type
        // and a localized type name otherwise.
        return Phone.getTypeLabel(TheApp.appContext.getResources(), type, label);
    }

    /**
     * Null when the number belongs to no loaded contact.
     */
    public Contact getLinkedContact() {
        return ContactLoader.getInstance().getContact(contactId);
    }

    public void callNumber(Context context) {
        PhoneUtils.callNumber(context, number, true);
    }

    public void sendSms(Context context) {
        PhoneUtils.sendSms(context, number);
    }
}

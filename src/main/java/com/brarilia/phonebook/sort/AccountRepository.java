/*
 * Singleton cache of every phone data row. load() rebuilds it from the contacts provider, and
 * findPhoneByNumber reads it after calling the inherited ensureLoaded.
 */
package com.brarilia.phonebook.sort;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Data;

import com.brarilia.phonebook.dialer.AsyncJob;
import com.brarilia.phonebook.dialer.KeyedStore;
import com.brarilia.phonebook.dialer.PhoneUtils;

/**
 * The phone numbers of all contacts, found by their normalized number.
 */
public class AccountRepository extends DataRepository {

    private static final AccountRepository instance = new AccountRepository();

    /**
     * Volatile and replaced whole by load, so a reader sees either the old store or the complete
     * new one, never one still being filled.
     */
    private volatile KeyedStore phones = new KeyedStore();

    AccountRepository() {
        super(ContactsContract.AUTHORITY_URI, AsyncJob.DATA);
    }

    public static AccountRepository getInstance() {
        return instance;
    }

    /**
     * Null when no contact has the number.
     */
    public PhoneField findPhoneByNumber(String normalizedNumber) {
        ensureLoaded();
        return normalizedNumber == null ? null : (PhoneField) phones.find(normalizedNumber);
    }

    @Override
    void load(ContentResolver resolver) {
        Cursor c = resolver.query(Data.CONTENT_URI, new String[] {Data._ID, Data.CONTACT_ID, Phone.NUMBER, Phone.TYPE, Phone.LABEL},
                Data.MIMETYPE + "=?", new String[] {Phone.CONTENT_ITEM_TYPE}, null);
        // A null cursor leaves the previous store in place.
        if (c == null)
            return;
        KeyedStore store = new KeyedStore(c.getCount());
        while (c.moveToNext()) {
            PhoneField phone = new PhoneField();
            // The column indexes follow the projection order: id, contact id, number, type, label.
            phone.dataId = c.getLong(0);
            phone.contactId = c.getLong(1);
            phone.number = c.getString(2);
            phone.key = PhoneUtils.normalizeNumber(phone.number);
            phone.type = c.getInt(3);
            phone.label = c.getString(4);
            // Numbers whose normalized key is null are left out, so they can never be found.
            if (phone.key != null)
                store.add(phone);
        }
        c.close();
        phones = store;
    }
}

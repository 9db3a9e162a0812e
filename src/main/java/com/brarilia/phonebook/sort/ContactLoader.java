/*
 * Reads the contacts provider into Contact objects in three passes. First come the Contacts rows,
 * keyed by id in insertion order, then the non-deleted raw contacts for their accounts and raw
 * ids. Last, every Data row is turned into a typed item by addItem. Each contact's items are then
 * sorted with TypeOrderComparator. Everything is built in local variables and assigned to the
 * volatile fields at the end, so readers keep the previous maps until the load finishes.
 */
package com.brarilia.phonebook.sort;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;

import com.brarilia.phonebook.dialer.AsyncJob;
import com.brarilia.phonebook.dialer.PhoneUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Set;

import gnu.trove.list.array.TLongArrayList;

/**
 * The contacts: ContactsContract.Contacts with their raw contacts' accounts and their Data rows.
 */
public class ContactLoader extends DataRepository {

    /**
     * Keyed by boxed Long contact ids; getContact's long argument autoboxes to match.
     */
    private volatile LinkedHashMap contacts = new LinkedHashMap();
    private volatile Set accounts = new HashSet();

    ContactLoader() {
        super(ContactsContract.AUTHORITY_URI, AsyncJob.CONTACTS);
    }

    public static ContactLoader getInstance() {
        return SharedHolder.instance;
    }

    /**
     * Reads the base repository's flag and, unlike the getters, does not call ensureLoaded.
     */
    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Null when no contact has the id.
     */
    public Contact getContact(long id) {
        ensureLoaded();
        return (Contact) contacts.get(id);
    }

    public Collection getContacts() {
        ensureLoaded();
        // The view wraps the values of the map current at call time, so after a reload it still
        // shows the map it was taken from.
        return Collections.unmodifiableCollection(contacts.values());
    }

    Set getAccounts() {
        ensureLoaded();
        return accounts;
    }

    public static void setRingtones(TLongArrayList ids, Uri ringtone) {
        // One provider update per id through Contact.setRingtone.
        for (int i = 0; i < ids.size(); i++)
            Contact.setRingtone(ids.get(i), ringtone);
    }

    @Override
    void load(ContentResolver resolver) {
        LinkedHashMap map = new LinkedHashMap();
        Cursor c = resolver.query(Contacts.CONTENT_URI, new String[] {Contacts._ID, Contacts.LOOKUP_KEY, Contacts.DISPLAY_NAME_PRIMARY,
                Contacts.DISPLAY_NAME_ALTERNATIVE, Contacts.STARRED, Contacts.HAS_PHONE_NUMBER, Contacts.PHOTO_ID, Contacts.PHOTO_URI,
                Contacts.CUSTOM_RINGTONE, Contacts.SEND_TO_VOICEMAIL}, null, null, null);
        // A null cursor here ends the load with the old data kept, whereas the later passes simply
        // skip on a null cursor.
        if (c == null)
            return;
        while (c.moveToNext()) {
            Contact contact = new Contact();
            contact.id = c.getLong(0);
            contact.lookupKey = c.getString(1);
            contact.displayName = c.getString(2);
            contact.displayNameAlt = c.getString(3);
            contact.starred = c.getInt(4) != 0;
            contact.hasPhoneNumber = c.getInt(5) != 0;
            contact.photoId = c.getLong(6);
            contact.photoUri = c.getString(7);
            contact.ringtone = c.getString(8);
            contact.sendToVoicemail = c.getInt(9) != 0;
            // The id autoboxes to Long, matching the lookups in getContact and in the passes
            // below.
            map.put(contact.id, contact);
        }
        c.close();

        HashSet all = new HashSet();
        // Only rows with DELETED 0 are read, so raw contacts marked deleted add no account or raw
        // id.
        c = resolver.query(RawContacts.CONTENT_URI, new String[] {RawContacts._ID, RawContacts.CONTACT_ID, RawContacts.ACCOUNT_NAME,
                RawContacts.ACCOUNT_TYPE}, RawContacts.DELETED + "=?", new String[] {"0"}, null);
        if (c != null) {
            while (c.moveToNext()) {
                Contact contact = (Contact) map.get(c.getLong(1));
                Account account = new Account(c.getString(2), c.getString(3));
                // Every account is collected, even the accounts of raw contacts whose contact is
                // not in the map.
                all.add(account);
                if (contact != null) {
                    contact.rawContactIds.add(c.getLong(0));
                    contact.accounts.add(account);
                }
            }
            c.close();
        }

        // All Data rows are read unfiltered; rows whose contact was not in the first pass are
        // dropped.
        c = resolver.query(Data.CONTENT_URI, new String[] {Data._ID, Data.CONTACT_ID, Data.RAW_CONTACT_ID, Data.MIMETYPE, Data.DATA1,
                Data.DATA2, Data.DATA3, Data.DATA4, Data.DATA5, Data.IS_PRIMARY, Data.IS_SUPER_PRIMARY}, null, null, null);
        if (c != null) {
            while (c.moveToNext()) {
                Contact contact = (Contact) map.get(c.getLong(1));
                if (contact != null)
                    addItem(contact, c);
            }
            c.close();
        }
        for (Object contact : map.values())
            Collections.sort(((Contact) contact).items, new TypeOrderComparator((Contact) contact));
        // Assigned only after all three passes, so the new contacts and accounts replace the old
        // ones together at the end.
        contacts = map;
        accounts = all;
    }

    /**
     * Makes the data item of one Data row; a value the contact already has from another raw
     * contact is merged into the first item.
     */
    private static void addItem(Contact contact, Cursor c) {
        String mime = c.getString(3);
        ContactDataItem item;
        if (CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE.equals(mime)) {
            // Index 0 is the data _id and index 1 is DATA1, which holds the group row id for
            // GroupMembership rows; memberships never become items and are never merged.
            contact.memberships.add(new long[] {c.getLong(0), c.getLong(4)});
            return;
        } else if (CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(mime)) {
            PhoneField phone = new PhoneField();
            phone.number = c.getString(4);
            // Normalized the same way as call-log numbers, so a contact's calls can be found by
            // this key.
            phone.key = PhoneUtils.normalizeNumber(phone.number);
            phone.contactId = contact.id;
            item = phone;
        } else if (CommonDataKinds.Nickname.CONTENT_ITEM_TYPE.equals(mime)) {
            NicknameData nickname = new NicknameData();
            nickname.nickname = c.getString(4);
            item = nickname;
        } else if (CommonDataKinds.Organization.CONTENT_ITEM_TYPE.equals(mime)) {
            OrganizationField organization = new OrganizationField();
            organization.company = c.getString(4);
            // For organizations DATA1 is stored as the company and DATA4 as the title.
            organization.title = c.getString(7);
            item = organization;
        } else if (CommonDataKinds.SipAddress.CONTENT_ITEM_TYPE.equals(mime))
            item = new SipField();
        else if (CommonDataKinds.Im.CONTENT_ITEM_TYPE.equals(mime))
            item = new IMDataItem();
        else if (CommonDataKinds.Email.CONTENT_ITEM_TYPE.equals(mime))
            item = new EmailField();
        else if (CommonDataKinds.Website.CONTENT_ITEM_TYPE.equals(mime))
            item = new WebsiteField();
        else if (CommonDataKinds.Note.CONTENT_ITEM_TYPE.equals(mime))
            item = new NoteField();
        else if (CommonDataKinds.Event.CONTENT_ITEM_TYPE.equals(mime))
            item = new EventField();
        else if (CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE.equals(mime))
            item = new PostalField();
        else if (CommonDataKinds.Relation.CONTENT_ITEM_TYPE.equals(mime))
            item = new RelationField();
        else
            return;
        item.dataId = c.getLong(0);
        item.rawContactId = c.getLong(2);
        item.value = c.getString(4);
        item.type = c.getInt(5);
        item.label = c.getString(6);
        // Either IS_PRIMARY or IS_SUPER_PRIMARY marks the item primary.
        item.primary = c.getInt(9) != 0 || c.getInt(10) != 0;
        for (Object o : contact.items) {
            ContactDataItem other = (ContactDataItem) o;
            // A merge needs the same item class, a different raw contact and an equal value, with
            // two nulls counting as equal. For example, the same phone string from two accounts
            // becomes one item with the second listed in aggregatedItems. The match is on the raw
            // string, so "555 1234" and "5551234" stay separate.
            if (other.getClass() == item.getClass() && other.rawContactId != item.rawContactId && TextUtils.equals(other.value, item.value)) {
                if (other.aggregatedItems == null)
                    other.aggregatedItems = new ArrayList();
                other.aggregatedItems.add(item);
                // Only the first matching item takes the duplicate, and the duplicate is not added
                // to items, so it shows up only through getAggregatedItems.
                return;
            }
        }
        contact.items.add(item);
    }
}

// Scratch check of the stand-ins (deleted after use).
package phone;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;
import android.provider.ContactsContract.PhoneLookup;
import android.provider.ContactsContract.RawContacts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeviceScratchTest {

    static void dump(Cursor c) {
        StringBuilder sb = new StringBuilder(">> " + c.getCount() + " " + java.util.Arrays.toString(c.getColumnNames()).substring(0, Math.min(200, java.util.Arrays.toString(c.getColumnNames()).length())) + "\n");
        while (c.moveToNext()) {
            for (int i = 0; i < Math.min(12, c.getColumnCount()); i++) sb.append(c.getType(i) == Cursor.FIELD_TYPE_BLOB ? "blob" : c.getString(i)).append(" | ");
            sb.append("\n");
        }
        System.out.println(sb);
        c.close();
    }

    @Test
    public void all() throws Exception {
        Device.install();
        ContentResolver r = RuntimeEnvironment.getApplication().getContentResolver();
        final int[] hits = new int[4];
        r.registerContentObserver(Contacts.CONTENT_URI, true, new ContentObserver(null) {
            public void onChange(boolean s, Uri u) { hits[0]++; }
        });
        r.registerContentObserver(ContactsContract.AUTHORITY_URI, true, new ContentObserver(null) {
            public void onChange(boolean s, Uri u) { hits[1]++; }
        });
        r.registerContentObserver(Calls.CONTENT_URI, false, new ContentObserver(new Handler(Looper.getMainLooper())) {
            public void onChange(boolean s, Uri u) { hits[2]++; }
        });
        // observer through an activity context's resolver
        android.app.Activity act = Robolectric.buildActivity(android.app.Activity.class).create().get();
        act.getContentResolver().registerContentObserver(Data.CONTENT_URI, true, new ContentObserver(null) {
            public void onChange(boolean s, Uri u) { hits[3]++; }
        });
        long t0 = System.currentTimeMillis();
        Device.loadSample();
        System.out.println("load ms " + (System.currentTimeMillis() - t0));
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("hits " + java.util.Arrays.toString(hits));
        dump(r.query(Contacts.CONTENT_URI, new String[]{"_id","display_name","display_name_alt","starred","has_phone_number","lookup"}, null, null, "sort_key COLLATE LOCALIZED ASC"));
        if (false) dump(r.query(Phone.CONTENT_URI, new String[]{"_id", "contact_id", "display_name", "data1", "data2", "data4", "starred", "lookup", "account_type"}, null, null, null));
        dump(r.query(Groups.CONTENT_SUMMARY_URI, new String[]{"_id", "title", "summ_count", "summ_phones", "account_name"}, "deleted=0", null, null));
        dump(r.query(Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode("6505550101")), null, null, null, null));
        dump(r.query(Uri.withAppendedPath(Contacts.CONTENT_FILTER_URI, "an"), new String[]{"_id", "display_name"}, null, null, null));
        dump(r.query(Uri.withAppendedPath(Phone.CONTENT_FILTER_URI, "555"), new String[]{"_id", "display_name", "data1"}, null, null, null));
        Cursor calls = r.query(Calls.CONTENT_URI, null, "type=?", new String[]{"3"}, null);
        assertEquals(13, calls.getCount());
        calls.close();
        dump(r.query(Calls.CONTENT_URI, new String[]{"_id", "number", "type", "date", "name", "numbertype", "new", "normalized_number"}, null, null, null));
        dump(r.query(Uri.withAppendedPath(Calls.CONTENT_FILTER_URI, Uri.encode("(212) 555-0199")), new String[]{"_id", "number", "name"}, null, null, null));
        // lookup uri
        Cursor c = r.query(Contacts.CONTENT_URI, new String[]{"_id", "lookup"}, "display_name=?", new String[]{"Anna Becker"}, null);
        c.moveToFirst();
        long id = c.getLong(0);
        Uri lk = Contacts.getLookupUri(id, c.getString(1));
        c.close();
        System.out.println(lk + " -> " + Contacts.lookupContact(r, lk));
        dump(r.query(Uri.withAppendedPath(ContentUris.withAppendedId(Contacts.CONTENT_URI, id), "entities"), new String[]{"raw_contact_id", "data_id", "mimetype", "data1"}, null, null, null));
        // update starred, delete data, delete contact
        ContentValues v = new ContentValues();
        v.put(Contacts.STARRED, 0);
        assertEquals(1, r.update(ContentUris.withAppendedId(Contacts.CONTENT_URI, id), v, null, null));
        assertEquals(2, r.delete(Data.CONTENT_URI, "contact_id=? AND mimetype=?", new String[]{String.valueOf(id), Phone.CONTENT_ITEM_TYPE}));
        dump(r.query(ContentUris.withAppendedId(Contacts.CONTENT_URI, id), new String[]{"_id", "starred", "has_phone_number", "display_name"}, null, null, null));
        assertEquals(1, r.delete(lk, null, null));
        c = r.query(RawContacts.CONTENT_URI, null, null, null, null);
        System.out.println("raw left " + c.getCount());
        c.close();
        assertEquals(36 + 1, r.query(Calls.CONTENT_URI, null, null, null, null).getCount() + 0);
        // geocoder
        dump(r.query(Uri.parse("content://com.modoohut.provider.geocoder"), null, null, new String[]{"+86 138 0013 8000", "US", "en_US", ""}, null));
        dump(r.query(Uri.parse("content://com.modoohut.provider.geocoder"), null, null, new String[]{"020 7946 0958", "GB", "de_DE", null}, null));
        assertNotNull(r.acquireContentProviderClient(Uri.parse("content://com.modoohut.provider.geocoder")));
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("hits " + java.util.Arrays.toString(hits));
    }
}

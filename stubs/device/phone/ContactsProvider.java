// Stand-in for the phone's contacts provider (ContactsContract, authority com.android.contacts) and call-log
// provider (CallLog.Calls, authority call_log): one SQLite-backed ContentProvider with the URIs, columns and
// writes the app uses. A contact is the aggregate of its raw contacts; data rows carry their contact's fields.
package phone;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Contacts;
import android.text.TextUtils;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class ContactsProvider extends ContentProvider {

    static final String AUTHORITIES = ContactsContract.AUTHORITY + ";" + CallLog.AUTHORITY;

    private static final int CONTACTS = 1, CONTACTS_ID = 2, RAW_CONTACTS = 3, RAW_CONTACTS_ID = 4, DATA = 5, DATA_ID = 6,
            PHONES = 7, EMAILS = 8, GROUPS = 9, GROUPS_ID = 10, STATUS_UPDATES = 11, CALLS = 12, CALLS_ID = 13;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    private static final String[] TABLES = {null, "view_contacts", "view_contacts", "raw_contacts", "raw_contacts", "view_data",
            "view_data", "view_data", "view_data", "groups", "groups", "status_updates", "calls", "calls"};

    static {
        String[] paths = {"contacts", "contacts/#", "raw_contacts", "raw_contacts/#", "data", "data/#", "data/phones",
                "data/emails", "groups", "groups/#", "status_updates"};
        for (int i = 0; i < paths.length; i++)
            MATCHER.addURI(ContactsContract.AUTHORITY, paths[i], i + 1);
        // The KEY part of contacts/lookup/KEY/ID is ignored and only the ID is used, and
        // contacts/lookup/KEY with no ID is rejected as unknown. The platform resolves the key
        // itself when the ID no longer matches it.
        MATCHER.addURI(ContactsContract.AUTHORITY, "contacts/lookup/*/#", CONTACTS_ID);
        MATCHER.addURI(CallLog.AUTHORITY, "calls", CALLS);
        MATCHER.addURI(CallLog.AUTHORITY, "calls/#", CALLS_ID);
    }

    private static final String CONTACT_FIELDS = "lookup, display_name, display_name_alt, sort_key, starred, has_phone_number,"
            + " photo_id, photo_uri, photo_thumb_uri, custom_ringtone, send_to_voicemail, in_visible_group";

    private static final String[] SCHEMA = {
        "CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, lookup TEXT, display_name TEXT, display_name_alt TEXT,"
            + " sort_key TEXT, starred INTEGER NOT NULL DEFAULT 0, has_phone_number INTEGER NOT NULL DEFAULT 0,"
            + " photo_id INTEGER, photo_uri TEXT, photo_thumb_uri TEXT, custom_ringtone TEXT,"
            + " send_to_voicemail INTEGER NOT NULL DEFAULT 0, in_visible_group INTEGER NOT NULL DEFAULT 1)",
        "CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER, account_name TEXT,"
            + " account_type TEXT, sourceid TEXT, deleted INTEGER NOT NULL DEFAULT 0, starred INTEGER NOT NULL DEFAULT 0,"
            + " custom_ringtone TEXT, send_to_voicemail INTEGER NOT NULL DEFAULT 0, display_name TEXT, display_name_alt TEXT)",
        "CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER NOT NULL, mimetype TEXT NOT NULL,"
            + " is_primary INTEGER NOT NULL DEFAULT 0, is_super_primary INTEGER NOT NULL DEFAULT 0, data1 TEXT, data2 TEXT,"
            + " data3 TEXT, data4 TEXT, data5 TEXT, data6 TEXT, data7 TEXT, data8 TEXT, data9 TEXT, data10 TEXT,"
            + " data11 TEXT, data12 TEXT, data13 TEXT, data14 TEXT, data15 BLOB)",
        "CREATE TABLE groups (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, notes TEXT, system_id TEXT, account_name TEXT,"
            + " account_type TEXT, sourceid TEXT, deleted INTEGER NOT NULL DEFAULT 0, group_visible INTEGER NOT NULL DEFAULT 0)",
        "CREATE TABLE status_updates (presence_data_id INTEGER PRIMARY KEY, mode INTEGER,"
            + " chat_capability INTEGER NOT NULL DEFAULT 0, status TEXT, status_ts INTEGER)",
        "CREATE TABLE calls (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, presentation INTEGER NOT NULL DEFAULT 1,"
            + " date INTEGER, duration INTEGER, type INTEGER, new INTEGER, is_read INTEGER, name TEXT, numbertype INTEGER,"
            + " numberlabel TEXT, countryiso TEXT, normalized_number TEXT, geocoded_location TEXT, voicemail_uri TEXT)",
        "CREATE VIEW view_contacts AS SELECT * FROM contacts",
        "CREATE VIEW view_data AS SELECT d.*, r.contact_id AS contact_id, r.account_name AS account_name,"
            + " r.account_type AS account_type, c." + CONTACT_FIELDS.replace(", ", ", c.")
            + " FROM data d JOIN raw_contacts r ON r._id = d.raw_contact_id JOIN contacts c ON c._id = r.contact_id",
    };

    private SQLiteDatabase db;
    private int batchDepth;
    private final Set<String> pendingNotify = new LinkedHashSet<>();
    private final Set<Long> pendingRaw = new TreeSet<>();

    @Override
    public boolean onCreate() {
        // The database lives only in memory, so each provider instance starts empty, unlike the
        // platform provider, which keeps its data on disk.
        db = SQLiteDatabase.create(null);
        for (String sql : SCHEMA)
            db.execSQL(sql);
        return true;
    }

    private static int match(Uri uri) {
        int code = MATCHER.match(uri);
        if (code < 0)
            throw new IllegalArgumentException("Unknown URI " + uri);
        return code;
    }

    /** The URI's own condition (its id, its data kind) before the caller's selection. */
    private static String where(Uri uri, String selection, List<String> args) {
        int code = match(uri);
        String own = null;
        if (code == CONTACTS_ID || code == RAW_CONTACTS_ID || code == DATA_ID || code == GROUPS_ID || code == CALLS_ID) {
            own = "_id = ?";
            args.add(uri.getLastPathSegment());
        } else if (code == PHONES || code == EMAILS) {
            own = "mimetype = ?";
            args.add(code == PHONES ? Phone.CONTENT_ITEM_TYPE : Email.CONTENT_ITEM_TYPE);
        }
        if (TextUtils.isEmpty(selection))
            return own;
        return own == null ? selection : own + " AND (" + selection + ")";
    }

    private static String[] with(List<String> args, String[] selectionArgs) {
        if (selectionArgs != null)
            args.addAll(Arrays.asList(selectionArgs));
        return args.toArray(new String[0]);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> args = new ArrayList<>();
        String where = where(uri, selection, args);
        String sort = sortOrder == null && match(uri) >= CALLS ? Calls.DEFAULT_SORT_ORDER : sortOrder;
        Cursor c = db.query(TABLES[match(uri)], projection, where, with(args, selectionArgs), null, null, sort,
                uri.getQueryParameter("limit"));
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    private List<Long> ids(Uri uri, String selection, String[] selectionArgs) {
        List<Long> ids = new ArrayList<>();
        try (Cursor c = query(uri, new String[]{"_id"}, selection, selectionArgs, null)) {
            while (c.moveToNext())
                ids.add(c.getLong(0));
        }
        return ids;
    }

    private long single(String sql, Object... args) {
        String[] text = new String[args.length];
        for (int i = 0; i < args.length; i++)
            text[i] = String.valueOf(args[i]);
        try (Cursor c = db.rawQuery(sql, text)) {
            return c.moveToFirst() && !c.isNull(0) ? c.getLong(0) : -1;
        }
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        ContentValues v = new ContentValues(values);
        int code = match(uri);
        long id;
        db.beginTransaction();
        try {
            if (code == RAW_CONTACTS) {
                // Each raw contact always gets its own new contact and is never joined to another.
                // The platform provider may aggregate matching raw contacts into one contact.
                v.put("contact_id", db.insertOrThrow("contacts", "lookup", new ContentValues()));
                id = db.insertOrThrow("raw_contacts", null, v);
                refreshRaw(id);
            } else if (code == DATA) {
                String number = v.getAsString(Phone.NUMBER);
                if (Phone.CONTENT_ITEM_TYPE.equals(v.getAsString("mimetype")) && number != null && !v.containsKey(Phone.NORMALIZED_NUMBER))
                    v.put(Phone.NORMALIZED_NUMBER, e164(number));
                id = db.insertOrThrow("data", null, v);
                refreshRaw(v.getAsLong("raw_contact_id"));
            } else if (code == GROUPS) {
                id = db.insertOrThrow("groups", "title", v);
            } else if (code == STATUS_UPDATES) {
                id = db.replaceOrThrow("status_updates", null, v);
            } else if (code == CALLS) {
                if (!v.containsKey(Calls.DATE))
                    v.put(Calls.DATE, System.currentTimeMillis());
                if (!v.containsKey(Calls.CACHED_NORMALIZED_NUMBER) && v.getAsString(Calls.NUMBER) != null)
                    v.put(Calls.CACHED_NORMALIZED_NUMBER, e164(v.getAsString(Calls.NUMBER)));
                id = db.insertOrThrow("calls", "number", v);
            } else
                throw new IllegalArgumentException("Cannot insert into " + uri);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        changed(uri);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        List<String> args;
        int code = match(uri);
        if (code >= GROUPS)
            return changed(uri, db.update(TABLES[code], values, where(uri, selection, args = new ArrayList<>()), with(args, selectionArgs)));
        List<Long> ids = ids(uri, selection, selectionArgs);
        db.beginTransaction();
        try {
            for (long id : ids) {
                String[] arg = {String.valueOf(id)};
                if (code <= CONTACTS_ID) {
                    // Options set on a contact go to each of its raw contacts.
                    db.update("raw_contacts", values, "contact_id = ?", arg);
                    refreshContact(id);
                } else if (code <= RAW_CONTACTS_ID) {
                    long old = single("SELECT contact_id FROM raw_contacts WHERE _id = ?", id);
                    db.update("raw_contacts", values, "_id = ?", arg);
                    refreshRaw(id);
                    refreshContact(old);
                } else if (code <= EMAILS) {
                    db.update("data", values, "_id = ?", arg);
                    refreshRaw(single("SELECT raw_contact_id FROM data WHERE _id = ?", id));
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return changed(uri, ids.size());
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        int code = match(uri);
        List<String> args = new ArrayList<>();
        if (code >= GROUPS)
            return changed(uri, db.delete(TABLES[code], where(uri, selection, args), with(args, selectionArgs)));
        List<Long> ids = ids(uri, selection, selectionArgs);
        db.beginTransaction();
        try {
            for (long id : ids) {
                String[] arg = {String.valueOf(id)};
                if (code <= RAW_CONTACTS_ID) {
                    // Deleting a contact deletes its raw contacts; their data rows go with them.
                    String raws = code <= CONTACTS_ID ? "SELECT _id FROM raw_contacts WHERE contact_id = ?" : "?";
                    long contact = code <= CONTACTS_ID ? id : single("SELECT contact_id FROM raw_contacts WHERE _id = ?", id);
                    // Rows are removed at once here. For a caller that is not a sync adapter, the
                    // platform provider only marks raw contacts of a synced account as deleted.
                    db.delete("status_updates", "presence_data_id IN (SELECT _id FROM data WHERE raw_contact_id IN (" + raws + "))", arg);
                    db.delete("data", "raw_contact_id IN (" + raws + ")", arg);
                    db.delete("raw_contacts", "_id IN (" + raws + ")", arg);
                    refreshContact(contact);
                } else if (code <= EMAILS) {
                    long raw = single("SELECT raw_contact_id FROM data WHERE _id = ?", id);
                    db.delete("data", "_id = ?", arg);
                    db.delete("status_updates", "presence_data_id = ?", arg);
                    refreshRaw(raw);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return changed(uri, ids.size());
    }

    @Override
    public synchronized ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        batchDepth++;
        db.beginTransaction();
        try {
            ContentProviderResult[] results = super.applyBatch(operations);
            if (batchDepth == 1)
                for (long raw : pendingRaw)
                    refreshContact(single("SELECT contact_id FROM raw_contacts WHERE _id = ?", raw));
            db.setTransactionSuccessful();
            return results;
        } finally {
            db.endTransaction();
            if (--batchDepth == 0) {
                pendingRaw.clear();
                flushNotifications();
            }
        }
    }

    @Override
    public String getType(Uri uri) {
        int code = match(uri);
        // Raw contact, data, phone, email and group URIs give null here, while the platform
        // provider returns a MIME type for each of them.
        return code == CALLS ? Calls.CONTENT_TYPE : code == CALLS_ID ? Calls.CONTENT_ITEM_TYPE
                : code == CONTACTS ? Contacts.CONTENT_TYPE : code == CONTACTS_ID ? Contacts.CONTENT_ITEM_TYPE : null;
    }

    /** Refreshes the contact of a raw contact now, or at the end of the running batch. */
    private void refreshRaw(long raw) {
        if (batchDepth > 0)
            pendingRaw.add(raw);
        else
            refreshContact(single("SELECT contact_id FROM raw_contacts WHERE _id = ?", raw));
    }

    /**
     * A contact is the aggregate of its raw contacts (one left with none is gone). Its name comes from a
     * structured name (its display name, else "given family"; the alternative "family, given"), else from
     * the first nickname, organization, phone or email.
     */
    private void refreshContact(long contact) {
        String[] arg = {String.valueOf(contact)};
        if (single("SELECT COUNT(*) FROM raw_contacts WHERE contact_id = ?", contact) == 0) {
            db.delete("contacts", "_id = ?", arg);
            return;
        }
        ContentValues v = new ContentValues();
        String inContact = " FROM data WHERE raw_contact_id IN (SELECT _id FROM raw_contacts WHERE contact_id = ?)";
        String name = null, alt = null;
        // A phone and an email rank only by insertion order here, while the platform always
        // prefers a phone number to an email as the source of the display name.
        try (Cursor c = db.rawQuery("SELECT data1, data2, data3" + inContact + " AND mimetype IN (?, ?, ?, ?, ?)"
                + " ORDER BY mimetype = ? DESC, mimetype = ? DESC, mimetype = ? DESC, _id",
                new String[]{arg[0], StructuredName.CONTENT_ITEM_TYPE, "vnd.android.cursor.item/nickname",
                        "vnd.android.cursor.item/organization", Phone.CONTENT_ITEM_TYPE, Email.CONTENT_ITEM_TYPE,
                        StructuredName.CONTENT_ITEM_TYPE, "vnd.android.cursor.item/nickname", "vnd.android.cursor.item/organization"})) {
            while (name == null && c.moveToNext()) {
                String given = c.getString(1), family = c.getString(2);
                boolean parts = !TextUtils.isEmpty(given) && !TextUtils.isEmpty(family);
                boolean cjk = parts && Character.UnicodeScript.of(family.codePointAt(0)) == Character.UnicodeScript.HAN;
                name = !TextUtils.isEmpty(c.getString(0)) ? c.getString(0) : cjk ? family + given : parts ? given + " " + family
                        : TextUtils.isEmpty(given) ? family : given;
                alt = parts ? (cjk ? family + given : family + ", " + given) : name;
            }
        }
        v.put("display_name", name);
        v.put("display_name_alt", alt);
        // The sort key is always the display name itself, while the platform derives phonetic sort
        // keys for names such as Chinese ones.
        v.put("sort_key", name);
        v.put("has_phone_number", single("SELECT COUNT(*)" + inContact + " AND mimetype = ?", contact, Phone.CONTENT_ITEM_TYPE) > 0);
        long photo = single("SELECT _id" + inContact + " AND mimetype = ? AND data15 IS NOT NULL", contact, Photo.CONTENT_ITEM_TYPE);
        v.put("photo_id", photo < 0 ? null : photo);
        try (Cursor c = db.rawQuery("SELECT MAX(starred), MAX(custom_ringtone), MIN(send_to_voicemail), GROUP_CONCAT('0r' || _id, '.')"
                + " FROM raw_contacts WHERE contact_id = ?", arg)) {
            c.moveToFirst();
            v.put("starred", c.getInt(0));
            v.put("custom_ringtone", c.getString(1));
            v.put("send_to_voicemail", c.getInt(2));
            v.put("lookup", c.getString(3));
        }
        db.update("contacts", v, "_id = ?", arg);
    }

    private static String e164(String number) {
        try {
            PhoneNumberUtil util = PhoneNumberUtil.getInstance();
            // Numbers are always parsed as US numbers, while the platform uses the device's
            // country; a number that cannot be parsed leaves the normalized column null.
            return util.format(util.parse(number, "US"), PhoneNumberUtil.PhoneNumberFormat.E164);
        } catch (NumberParseException e) {
            return null;
        }
    }

    private int changed(Uri uri, int count) {
        if (count > 0)
            changed(uri);
        return count;
    }

    private void changed(Uri uri) {
        pendingNotify.add(uri.getAuthority());
        if (batchDepth == 0)
            flushNotifications();
    }

    /**
     * Notifies as the phone does: the call log its calls URI, the contacts provider its root URI, which on the
     * phone reaches every observer below it; Robolectric reaches only that URI's, so the observers of the URIs
     * below it that the app watches are called here directly.
     */
    private void flushNotifications() {
        for (String authority : new ArrayList<>(pendingNotify)) {
            Uri root = Uri.parse("content://" + authority);
            Uri notified = authority.equals(CallLog.AUTHORITY) ? Calls.CONTENT_URI : root;
            getContext().getContentResolver().notifyChange(notified, null, false);
            IdentityHashMap<ContentObserver, Boolean> called = new IdentityHashMap<>();
            for (ContentObserver o : Shadows.shadowOf(getContext().getContentResolver()).getContentObservers(notified))
                called.put(o, true);
            if (notified == root)
                for (String path : new String[]{"contacts", "raw_contacts", "data", "data/phones", "data/emails", "groups", "status_updates"})
                    for (ContentObserver o : Shadows.shadowOf(getContext().getContentResolver()).getContentObservers(Uri.withAppendedPath(root, path)))
                        if (called.put(o, true) == null)
                            o.dispatchChange(false, notified);
        }
        pendingNotify.clear();
    }
}

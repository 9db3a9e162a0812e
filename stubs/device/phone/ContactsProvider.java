// Stand-in for the phone's contacts provider (ContactsContract, authority com.android.contacts) and its
// call-log provider (CallLog.Calls, authority call_log): one SQLite-backed ContentProvider for Robolectric.
// Contacts are aggregates of raw contacts (one raw contact each unless several share a contact_id), data
// rows are shown joined with their contact's fields, and every change notifies the observers of the
// authority as the real providers do.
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
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.SipAddress;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;
import android.provider.ContactsContract.RawContacts;
import android.provider.ContactsContract.StatusUpdates;
import android.text.TextUtils;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

public class ContactsProvider extends ContentProvider {

    static final String AUTHORITIES = ContactsContract.AUTHORITY + ";" + CallLog.AUTHORITY;

    private static final int CONTACTS = 1, CONTACTS_ID = 2, CONTACTS_ID_DATA = 3, CONTACTS_ID_ENTITIES = 4,
            CONTACTS_ID_PHOTO = 5, CONTACTS_LOOKUP = 6, CONTACTS_LOOKUP_ID = 7, CONTACTS_LOOKUP_DATA = 8,
            CONTACTS_LOOKUP_ID_DATA = 9, CONTACTS_LOOKUP_ENTITIES = 10, CONTACTS_LOOKUP_ID_ENTITIES = 11,
            CONTACTS_FILTER = 12, CONTACTS_STREQUENT = 13, CONTACTS_STREQUENT_FILTER = 14, CONTACTS_FREQUENT = 15,
            CONTACTS_GROUP = 16, RAW_CONTACTS = 20, RAW_CONTACTS_ID = 21, RAW_CONTACTS_ID_DATA = 22,
            RAW_CONTACTS_ID_ENTITY = 23, RAW_CONTACT_ENTITIES = 24, DATA = 30, DATA_ID = 31, PHONES = 32,
            PHONES_ID = 33, PHONES_FILTER = 34, EMAILS = 35, EMAILS_ID = 36, EMAILS_LOOKUP = 37, EMAILS_FILTER = 38,
            POSTALS = 39, POSTALS_ID = 40, CALLABLES = 41, CALLABLES_ID = 42, CALLABLES_FILTER = 43,
            PHONE_LOOKUP = 50, GROUPS = 60, GROUPS_ID = 61, GROUPS_SUMMARY = 62, STATUS_UPDATES = 70,
            STATUS_UPDATES_ID = 71, PROFILE = 80, CALLS = 100, CALLS_ID = 101, CALLS_FILTER = 102;

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        String c = ContactsContract.AUTHORITY;
        MATCHER.addURI(c, "contacts", CONTACTS);
        MATCHER.addURI(c, "contacts/#", CONTACTS_ID);
        MATCHER.addURI(c, "contacts/#/data", CONTACTS_ID_DATA);
        MATCHER.addURI(c, "contacts/#/entities", CONTACTS_ID_ENTITIES);
        MATCHER.addURI(c, "contacts/#/photo", CONTACTS_ID_PHOTO);
        MATCHER.addURI(c, "contacts/lookup/*", CONTACTS_LOOKUP);
        MATCHER.addURI(c, "contacts/lookup/*/data", CONTACTS_LOOKUP_DATA);
        MATCHER.addURI(c, "contacts/lookup/*/entities", CONTACTS_LOOKUP_ENTITIES);
        MATCHER.addURI(c, "contacts/lookup/*/#", CONTACTS_LOOKUP_ID);
        MATCHER.addURI(c, "contacts/lookup/*/#/data", CONTACTS_LOOKUP_ID_DATA);
        MATCHER.addURI(c, "contacts/lookup/*/#/entities", CONTACTS_LOOKUP_ID_ENTITIES);
        MATCHER.addURI(c, "contacts/filter", CONTACTS_FILTER);
        MATCHER.addURI(c, "contacts/filter/*", CONTACTS_FILTER);
        MATCHER.addURI(c, "contacts/strequent", CONTACTS_STREQUENT);
        MATCHER.addURI(c, "contacts/strequent/filter/*", CONTACTS_STREQUENT_FILTER);
        MATCHER.addURI(c, "contacts/frequent", CONTACTS_FREQUENT);
        MATCHER.addURI(c, "contacts/group/*", CONTACTS_GROUP);
        MATCHER.addURI(c, "raw_contacts", RAW_CONTACTS);
        MATCHER.addURI(c, "raw_contacts/#", RAW_CONTACTS_ID);
        MATCHER.addURI(c, "raw_contacts/#/data", RAW_CONTACTS_ID_DATA);
        MATCHER.addURI(c, "raw_contacts/#/entity", RAW_CONTACTS_ID_ENTITY);
        MATCHER.addURI(c, "raw_contact_entities", RAW_CONTACT_ENTITIES);
        MATCHER.addURI(c, "data", DATA);
        MATCHER.addURI(c, "data/#", DATA_ID);
        MATCHER.addURI(c, "data/phones", PHONES);
        MATCHER.addURI(c, "data/phones/#", PHONES_ID);
        MATCHER.addURI(c, "data/phones/filter", PHONES_FILTER);
        MATCHER.addURI(c, "data/phones/filter/*", PHONES_FILTER);
        MATCHER.addURI(c, "data/emails", EMAILS);
        MATCHER.addURI(c, "data/emails/#", EMAILS_ID);
        MATCHER.addURI(c, "data/emails/lookup/*", EMAILS_LOOKUP);
        MATCHER.addURI(c, "data/emails/filter", EMAILS_FILTER);
        MATCHER.addURI(c, "data/emails/filter/*", EMAILS_FILTER);
        MATCHER.addURI(c, "data/postals", POSTALS);
        MATCHER.addURI(c, "data/postals/#", POSTALS_ID);
        MATCHER.addURI(c, "data/callables", CALLABLES);
        MATCHER.addURI(c, "data/callables/#", CALLABLES_ID);
        MATCHER.addURI(c, "data/callables/filter", CALLABLES_FILTER);
        MATCHER.addURI(c, "data/callables/filter/*", CALLABLES_FILTER);
        MATCHER.addURI(c, "phone_lookup/*", PHONE_LOOKUP);
        MATCHER.addURI(c, "groups", GROUPS);
        MATCHER.addURI(c, "groups/#", GROUPS_ID);
        MATCHER.addURI(c, "groups_summary", GROUPS_SUMMARY);
        MATCHER.addURI(c, "status_updates", STATUS_UPDATES);
        MATCHER.addURI(c, "status_updates/#", STATUS_UPDATES_ID);
        MATCHER.addURI(c, "profile", PROFILE);
        MATCHER.addURI(CallLog.AUTHORITY, "calls", CALLS);
        MATCHER.addURI(CallLog.AUTHORITY, "calls/#", CALLS_ID);
        MATCHER.addURI(CallLog.AUTHORITY, "calls/filter/*", CALLS_FILTER);
    }

    // Columns of the tables; the views below show them as ContactsContract and CallLog name them.
    private static final String CONTACT_COLUMNS = "_id, lookup, name_raw_contact_id, display_name, display_name_alt,"
            + " display_name_source, phonetic_name, phonetic_name_style, sort_key, sort_key_alt, starred, pinned,"
            + " has_phone_number, photo_id, photo_file_id, custom_ringtone, send_to_voicemail, times_contacted,"
            + " last_time_contacted, contact_last_updated_timestamp";
    private static final String CONTACT_VIEW_COLUMNS = "lookup, name_raw_contact_id, display_name, display_name_alt,"
            + " display_name_source, phonetic_name, phonetic_name_style, sort_key, sort_key_alt, starred, pinned,"
            + " has_phone_number, photo_id, photo_file_id, photo_uri, photo_thumb_uri, custom_ringtone,"
            + " send_to_voicemail, times_contacted, last_time_contacted, in_visible_group, in_default_directory,"
            + " is_user_profile, contact_last_updated_timestamp, contact_presence, contact_chat_capability,"
            + " contact_status, contact_status_ts, contact_status_res_package, contact_status_label, contact_status_icon";
    private static final String DATA_COLUMNS = "data1, data2, data3, data4, data5, data6, data7, data8, data9,"
            + " data10, data11, data12, data13, data14, data15, data_sync1, data_sync2, data_sync3, data_sync4";
    private static final String CALL_COLUMNS = "_id, number, presentation, post_dial_digits, via_number, date,"
            + " duration, data_usage, type, features, subscription_component_name, subscription_id,"
            + " phone_account_address, phone_account_hidden, new, name, numbertype, numberlabel, countryiso,"
            + " voicemail_uri, is_read, geocoded_location, lookup_uri, matched_number, normalized_number, photo_id,"
            + " photo_uri, formatted_number, transcription, transcription_state, add_for_all_users, last_modified,"
            + " block_reason, call_screening_component_name, call_screening_app_name, missed_reason, priority,"
            + " subject, location, composer_photo_uri, is_business_call, asserted_display_name";

    private static final String[] SCHEMA = {
        "CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, lookup TEXT, name_raw_contact_id INTEGER,"
            + " display_name TEXT, display_name_alt TEXT, display_name_source INTEGER NOT NULL DEFAULT 0,"
            + " phonetic_name TEXT, phonetic_name_style INTEGER NOT NULL DEFAULT 0, sort_key TEXT, sort_key_alt TEXT,"
            + " starred INTEGER NOT NULL DEFAULT 0, pinned INTEGER NOT NULL DEFAULT 0,"
            + " has_phone_number INTEGER NOT NULL DEFAULT 0, photo_id INTEGER, photo_file_id INTEGER,"
            + " custom_ringtone TEXT, send_to_voicemail INTEGER NOT NULL DEFAULT 0,"
            + " times_contacted INTEGER NOT NULL DEFAULT 0, last_time_contacted INTEGER,"
            + " contact_last_updated_timestamp INTEGER)",
        "CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER, account_name TEXT,"
            + " account_type TEXT, data_set TEXT, sourceid TEXT, version INTEGER NOT NULL DEFAULT 1,"
            + " dirty INTEGER NOT NULL DEFAULT 0, deleted INTEGER NOT NULL DEFAULT 0,"
            + " aggregation_mode INTEGER NOT NULL DEFAULT 0, starred INTEGER NOT NULL DEFAULT 0,"
            + " pinned INTEGER NOT NULL DEFAULT 0, custom_ringtone TEXT, send_to_voicemail INTEGER NOT NULL DEFAULT 0,"
            + " times_contacted INTEGER NOT NULL DEFAULT 0, last_time_contacted INTEGER, display_name TEXT,"
            + " display_name_alt TEXT, display_name_source INTEGER NOT NULL DEFAULT 0, phonetic_name TEXT,"
            + " phonetic_name_style INTEGER NOT NULL DEFAULT 0, sort_key TEXT, sort_key_alt TEXT,"
            + " raw_contact_is_read_only INTEGER NOT NULL DEFAULT 0, raw_contact_is_user_profile INTEGER NOT NULL DEFAULT 0,"
            + " sync1 TEXT, sync2 TEXT, sync3 TEXT, sync4 TEXT)",
        "CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER NOT NULL,"
            + " mimetype TEXT NOT NULL, is_primary INTEGER NOT NULL DEFAULT 0, is_super_primary INTEGER NOT NULL DEFAULT 0,"
            + " is_read_only INTEGER NOT NULL DEFAULT 0, data_version INTEGER NOT NULL DEFAULT 0,"
            + " data1 TEXT, data2 TEXT, data3 TEXT, data4 TEXT, data5 TEXT, data6 TEXT, data7 TEXT, data8 TEXT,"
            + " data9 TEXT, data10 TEXT, data11 TEXT, data12 TEXT, data13 TEXT, data14 TEXT, data15 BLOB,"
            + " data_sync1 TEXT, data_sync2 TEXT, data_sync3 TEXT, data_sync4 TEXT, min_match TEXT, digits TEXT)",
        "CREATE TABLE groups (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_name TEXT, account_type TEXT,"
            + " data_set TEXT, sourceid TEXT, version INTEGER NOT NULL DEFAULT 1, dirty INTEGER NOT NULL DEFAULT 0,"
            + " title TEXT, title_res INTEGER, res_package TEXT, notes TEXT, system_id TEXT,"
            + " deleted INTEGER NOT NULL DEFAULT 0, group_visible INTEGER NOT NULL DEFAULT 0,"
            + " should_sync INTEGER NOT NULL DEFAULT 1, auto_add INTEGER NOT NULL DEFAULT 0,"
            + " favorites INTEGER NOT NULL DEFAULT 0, group_is_read_only INTEGER NOT NULL DEFAULT 0,"
            + " sync1 TEXT, sync2 TEXT, sync3 TEXT, sync4 TEXT)",
        "CREATE TABLE status_updates (presence_data_id INTEGER PRIMARY KEY, mode INTEGER,"
            + " chat_capability INTEGER NOT NULL DEFAULT 0, status TEXT, status_ts INTEGER, status_res_package TEXT,"
            + " status_label INTEGER, status_icon INTEGER)",
        "CREATE TABLE calls (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, presentation INTEGER NOT NULL DEFAULT 1,"
            + " post_dial_digits TEXT NOT NULL DEFAULT '', via_number TEXT NOT NULL DEFAULT '', date INTEGER,"
            + " duration INTEGER, data_usage INTEGER, type INTEGER, features INTEGER NOT NULL DEFAULT 0,"
            + " subscription_component_name TEXT, subscription_id TEXT, phone_account_address TEXT,"
            + " phone_account_hidden INTEGER NOT NULL DEFAULT 0, new INTEGER, name TEXT, numbertype INTEGER,"
            + " numberlabel TEXT, countryiso TEXT, voicemail_uri TEXT, is_read INTEGER, geocoded_location TEXT,"
            + " lookup_uri TEXT, matched_number TEXT, normalized_number TEXT, photo_id INTEGER NOT NULL DEFAULT 0,"
            + " photo_uri TEXT, formatted_number TEXT, transcription TEXT, transcription_state INTEGER NOT NULL DEFAULT 0,"
            + " add_for_all_users INTEGER NOT NULL DEFAULT 1, last_modified INTEGER DEFAULT 0,"
            + " block_reason INTEGER NOT NULL DEFAULT 0, call_screening_component_name TEXT, call_screening_app_name TEXT,"
            + " missed_reason INTEGER NOT NULL DEFAULT 0, priority INTEGER NOT NULL DEFAULT 0, subject TEXT,"
            + " location TEXT, composer_photo_uri TEXT, is_business_call INTEGER NOT NULL DEFAULT 0,"
            + " asserted_display_name TEXT, min_match TEXT)",
        "CREATE VIEW view_contacts AS SELECT " + CONTACT_COLUMNS + ","
            + " CASE WHEN photo_id IS NULL THEN NULL ELSE 'content://com.android.contacts/contacts/' || _id || '/photo' END AS photo_uri,"
            + " CASE WHEN photo_id IS NULL THEN NULL ELSE 'content://com.android.contacts/contacts/' || _id || '/photo' END AS photo_thumb_uri,"
            + " 1 AS in_visible_group, 1 AS in_default_directory, 0 AS is_user_profile,"
            + " (SELECT MAX(s.mode) FROM status_updates s JOIN data d ON d._id = s.presence_data_id"
            + "  JOIN raw_contacts r ON r._id = d.raw_contact_id WHERE r.contact_id = contacts._id) AS contact_presence,"
            + " (SELECT MAX(s.chat_capability) FROM status_updates s JOIN data d ON d._id = s.presence_data_id"
            + "  JOIN raw_contacts r ON r._id = d.raw_contact_id WHERE r.contact_id = contacts._id) AS contact_chat_capability,"
            + " (SELECT s.status FROM status_updates s JOIN data d ON d._id = s.presence_data_id JOIN raw_contacts r"
            + "  ON r._id = d.raw_contact_id WHERE r.contact_id = contacts._id AND s.status IS NOT NULL"
            + "  ORDER BY s.status_ts DESC LIMIT 1) AS contact_status,"
            + " (SELECT MAX(s.status_ts) FROM status_updates s JOIN data d ON d._id = s.presence_data_id"
            + "  JOIN raw_contacts r ON r._id = d.raw_contact_id WHERE r.contact_id = contacts._id) AS contact_status_ts,"
            + " NULL AS contact_status_res_package, NULL AS contact_status_label, NULL AS contact_status_icon FROM contacts",
        "CREATE VIEW view_data AS SELECT d._id AS _id, d.raw_contact_id AS raw_contact_id, d.mimetype AS mimetype,"
            + " d.is_primary AS is_primary, d.is_super_primary AS is_super_primary, d.is_read_only AS is_read_only,"
            + " d.data_version AS data_version, " + prefixed("d.", DATA_COLUMNS) + ", 0 AS times_used, 0 AS last_time_used,"
            + " NULL AS res_package, r.account_name AS account_name, r.account_type AS account_type, r.data_set AS data_set,"
            + " r.account_type AS account_type_and_data_set, r.sourceid AS sourceid, r.version AS version, r.dirty AS dirty,"
            + " r.contact_id AS contact_id, " + prefixed("c.", CONTACT_VIEW_COLUMNS) + ","
            + " s.mode AS mode, s.chat_capability AS chat_capability, s.status AS status, s.status_ts AS status_ts,"
            + " s.status_res_package AS status_res_package, s.status_label AS status_label, s.status_icon AS status_icon,"
            + " CASE WHEN d.mimetype = '" + GroupMembership.CONTENT_ITEM_TYPE + "'"
            + "  THEN (SELECT g.sourceid FROM groups g WHERE g._id = d.data1) END AS group_sourceid"
            + " FROM data d JOIN raw_contacts r ON r._id = d.raw_contact_id JOIN view_contacts c ON c._id = r.contact_id"
            + " LEFT JOIN status_updates s ON s.presence_data_id = d._id",
        "CREATE VIEW view_entities AS SELECT r._id AS _id, r._id AS raw_contact_id, r.contact_id AS contact_id,"
            + " r.account_name AS account_name, r.account_type AS account_type, r.data_set AS data_set,"
            + " r.sourceid AS sourceid, r.version AS version, r.dirty AS dirty, r.deleted AS deleted,"
            + " r.starred AS starred, r.custom_ringtone AS custom_ringtone, r.send_to_voicemail AS send_to_voicemail,"
            + " r.sync1 AS sync1, r.sync2 AS sync2, r.sync3 AS sync3, r.sync4 AS sync4,"
            + " c.lookup AS lookup, c.display_name AS display_name, c.display_name_alt AS display_name_alt,"
            + " c.photo_id AS photo_id, c.has_phone_number AS has_phone_number, c.sort_key AS sort_key,"
            + " d._id AS data_id, d.mimetype AS mimetype, d.is_primary AS is_primary, d.is_super_primary AS is_super_primary,"
            + " d.is_read_only AS is_read_only, d.data_version AS data_version, " + prefixed("d.", DATA_COLUMNS) + ","
            + " CASE WHEN d.mimetype = '" + GroupMembership.CONTENT_ITEM_TYPE + "'"
            + "  THEN (SELECT g.sourceid FROM groups g WHERE g._id = d.data1) END AS group_sourceid"
            + " FROM raw_contacts r JOIN contacts c ON c._id = r.contact_id LEFT JOIN data d ON d.raw_contact_id = r._id",
        "CREATE VIEW view_groups AS SELECT g.*, g.account_type AS account_type_and_data_set,"
            + " (SELECT COUNT(DISTINCT r.contact_id) FROM data d JOIN raw_contacts r ON r._id = d.raw_contact_id"
            + "  WHERE d.mimetype = '" + GroupMembership.CONTENT_ITEM_TYPE + "' AND d.data1 = g._id) AS summ_count,"
            + " (SELECT COUNT(DISTINCT r.contact_id) FROM data d JOIN raw_contacts r ON r._id = d.raw_contact_id"
            + "  JOIN contacts c ON c._id = r.contact_id WHERE d.mimetype = '" + GroupMembership.CONTENT_ITEM_TYPE + "'"
            + "  AND d.data1 = g._id AND c.has_phone_number = 1) AS summ_phones FROM groups g",
        "CREATE VIEW view_raw_contacts AS SELECT *, account_type AS account_type_and_data_set FROM raw_contacts",
        "CREATE VIEW view_calls AS SELECT " + CALL_COLUMNS + " FROM calls",
    };

    private static String prefixed(String prefix, String columns) {
        StringBuilder sb = new StringBuilder();
        for (String col : columns.split(",\\s*")) {
            if (sb.length() > 0)
                sb.append(", ");
            sb.append(prefix).append(col).append(" AS ").append(col);
        }
        return sb.toString();
    }

    private SQLiteDatabase db;
    private int batchDepth;
    private final Set<String> pendingNotify = new LinkedHashSet<>();
    private final Set<Long> pendingRaw = new TreeSet<>();

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        for (String sql : SCHEMA)
            db.execSQL(sql);
        return true;
    }

    // ---------------------------------------------------------------- query

    /** A query being built: a source (table, view or sub-select), conditions with their arguments. */
    private static final class Query {
        String from;
        final List<String> where = new ArrayList<>();
        final List<String> args = new ArrayList<>();
        String defaultSort;

        Query(String from) {
            this.from = from;
        }

        Query and(String condition, String... values) {
            where.add(condition);
            args.addAll(Arrays.asList(values));
            return this;
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Query q = source(uri);
        if (q == null)
            return db.rawQuery("SELECT * FROM view_contacts WHERE 0", null);
        StringBuilder sql = new StringBuilder("SELECT ");
        sql.append(projection == null || projection.length == 0 ? "*" : TextUtils.join(", ", projection));
        sql.append(" FROM ").append(q.from);
        List<String> args = new ArrayList<>(q.args);
        List<String> where = new ArrayList<>(q.where);
        if (!TextUtils.isEmpty(selection)) {
            where.add(selection);
            if (selectionArgs != null)
                args.addAll(Arrays.asList(selectionArgs));
        }
        if (!where.isEmpty())
            sql.append(" WHERE (").append(TextUtils.join(") AND (", where)).append(")");
        String sort = TextUtils.isEmpty(sortOrder) ? q.defaultSort : sortOrder;
        if (!TextUtils.isEmpty(sort))
            sql.append(" ORDER BY ").append(sort);
        String limit = uri.getQueryParameter("limit");
        if (limit != null) {
            sql.append(" LIMIT ").append(Integer.parseInt(limit));
            String offset = uri.getQueryParameter("offset");
            if (offset != null)
                sql.append(" OFFSET ").append(Integer.parseInt(offset));
        }
        Cursor cursor = db.rawQuery(sql.toString(), args.toArray(new String[0]));
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    /** What a URI reads: null for a known URI that holds nothing here (the profile). */
    private Query source(Uri uri) {
        List<String> seg = uri.getPathSegments();
        switch (match(uri)) {
            case CONTACTS:
                return new Query("view_contacts");
            case CONTACTS_ID:
                return new Query("view_contacts").and("_id = ?", seg.get(1));
            case CONTACTS_LOOKUP:
            case CONTACTS_LOOKUP_ID:
                return new Query("view_contacts").and("_id = ?", String.valueOf(lookupContact(seg)));
            case CONTACTS_ID_DATA:
                return new Query("view_data").and("contact_id = ?", seg.get(1));
            case CONTACTS_LOOKUP_DATA:
            case CONTACTS_LOOKUP_ID_DATA:
                return new Query("view_data").and("contact_id = ?", String.valueOf(lookupContact(seg)));
            case CONTACTS_ID_ENTITIES:
                return new Query("view_entities").and("contact_id = ?", seg.get(1));
            case CONTACTS_LOOKUP_ENTITIES:
            case CONTACTS_LOOKUP_ID_ENTITIES:
                return new Query("view_entities").and("contact_id = ?", String.valueOf(lookupContact(seg)));
            case CONTACTS_ID_PHOTO:
                return new Query("view_data").and("contact_id = ?", seg.get(1)).and("mimetype = ?", Photo.CONTENT_ITEM_TYPE)
                        .and("_id = photo_id");
            case CONTACTS_FILTER: {
                Query q = new Query("view_contacts");
                String filter = seg.size() > 2 ? seg.get(2) : "";
                if (!filter.isEmpty())
                    contactMatches(q, "_id", filter, true);
                return q;
            }
            case CONTACTS_STREQUENT:
            case CONTACTS_STREQUENT_FILTER: {
                Query q = new Query("view_contacts").and("starred = 1 OR times_contacted > 0");
                if (seg.size() > 3)
                    contactMatches(q, "_id", seg.get(3), true);
                q.defaultSort = "starred DESC, times_contacted DESC, display_name COLLATE NOCASE";
                return q;
            }
            case CONTACTS_FREQUENT:
                return new Query("view_contacts").and("times_contacted > 0 AND starred = 0");
            case CONTACTS_GROUP:
                return new Query("view_contacts").and("_id IN (SELECT r.contact_id FROM data d JOIN raw_contacts r"
                        + " ON r._id = d.raw_contact_id JOIN groups g ON g._id = d.data1 WHERE d.mimetype = '"
                        + GroupMembership.CONTENT_ITEM_TYPE + "' AND g.title = ?)", seg.get(2));
            case RAW_CONTACTS:
                return new Query("view_raw_contacts");
            case RAW_CONTACTS_ID:
                return new Query("view_raw_contacts").and("_id = ?", seg.get(1));
            case RAW_CONTACTS_ID_DATA:
                return new Query("view_data").and("raw_contact_id = ?", seg.get(1));
            case RAW_CONTACTS_ID_ENTITY:
                return new Query("view_entities").and("raw_contact_id = ?", seg.get(1));
            case RAW_CONTACT_ENTITIES:
                return new Query("view_entities");
            case DATA:
                return new Query("view_data");
            case DATA_ID:
                return new Query("view_data").and("_id = ?", seg.get(1));
            case PHONES:
                return kind(Phone.CONTENT_ITEM_TYPE);
            case PHONES_ID:
                return kind(Phone.CONTENT_ITEM_TYPE).and("_id = ?", seg.get(2));
            case PHONES_FILTER:
                return filtered(kind(Phone.CONTENT_ITEM_TYPE), seg);
            case EMAILS:
                return kind(Email.CONTENT_ITEM_TYPE);
            case EMAILS_ID:
                return kind(Email.CONTENT_ITEM_TYPE).and("_id = ?", seg.get(2));
            case EMAILS_LOOKUP:
                return kind(Email.CONTENT_ITEM_TYPE).and("data1 = ? COLLATE NOCASE", seg.get(3));
            case EMAILS_FILTER:
                return filtered(kind(Email.CONTENT_ITEM_TYPE), seg);
            case POSTALS:
                return kind(StructuredPostal.CONTENT_ITEM_TYPE);
            case POSTALS_ID:
                return kind(StructuredPostal.CONTENT_ITEM_TYPE).and("_id = ?", seg.get(2));
            case CALLABLES:
                return kind(Phone.CONTENT_ITEM_TYPE, SipAddress.CONTENT_ITEM_TYPE);
            case CALLABLES_ID:
                return kind(Phone.CONTENT_ITEM_TYPE, SipAddress.CONTENT_ITEM_TYPE).and("_id = ?", seg.get(2));
            case CALLABLES_FILTER:
                return filtered(kind(Phone.CONTENT_ITEM_TYPE, SipAddress.CONTENT_ITEM_TYPE), seg);
            case PHONE_LOOKUP:
                return phoneLookup(seg.get(1));
            case GROUPS:
            case GROUPS_SUMMARY:
                return new Query("view_groups");
            case GROUPS_ID:
                return new Query("view_groups").and("_id = ?", seg.get(1));
            case STATUS_UPDATES:
                return new Query("status_updates");
            case STATUS_UPDATES_ID:
                return new Query("status_updates").and("presence_data_id = ?", seg.get(1));
            case PROFILE:
                return null;
            case CALLS:
            case CALLS_ID:
            case CALLS_FILTER: {
                Query q = new Query("view_calls");
                q.defaultSort = Calls.DEFAULT_SORT_ORDER;
                if (!"true".equals(uri.getQueryParameter(Calls.ALLOW_VOICEMAILS_PARAM_KEY)))
                    q.and("type != " + Calls.VOICEMAIL_TYPE);
                if (match(uri) == CALLS_ID)
                    q.and("_id = ?", seg.get(1));
                else if (match(uri) == CALLS_FILTER)
                    numberMatches(q, "_id", "calls", "number", seg.get(2));
                return q;
            }
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    private static int match(Uri uri) {
        return MATCHER.match(uri);
    }

    private static Query kind(String... mimetypes) {
        Query q = new Query("view_data");
        q.and("mimetype IN (" + TextUtils.join(", ", Collections.nCopies(mimetypes.length, "?")) + ")", mimetypes);
        return q;
    }

    /** A .../filter/TEXT URI over data rows: rows whose contact matches the text, or whose own value does. */
    private Query filtered(Query q, List<String> seg) {
        String filter = seg.size() > 3 ? seg.get(3) : "";
        if (!filter.isEmpty()) {
            List<String> args = new ArrayList<>();
            String own = "data1 LIKE ? || '%'";
            args.add(filter);
            String digits = digitsOf(filter);
            if (!digits.isEmpty()) {
                own += " OR _id IN (SELECT _id FROM data WHERE digits LIKE '%' || ? || '%')";
                args.add(digits);
            }
            Query names = new Query("");
            contactMatches(names, "contact_id", filter, false);
            args.addAll(names.args);
            q.and(own + " OR " + names.where.get(0), args.toArray(new String[0]));
        }
        return q;
    }

    /**
     * Contacts whose name (any word of it, the nickname or the phonetic name) starts with the text; with
     * alsoValues, also those with an email starting with it or a number containing its digits.
     */
    private static void contactMatches(Query q, String column, String filter, boolean alsoValues) {
        String word = "(d.data1 LIKE ? || '%' OR d.data1 LIKE '% ' || ? || '%' OR d.data2 LIKE ? || '%'"
                + " OR d.data3 LIKE ? || '%' OR d.data7 LIKE ? || '%' OR d.data9 LIKE ? || '%')";
        List<String> args = new ArrayList<>(Collections.nCopies(6, filter));
        String cond = "(d.mimetype IN ('" + StructuredName.CONTENT_ITEM_TYPE + "', '" + Nickname.CONTENT_ITEM_TYPE
                + "', '" + Organization.CONTENT_ITEM_TYPE + "') AND " + word + ")";
        if (alsoValues) {
            cond += " OR (d.mimetype = '" + Email.CONTENT_ITEM_TYPE + "' AND d.data1 LIKE ? || '%')";
            args.add(filter);
            String digits = digitsOf(filter);
            if (!digits.isEmpty()) {
                cond += " OR (d.mimetype = '" + Phone.CONTENT_ITEM_TYPE + "' AND d.digits LIKE '%' || ? || '%')";
                args.add(digits);
            }
        }
        q.and(column + " IN (SELECT r.contact_id FROM data d JOIN raw_contacts r ON r._id = d.raw_contact_id WHERE "
                + cond + ")", args.toArray(new String[0]));
    }

    /** Rows of the phone lookup for a number: the contact's fields with the matching number's. */
    private Query phoneLookup(String number) {
        Query q = new Query("(SELECT contact_id AS _id, contact_id, lookup, display_name, display_name_alt, sort_key,"
                + " data1 AS number, data2 AS type, data3 AS label, data4 AS normalized_number, _id AS data_id, starred,"
                + " has_phone_number, photo_id, photo_file_id, photo_uri, photo_thumb_uri, custom_ringtone,"
                + " send_to_voicemail, in_visible_group, in_default_directory, times_contacted, last_time_contacted,"
                + " contact_presence, contact_chat_capability, contact_status, contact_status_ts, is_user_profile"
                + " FROM view_data WHERE mimetype = '" + Phone.CONTENT_ITEM_TYPE + "')");
        numberMatches(q, "data_id", "data", "data1", number);
        return q;
    }

    /**
     * Rows whose number matches as the phone's caller-id match does: the same last seven digits, and the
     * numbers equal as far as both are given (libphonenumber's number match); else the same text.
     */
    private void numberMatches(Query q, String idColumn, String table, String numberColumn, String number) {
        List<String> ids = new ArrayList<>();
        String minMatch = minMatch(number);
        PhoneNumberUtil util = PhoneNumberUtil.getInstance();
        try (Cursor c = db.rawQuery("SELECT _id, " + numberColumn + " FROM " + table + " WHERE "
                + (minMatch.isEmpty() ? numberColumn : "min_match") + " = ?", new String[]{minMatch.isEmpty() ? number : minMatch})) {
            while (c.moveToNext()) {
                PhoneNumberUtil.MatchType match = util.isNumberMatch(c.getString(1), number);
                if (minMatch.isEmpty() || match != PhoneNumberUtil.MatchType.NO_MATCH && match != PhoneNumberUtil.MatchType.NOT_A_NUMBER)
                    ids.add(c.getString(0));
            }
        }
        q.and(idColumn + " IN (" + TextUtils.join(", ", Collections.nCopies(ids.size(), "?")) + ")", ids.toArray(new String[0]));
    }

    private long lookupContact(List<String> seg) {
        String key = seg.get(2);
        if (seg.size() > 3 && seg.get(3).matches("\\d+")) {
            try (Cursor c = db.rawQuery("SELECT _id FROM contacts WHERE _id = ? AND lookup = ?", new String[]{seg.get(3), key})) {
                if (c.moveToFirst())
                    return c.getLong(0);
            }
        }
        // A lookup key names the raw contacts of the contact ("0r<id>" joined with "."): any one still there finds it.
        for (String part : key.split("\\.")) {
            if (!part.startsWith("0r"))
                continue;
            try (Cursor c = db.rawQuery("SELECT contact_id FROM raw_contacts WHERE _id = ?", new String[]{part.substring(2)})) {
                if (c.moveToFirst())
                    return c.getLong(0);
            }
        }
        return -1;
    }

    // ---------------------------------------------------------------- writes

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        ContentValues v = values == null ? new ContentValues() : new ContentValues(values);
        long id;
        db.beginTransaction();
        try {
            switch (match(uri)) {
                case RAW_CONTACTS: {
                    v.remove(RawContacts.CONTACT_ID);
                    id = db.insertOrThrow("raw_contacts", "contact_id", v);
                    ContentValues link = new ContentValues();
                    link.put("contact_id", db.insertOrThrow("contacts", "lookup", new ContentValues()));
                    db.update("raw_contacts", link, "_id = ?", new String[]{String.valueOf(id)});
                    refreshRaw(id);
                    break;
                }
                case RAW_CONTACTS_ID_DATA:
                    v.put(Data.RAW_CONTACT_ID, uri.getPathSegments().get(1));
                    id = insertData(v);
                    break;
                case DATA:
                    id = insertData(v);
                    break;
                case GROUPS:
                    id = db.insertOrThrow("groups", "title", v);
                    break;
                case STATUS_UPDATES:
                    id = insertStatus(v);
                    break;
                case CALLS:
                    id = insertCall(v);
                    break;
                default:
                    throw new IllegalArgumentException("Cannot insert into " + uri);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        changed(uri);
        Uri base = uri.getAuthority().equals(CallLog.AUTHORITY) ? Calls.CONTENT_URI
                : match(uri) == RAW_CONTACTS_ID_DATA ? Data.CONTENT_URI
                : uri.buildUpon().clearQuery().build();
        return ContentUris.withAppendedId(base, id);
    }

    private long insertData(ContentValues v) {
        if (!v.containsKey(Data.RAW_CONTACT_ID) || !v.containsKey(Data.MIMETYPE))
            throw new IllegalArgumentException("A data row needs raw_contact_id and mimetype");
        long id = db.insertOrThrow("data", null, v);
        fixData(id, v);
        refreshRaw(v.getAsLong(Data.RAW_CONTACT_ID));
        return id;
    }

    private long insertStatus(ContentValues v) {
        List<Long> dataIds = new ArrayList<>();
        if (v.containsKey(StatusUpdates.DATA_ID))
            dataIds.add(v.getAsLong(StatusUpdates.DATA_ID));
        else {
            // Without a data id, the IM rows with this handle and protocol get the status.
            try (Cursor c = db.rawQuery("SELECT _id FROM data WHERE mimetype = ? AND data1 = ? AND data5 = ?",
                    new String[]{ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE, v.getAsString(StatusUpdates.IM_HANDLE),
                            v.getAsString(StatusUpdates.PROTOCOL)})) {
                while (c.moveToNext())
                    dataIds.add(c.getLong(0));
            }
        }
        for (String key : new String[]{StatusUpdates.IM_HANDLE, StatusUpdates.PROTOCOL, StatusUpdates.CUSTOM_PROTOCOL,
                StatusUpdates.IM_ACCOUNT})
            v.remove(key);
        long last = -1;
        for (Long dataId : dataIds) {
            v.put(StatusUpdates.DATA_ID, dataId);
            last = db.replaceOrThrow("status_updates", null, v);
        }
        return last;
    }

    private long insertCall(ContentValues v) {
        String number = v.getAsString(Calls.NUMBER);
        if (!v.containsKey(Calls.DATE))
            v.put(Calls.DATE, System.currentTimeMillis());
        if (!v.containsKey(Calls.NEW))
            v.put(Calls.NEW, 1);
        if (!v.containsKey(Calls.IS_READ))
            v.put(Calls.IS_READ, Integer.valueOf(Calls.MISSED_TYPE).equals(v.getAsInteger(Calls.TYPE)) ? 0 : 1);
        if (!v.containsKey(Calls.COUNTRY_ISO))
            v.put(Calls.COUNTRY_ISO, region());
        if (!v.containsKey(Calls.CACHED_NORMALIZED_NUMBER) && number != null)
            v.put(Calls.CACHED_NORMALIZED_NUMBER, e164(number));
        v.put(Calls.LAST_MODIFIED, System.currentTimeMillis());
        v.put("min_match", number == null ? "" : minMatch(number));
        return db.insertOrThrow("calls", "number", v);
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        ContentValues v = new ContentValues(values);
        int count;
        db.beginTransaction();
        try {
            int code = match(uri);
            switch (code) {
                case CONTACTS:
                case CONTACTS_ID:
                case CONTACTS_LOOKUP:
                case CONTACTS_LOOKUP_ID: {
                    // Options set on a contact go to each of its raw contacts.
                    List<Long> ids = ids(uri, "_id", selection, selectionArgs);
                    ContentValues raw = new ContentValues();
                    for (String key : new String[]{Contacts.STARRED, Contacts.PINNED, Contacts.CUSTOM_RINGTONE,
                            Contacts.SEND_TO_VOICEMAIL, Contacts.TIMES_CONTACTED, Contacts.LAST_TIME_CONTACTED})
                        copy(v, raw, key);
                    for (long id : ids) {
                        if (raw.size() > 0)
                            db.update("raw_contacts", raw, "contact_id = ?", new String[]{String.valueOf(id)});
                        refreshContact(id);
                    }
                    count = ids.size();
                    break;
                }
                case RAW_CONTACTS:
                case RAW_CONTACTS_ID: {
                    List<Long> ids = ids(uri, "_id", selection, selectionArgs);
                    Set<Long> contacts = contactsOfRaw(ids);
                    for (long id : ids)
                        db.update("raw_contacts", v, "_id = ?", new String[]{String.valueOf(id)});
                    contacts.addAll(contactsOfRaw(ids));
                    for (long id : ids)
                        refreshRawName(id);
                    for (long contact : contacts)
                        refreshContact(contact);
                    count = ids.size();
                    break;
                }
                case DATA:
                case DATA_ID:
                case PHONES_ID:
                case EMAILS_ID:
                case POSTALS_ID: {
                    List<Long> ids = ids(uri, "_id", selection, selectionArgs);
                    Set<Long> raws = rawOfData(ids);
                    for (long id : ids) {
                        db.update("data", v, "_id = ?", new String[]{String.valueOf(id)});
                        fixData(id, v);
                    }
                    raws.addAll(rawOfData(ids));
                    for (long raw : raws)
                        refreshRaw(raw);
                    count = ids.size();
                    break;
                }
                case GROUPS:
                case GROUPS_ID:
                    count = db.update("groups", v, where(uri, code == GROUPS_ID, selection), args(uri, code == GROUPS_ID, selectionArgs));
                    break;
                case STATUS_UPDATES:
                    count = db.update("status_updates", v, selection, selectionArgs);
                    break;
                case CALLS:
                case CALLS_ID: {
                    if (v.containsKey(Calls.NUMBER))
                        v.put("min_match", minMatch(v.getAsString(Calls.NUMBER)));
                    v.put(Calls.LAST_MODIFIED, System.currentTimeMillis());
                    count = db.update("calls", v, where(uri, code == CALLS_ID, selection), args(uri, code == CALLS_ID, selectionArgs));
                    break;
                }
                default:
                    throw new IllegalArgumentException("Cannot update " + uri);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        if (count > 0)
            changed(uri);
        return count;
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        int count;
        db.beginTransaction();
        try {
            int code = match(uri);
            switch (code) {
                case CONTACTS:
                case CONTACTS_ID:
                case CONTACTS_LOOKUP:
                case CONTACTS_LOOKUP_ID: {
                    List<Long> ids = ids(uri, "_id", selection, selectionArgs);
                    for (long id : ids) {
                        List<Long> raws = new ArrayList<>();
                        try (Cursor c = db.rawQuery("SELECT _id FROM raw_contacts WHERE contact_id = ?", new String[]{String.valueOf(id)})) {
                            while (c.moveToNext())
                                raws.add(c.getLong(0));
                        }
                        deleteRaw(raws);
                    }
                    count = ids.size();
                    break;
                }
                case RAW_CONTACTS:
                case RAW_CONTACTS_ID: {
                    List<Long> ids = ids(uri, "_id", selection, selectionArgs);
                    deleteRaw(ids);
                    count = ids.size();
                    break;
                }
                case DATA:
                case DATA_ID:
                case PHONES_ID:
                case EMAILS_ID:
                case POSTALS_ID: {
                    List<Long> ids = ids(uri, "_id", selection, selectionArgs);
                    Set<Long> raws = rawOfData(ids);
                    for (long id : ids) {
                        db.delete("data", "_id = ?", new String[]{String.valueOf(id)});
                        db.delete("status_updates", "presence_data_id = ?", new String[]{String.valueOf(id)});
                    }
                    for (long raw : raws)
                        refreshRaw(raw);
                    count = ids.size();
                    break;
                }
                case GROUPS:
                case GROUPS_ID: {
                    List<Long> ids = ids(uri, "_id", selection, selectionArgs);
                    for (long id : ids) {
                        // Members lose their membership row, as when the phone removes a group.
                        List<Long> members = new ArrayList<>();
                        try (Cursor c = db.rawQuery("SELECT _id FROM data WHERE mimetype = ? AND data1 = ?",
                                new String[]{GroupMembership.CONTENT_ITEM_TYPE, String.valueOf(id)})) {
                            while (c.moveToNext())
                                members.add(c.getLong(0));
                        }
                        Set<Long> raws = rawOfData(members);
                        db.delete("data", "mimetype = ? AND data1 = ?", new String[]{GroupMembership.CONTENT_ITEM_TYPE, String.valueOf(id)});
                        db.delete("groups", "_id = ?", new String[]{String.valueOf(id)});
                        for (long raw : raws)
                            refreshRaw(raw);
                    }
                    count = ids.size();
                    break;
                }
                case STATUS_UPDATES:
                    count = db.delete("status_updates", selection, selectionArgs);
                    break;
                case CALLS:
                case CALLS_ID:
                    count = db.delete("calls", where(uri, code == CALLS_ID, selection), args(uri, code == CALLS_ID, selectionArgs));
                    break;
                default:
                    throw new IllegalArgumentException("Cannot delete " + uri);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        if (count > 0)
            changed(uri);
        return count;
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
                    refreshRawNow(raw);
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

    private void deleteRaw(List<Long> raws) {
        Set<Long> contacts = contactsOfRaw(raws);
        for (long raw : raws) {
            String[] arg = {String.valueOf(raw)};
            db.delete("status_updates", "presence_data_id IN (SELECT _id FROM data WHERE raw_contact_id = ?)", arg);
            db.delete("data", "raw_contact_id = ?", arg);
            db.delete("raw_contacts", "_id = ?", arg);
        }
        for (long contact : contacts)
            refreshContact(contact);
    }

    private static void copy(ContentValues from, ContentValues to, String key) {
        if (from.containsKey(key))
            to.put(key, from.getAsString(key));
    }

    private static String where(Uri uri, boolean byId, String selection) {
        if (!byId)
            return selection;
        return "_id = ?" + (TextUtils.isEmpty(selection) ? "" : " AND (" + selection + ")");
    }

    private static String[] args(Uri uri, boolean byId, String[] selectionArgs) {
        if (!byId)
            return selectionArgs;
        List<String> args = new ArrayList<>();
        args.add(uri.getLastPathSegment());
        if (selectionArgs != null)
            args.addAll(Arrays.asList(selectionArgs));
        return args.toArray(new String[0]);
    }

    /** The ids of the rows a URI and a selection name, read through the URI's own view. */
    private List<Long> ids(Uri uri, String column, String selection, String[] selectionArgs) {
        List<Long> ids = new ArrayList<>();
        try (Cursor c = query(uri, new String[]{column}, selection, selectionArgs, null)) {
            while (c.moveToNext())
                ids.add(c.getLong(0));
        }
        return ids;
    }

    private Set<Long> contactsOfRaw(List<Long> raws) {
        Set<Long> contacts = new TreeSet<>();
        for (long raw : raws)
            try (Cursor c = db.rawQuery("SELECT contact_id FROM raw_contacts WHERE _id = ?", new String[]{String.valueOf(raw)})) {
                if (c.moveToFirst() && !c.isNull(0))
                    contacts.add(c.getLong(0));
            }
        return contacts;
    }

    private Set<Long> rawOfData(List<Long> dataIds) {
        Set<Long> raws = new TreeSet<>();
        for (long id : dataIds)
            try (Cursor c = db.rawQuery("SELECT raw_contact_id FROM data WHERE _id = ?", new String[]{String.valueOf(id)})) {
                if (c.moveToFirst())
                    raws.add(c.getLong(0));
            }
        return raws;
    }

    // ---------------------------------------------------------------- derived values

    /** Fills what the phone derives from a data row just written: number keys, name parts, primary flags. */
    private void fixData(long id, ContentValues written) {
        String[] arg = {String.valueOf(id)};
        String mimetype, data1;
        long raw;
        try (Cursor c = db.rawQuery("SELECT mimetype, data1, raw_contact_id FROM data WHERE _id = ?", arg)) {
            if (!c.moveToFirst())
                return;
            mimetype = c.getString(0);
            data1 = c.getString(1);
            raw = c.getLong(2);
        }
        ContentValues fix = new ContentValues();
        if (Phone.CONTENT_ITEM_TYPE.equals(mimetype) && data1 != null) {
            fix.put("min_match", minMatch(data1));
            fix.put("digits", digitsOf(data1));
            if (!written.containsKey(Phone.NORMALIZED_NUMBER))
                fix.put(Phone.NORMALIZED_NUMBER, e164(data1));
        } else if (StructuredName.CONTENT_ITEM_TYPE.equals(mimetype))
            fixName(id, written, fix);
        if (fix.size() > 0)
            db.update("data", fix, "_id = ?", arg);
        Integer superPrimary = written.getAsInteger(Data.IS_SUPER_PRIMARY);
        Integer primary = written.getAsInteger(Data.IS_PRIMARY);
        if (superPrimary != null && superPrimary != 0) {
            db.execSQL("UPDATE data SET is_super_primary = 0 WHERE mimetype = ? AND _id != ? AND raw_contact_id IN"
                    + " (SELECT _id FROM raw_contacts WHERE contact_id = (SELECT contact_id FROM raw_contacts WHERE _id = ?))",
                    new Object[]{mimetype, id, raw});
            db.execSQL("UPDATE data SET is_primary = 1 WHERE _id = ?", new Object[]{id});
            primary = 1;
        }
        if (primary != null && primary != 0)
            db.execSQL("UPDATE data SET is_primary = 0 WHERE mimetype = ? AND _id != ? AND raw_contact_id = ?",
                    new Object[]{mimetype, id, raw});
        if (primary != null && primary == 0)
            db.execSQL("UPDATE data SET is_super_primary = 0 WHERE _id = ?", new Object[]{id});
    }

    /** A structured name gets its display name from its parts, or its parts from its display name. */
    private void fixName(long id, ContentValues written, ContentValues fix) {
        String[] p = new String[10];
        try (Cursor c = db.rawQuery("SELECT data1, data2, data3, data4, data5, data6, data7, data8, data9 FROM data WHERE _id = ?",
                new String[]{String.valueOf(id)})) {
            c.moveToFirst();
            for (int i = 0; i < 9; i++)
                p[i + 1] = c.getString(i);
        }
        boolean partsWritten = false;
        for (int i = 2; i <= 6; i++)
            partsWritten |= written.containsKey("data" + i);
        if (partsWritten && !written.containsKey(StructuredName.DISPLAY_NAME) || TextUtils.isEmpty(p[1])) {
            fix.put(StructuredName.DISPLAY_NAME, fullName(p[4], p[2], p[5], p[3], p[6]));
        } else if (!partsWritten && !TextUtils.isEmpty(p[1])) {
            String name = p[1].trim();
            String given, middle = null, family;
            if (isCjk(name)) {
                family = name.substring(0, 1);
                given = name.length() > 1 ? name.substring(1) : null;
            } else {
                String[] words = name.split("\\s+");
                given = words[0];
                family = words.length > 1 ? words[words.length - 1] : null;
                if (words.length > 2)
                    middle = TextUtils.join(" ", Arrays.copyOfRange(words, 1, words.length - 1));
            }
            fix.put(StructuredName.GIVEN_NAME, given);
            fix.put(StructuredName.MIDDLE_NAME, middle);
            fix.put(StructuredName.FAMILY_NAME, family);
        }
    }

    private static String fullName(String prefix, String given, String middle, String family, String suffix) {
        if (isCjk(TextUtils.isEmpty(family) ? given : family))
            return join("", family, middle, given);
        String name = join(" ", prefix, given, middle, family);
        return TextUtils.isEmpty(suffix) ? name : name + ", " + suffix;
    }

    private static String join(String sep, String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (TextUtils.isEmpty(part))
                continue;
            if (sb.length() > 0)
                sb.append(sep);
            sb.append(part.trim());
        }
        return sb.length() == 0 ? null : sb.toString();
    }

    private static boolean isCjk(String s) {
        if (TextUtils.isEmpty(s))
            return false;
        Character.UnicodeScript script = Character.UnicodeScript.of(s.codePointAt(0));
        return script == Character.UnicodeScript.HAN || script == Character.UnicodeScript.HIRAGANA
                || script == Character.UnicodeScript.KATAKANA || script == Character.UnicodeScript.HANGUL;
    }

    /** Refreshes a raw contact's name and its contact now, or at the end of the running batch. */
    private void refreshRaw(long raw) {
        if (batchDepth > 0)
            pendingRaw.add(raw);
        else
            refreshRawNow(raw);
    }

    private void refreshRawNow(long raw) {
        refreshRawName(raw);
        for (long contact : contactsOfRaw(Collections.singletonList(raw)))
            refreshContact(contact);
    }

    /**
     * A raw contact's display name comes from its best data: the structured name, else the nickname, the
     * organization, a phone number, an email (the display_name_source order of ContactsContract).
     */
    private void refreshRawName(long raw) {
        String name = null, alt = null, phonetic = null;
        int source = 0;
        try (Cursor c = db.rawQuery("SELECT mimetype, data1, data2, data3, data4, data5, data6, data7, data8, data9 FROM data"
                + " WHERE raw_contact_id = ? ORDER BY is_primary DESC, _id", new String[]{String.valueOf(raw)})) {
            while (c.moveToNext()) {
                String mimetype = c.getString(0), value = c.getString(1);
                int rank = StructuredName.CONTENT_ITEM_TYPE.equals(mimetype) ? 40 : Nickname.CONTENT_ITEM_TYPE.equals(mimetype) ? 35
                        : Organization.CONTENT_ITEM_TYPE.equals(mimetype) ? 30 : Phone.CONTENT_ITEM_TYPE.equals(mimetype) ? 20
                        : Email.CONTENT_ITEM_TYPE.equals(mimetype) ? 10 : 0;
                if (rank <= source || TextUtils.isEmpty(value))
                    continue;
                source = rank;
                name = alt = value;
                phonetic = null;
                if (rank == 40) {
                    String given = c.getString(2), family = c.getString(3), middle = c.getString(5);
                    if (!TextUtils.isEmpty(family) && !TextUtils.isEmpty(given) && !isCjk(family))
                        alt = family + ", " + join(" ", given, middle);
                    phonetic = join(" ", c.getString(7), c.getString(8), c.getString(9));
                }
            }
        }
        ContentValues v = new ContentValues();
        v.put("display_name", name);
        v.put("display_name_alt", alt);
        v.put("display_name_source", source);
        v.put("phonetic_name", phonetic);
        v.put("sort_key", name);
        v.put("sort_key_alt", alt);
        db.update("raw_contacts", v, "_id = ?", new String[]{String.valueOf(raw)});
    }

    /** A contact is the aggregate of its raw contacts; one left with none is gone. */
    private void refreshContact(long contact) {
        String[] arg = {String.valueOf(contact)};
        List<Long> raws = new ArrayList<>();
        try (Cursor c = db.rawQuery("SELECT _id FROM raw_contacts WHERE contact_id = ? ORDER BY _id", arg)) {
            while (c.moveToNext())
                raws.add(c.getLong(0));
        }
        if (raws.isEmpty()) {
            db.delete("contacts", "_id = ?", arg);
            return;
        }
        ContentValues v = new ContentValues();
        try (Cursor c = db.rawQuery("SELECT _id, display_name, display_name_alt, display_name_source, phonetic_name, sort_key,"
                + " sort_key_alt FROM raw_contacts WHERE contact_id = ? ORDER BY display_name_source DESC, _id LIMIT 1", arg)) {
            c.moveToFirst();
            v.put("name_raw_contact_id", c.getLong(0));
            v.put("display_name", c.getString(1));
            v.put("display_name_alt", c.getString(2));
            v.put("display_name_source", c.getInt(3));
            v.put("phonetic_name", c.getString(4));
            v.put("sort_key", c.getString(5));
            v.put("sort_key_alt", c.getString(6));
        }
        try (Cursor c = db.rawQuery("SELECT MAX(starred), MAX(pinned), MIN(send_to_voicemail), MAX(custom_ringtone),"
                + " MAX(times_contacted), MAX(last_time_contacted) FROM raw_contacts WHERE contact_id = ?", arg)) {
            c.moveToFirst();
            v.put("starred", c.getInt(0));
            v.put("pinned", c.getInt(1));
            v.put("send_to_voicemail", c.getInt(2));
            v.put("custom_ringtone", c.getString(3));
            v.put("times_contacted", c.getInt(4));
            v.put("last_time_contacted", c.isNull(5) ? null : c.getLong(5));
        }
        String inContact = " FROM data WHERE raw_contact_id IN (SELECT _id FROM raw_contacts WHERE contact_id = ?)";
        try (Cursor c = db.rawQuery("SELECT COUNT(*)" + inContact + " AND mimetype = ?", new String[]{arg[0], Phone.CONTENT_ITEM_TYPE})) {
            c.moveToFirst();
            v.put("has_phone_number", c.getInt(0) > 0 ? 1 : 0);
        }
        try (Cursor c = db.rawQuery("SELECT _id" + inContact + " AND mimetype = ? AND data15 IS NOT NULL"
                + " ORDER BY is_super_primary DESC, _id LIMIT 1", new String[]{arg[0], Photo.CONTENT_ITEM_TYPE})) {
            v.put("photo_id", c.moveToFirst() ? c.getLong(0) : null);
        }
        StringBuilder lookup = new StringBuilder();
        for (long raw : raws)
            lookup.append(lookup.length() == 0 ? "" : ".").append("0r").append(raw);
        v.put("lookup", lookup.toString());
        v.put("contact_last_updated_timestamp", System.currentTimeMillis());
        db.update("contacts", v, "_id = ?", arg);
    }

    static String digitsOf(String s) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++)
            if (s.charAt(i) >= '0' && s.charAt(i) <= '9')
                sb.append(s.charAt(i));
        return sb.toString();
    }

    /** The caller-id match key: the last seven digits, reversed. */
    static String minMatch(String number) {
        String digits = digitsOf(number);
        return new StringBuilder(digits.substring(Math.max(0, digits.length() - 7))).reverse().toString();
    }

    private static String region() {
        String country = Locale.getDefault().getCountry();
        return TextUtils.isEmpty(country) ? "US" : country;
    }

    private static String e164(String number) {
        try {
            PhoneNumberUtil util = PhoneNumberUtil.getInstance();
            return util.format(util.parse(number, region()), PhoneNumberUtil.PhoneNumberFormat.E164);
        } catch (NumberParseException e) {
            return null;
        }
    }

    // ---------------------------------------------------------------- notifications

    private void changed(Uri uri) {
        pendingNotify.add(uri.getAuthority());
        if (batchDepth == 0)
            flushNotifications();
    }

    /**
     * Tells the observers of each changed authority as the phone does: the call log notifies its calls URI, the
     * contacts provider its root URI, which on the phone reaches every observer below it. Robolectric only
     * reaches observers of that very URI, so the observers of the URIs below it are called here directly, once.
     */
    private void flushNotifications() {
        List<String> authorities = new ArrayList<>(pendingNotify);
        pendingNotify.clear();
        for (String authority : authorities) {
            Uri root = Uri.parse("content://" + authority);
            Uri notified = authority.equals(CallLog.AUTHORITY) ? Calls.CONTENT_URI : root;
            getContext().getContentResolver().notifyChange(notified, null, false);
            IdentityHashMap<ContentObserver, Boolean> called = new IdentityHashMap<>();
            for (ContentObserver o : Shadows.shadowOf(getContext().getContentResolver()).getContentObservers(notified))
                called.put(o, true);
            for (String path : authority.equals(CallLog.AUTHORITY) ? new String[0]
                    : new String[]{"contacts", "raw_contacts", "data", "data/phones", "data/emails", "data/postals",
                    "data/callables", "groups", "groups_summary", "status_updates", "contacts/strequent",
                    "raw_contact_entities", "contacts/filter"}) {
                Uri below = Uri.withAppendedPath(root, path);
                for (ContentObserver o : Shadows.shadowOf(getContext().getContentResolver()).getContentObservers(below))
                    if (called.put(o, true) == null)
                        o.dispatchChange(false, notified);
            }
        }
    }

    @Override
    public String getType(Uri uri) {
        switch (match(uri)) {
            case CONTACTS:
            case CONTACTS_FILTER:
            case CONTACTS_STREQUENT:
                return Contacts.CONTENT_TYPE;
            case CONTACTS_ID:
            case CONTACTS_LOOKUP:
            case CONTACTS_LOOKUP_ID:
                return Contacts.CONTENT_ITEM_TYPE;
            case RAW_CONTACTS:
                return RawContacts.CONTENT_TYPE;
            case RAW_CONTACTS_ID:
                return RawContacts.CONTENT_ITEM_TYPE;
            case DATA_ID:
            case PHONES_ID:
            case EMAILS_ID:
            case POSTALS_ID:
                try (Cursor c = db.rawQuery("SELECT mimetype FROM data WHERE _id = ?", new String[]{uri.getLastPathSegment()})) {
                    return c.moveToFirst() ? c.getString(0) : null;
                }
            case PHONES:
            case PHONES_FILTER:
                return Phone.CONTENT_TYPE;
            case EMAILS:
            case EMAILS_FILTER:
                return Email.CONTENT_TYPE;
            case POSTALS:
                return StructuredPostal.CONTENT_TYPE;
            case GROUPS:
            case GROUPS_SUMMARY:
                return Groups.CONTENT_TYPE;
            case GROUPS_ID:
                return Groups.CONTENT_ITEM_TYPE;
            case CALLS:
            case CALLS_FILTER:
                return Calls.CONTENT_TYPE;
            case CALLS_ID:
                return Calls.CONTENT_ITEM_TYPE;
            default:
                return null;
        }
    }
}

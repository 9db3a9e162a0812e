// Stand-in for the phone itself in tests and the start launcher: installs the system's contacts/call-log
// provider stand-in and the geocoder app's provider stand-in on Robolectric, and loads the sample data.
package phone;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.OperationApplicationException;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.CallLog;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.SipAddress;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;
import android.provider.ContactsContract.PhoneLookup;
import android.provider.ContactsContract.RawContacts;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Device {

    private Device() {
    }

    /** Registers the contacts/call-log provider (authorities com.android.contacts and call_log) and the geocoder. */
    public static void install() {
        ProviderInfo info = new ProviderInfo();
        info.authority = ContactsProvider.AUTHORITIES;
        Robolectric.buildContentProvider(ContactsProvider.class).create(info);
        Robolectric.setupContentProvider(GeocoderProvider.class, GeocoderProvider.AUTHORITY);
    }

    /**
     * Inserts the sample contacts, groups and calls of stubs/device/sample-data.txt through the ContentResolver,
     * in one batch per provider as a phone's sync does.
     */
    public static void loadSample() {
        Path file = Paths.get(System.getProperty("user.dir"), "stubs", "device", "sample-data.txt");
        List<String> lines;
        try {
            lines = Files.readAllLines(file, StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        List<String[]> calls = new ArrayList<>();
        String accountName = null, accountType = null;
        Map<String, Integer> groups = new HashMap<>();
        int raw = -1;
        for (String line : lines) {
            if (line.trim().isEmpty() || line.startsWith("#"))
                continue;
            boolean field = Character.isWhitespace(line.charAt(0));
            String[] kv = line.trim().split("\\s+", 2);
            String key = kv[0], rest = kv.length > 1 ? kv[1] : "";
            if (field) {
                ops.add(field(raw, key, rest, groups));
                continue;
            }
            String[] parts = rest.split("\\s*\\|\\s*");
            switch (key) {
                case "account":
                    accountName = parts[0];
                    accountType = parts[1];
                    break;
                case "group":
                    groups.put(rest, ops.size());
                    ops.add(ContentProviderOperation.newInsert(Groups.CONTENT_URI).withValue(Groups.TITLE, rest)
                            .withValue(Groups.ACCOUNT_NAME, accountName).withValue(Groups.ACCOUNT_TYPE, accountType)
                            .withValue(Groups.GROUP_VISIBLE, 1).build());
                    break;
                case "contact":
                    raw = ops.size();
                    ops.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI).withValue(RawContacts.ACCOUNT_NAME, accountName)
                            .withValue(RawContacts.ACCOUNT_TYPE, accountType).build());
                    ops.add(data(raw, StructuredName.CONTENT_ITEM_TYPE).withValue(StructuredName.DISPLAY_NAME, rest).build());
                    break;
                case "call":
                    calls.add(parts);
                    break;
                default:
                    throw new IllegalArgumentException("sample-data.txt: unknown line: " + line);
            }
        }
        ArrayList<ContentProviderOperation> callOps = new ArrayList<>();
        try {
            resolver.applyBatch(ContactsContract.AUTHORITY, ops);
            for (String[] call : calls)
                callOps.add(call(resolver, call));
            resolver.applyBatch(CallLog.AUTHORITY, callOps);
        } catch (RemoteException | OperationApplicationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static final List<String> PHONE_TYPES = Arrays.asList("", "home", "mobile", "work", "fax_work", "fax_home",
            "pager", "other", "callback", "car", "company_main", "isdn", "main");
    private static final List<String> EMAIL_TYPES = Arrays.asList("", "home", "work", "other", "mobile");
    private static final List<String> POSTAL_TYPES = Arrays.asList("", "home", "work", "other");
    private static final List<String> IM_PROTOCOLS = Arrays.asList("aim", "msn", "yahoo", "skype", "qq", "gtalk", "icq", "jabber");

    private static ContentProviderOperation.Builder data(int raw, String mimetype) {
        return ContentProviderOperation.newInsert(Data.CONTENT_URI).withValueBackReference(Data.RAW_CONTACT_ID, raw)
                .withValue(Data.MIMETYPE, mimetype);
    }

    private static ContentProviderOperation field(int raw, String key, String rest, Map<String, Integer> groups) {
        String[] typed = rest.split("\\s+", 2);
        switch (key) {
            case "star":
                return ContentProviderOperation.newUpdate(RawContacts.CONTENT_URI).withValue(RawContacts.STARRED, 1)
                        .withSelection(RawContacts._ID + " = ?", new String[1]).withSelectionBackReference(0, raw).build();
            case "group":
                return data(raw, GroupMembership.CONTENT_ITEM_TYPE).withValueBackReference(GroupMembership.GROUP_ROW_ID, groups.get(rest)).build();
            case "phone":
                return data(raw, Phone.CONTENT_ITEM_TYPE).withValue(Phone.TYPE, PHONE_TYPES.indexOf(typed[0]))
                        .withValue(Phone.NUMBER, typed[1]).build();
            case "email":
                return data(raw, Email.CONTENT_ITEM_TYPE).withValue(Email.TYPE, EMAIL_TYPES.indexOf(typed[0]))
                        .withValue(Email.ADDRESS, typed[1]).build();
            case "address":
                return data(raw, StructuredPostal.CONTENT_ITEM_TYPE).withValue(StructuredPostal.TYPE, POSTAL_TYPES.indexOf(typed[0]))
                        .withValue(StructuredPostal.FORMATTED_ADDRESS, typed[1]).build();
            case "im":
                return data(raw, Im.CONTENT_ITEM_TYPE).withValue(Im.PROTOCOL, IM_PROTOCOLS.indexOf(typed[0]))
                        .withValue(Im.DATA, typed[1]).withValue(Im.TYPE, Im.TYPE_HOME).build();
            case "org": {
                String[] parts = rest.split("\\s*\\|\\s*");
                return data(raw, Organization.CONTENT_ITEM_TYPE).withValue(Organization.COMPANY, parts[0])
                        .withValue(Organization.TITLE, parts.length > 1 ? parts[1] : null)
                        .withValue(Organization.TYPE, Organization.TYPE_WORK).build();
            }
            case "nickname":
                return data(raw, Nickname.CONTENT_ITEM_TYPE).withValue(Nickname.NAME, rest).build();
            case "note":
                return data(raw, Note.CONTENT_ITEM_TYPE).withValue(Note.NOTE, rest).build();
            case "web":
                return data(raw, Website.CONTENT_ITEM_TYPE).withValue(Website.URL, rest).withValue(Website.TYPE, Website.TYPE_HOMEPAGE).build();
            case "sip":
                return data(raw, SipAddress.CONTENT_ITEM_TYPE).withValue(SipAddress.SIP_ADDRESS, rest)
                        .withValue(SipAddress.TYPE, SipAddress.TYPE_HOME).build();
            case "birthday":
                return data(raw, Event.CONTENT_ITEM_TYPE).withValue(Event.START_DATE, rest).withValue(Event.TYPE, Event.TYPE_BIRTHDAY).build();
            default:
                throw new IllegalArgumentException("sample-data.txt: unknown contact line: " + key + " " + rest);
        }
    }

    private static final Pattern AGO = Pattern.compile("(\\d+)([dhm])");

    /** A call as the phone records it, with the cached name, number type and label of a matching contact. */
    private static ContentProviderOperation call(ContentResolver resolver, String[] parts) {
        long ago = 0;
        Matcher m = AGO.matcher(parts[2]);
        while (m.find())
            ago += Long.parseLong(m.group(1)) * (m.group(2).equals("d") ? 86400000L : m.group(2).equals("h") ? 3600000L : 60000L);
        boolean isNew = parts.length > 4 && parts[4].equals("new");
        ContentProviderOperation.Builder b = ContentProviderOperation.newInsert(Calls.CONTENT_URI)
                .withValue(Calls.TYPE, parts[0].equals("missed") ? Calls.MISSED_TYPE : parts[0].equals("incoming") ? Calls.INCOMING_TYPE
                        : Calls.OUTGOING_TYPE)
                .withValue(Calls.NUMBER, parts[1]).withValue(Calls.DATE, System.currentTimeMillis() - ago)
                .withValue(Calls.DURATION, Long.parseLong(parts[3])).withValue(Calls.NEW, isNew ? 1 : 0)
                .withValue(Calls.IS_READ, isNew ? 0 : 1);
        Uri lookup = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(parts[1]));
        try (Cursor c = resolver.query(lookup, new String[]{PhoneLookup.DISPLAY_NAME, PhoneLookup.TYPE, PhoneLookup.LABEL},
                null, null, null)) {
            if (c.moveToFirst())
                b.withValue(Calls.CACHED_NAME, c.getString(0)).withValue(Calls.CACHED_NUMBER_TYPE, c.getInt(1))
                        .withValue(Calls.CACHED_NUMBER_LABEL, c.getString(2));
        }
        return b.build();
    }
}

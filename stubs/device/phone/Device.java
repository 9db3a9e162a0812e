// Stand-in for the phone itself in tests and the start launcher: installs the system's contacts/call-log
// provider stand-in and the geocoder app's provider stand-in on Robolectric, and loads the sample data.
package phone;

import android.content.ContentProviderOperation;
import android.content.pm.ProviderInfo;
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
import android.provider.ContactsContract.RawContacts;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public final class Device {

    /** Field lines of a contact: key, mimetype, the column of the type word, the type words by number. */
    private static final String[][] KINDS = {
        {"phone", Phone.CONTENT_ITEM_TYPE, "data2", ",home,mobile,work,fax_work,fax_home,pager,other,callback,car,company_main,isdn,main"},
        {"email", Email.CONTENT_ITEM_TYPE, "data2", ",home,work,other,mobile"},
        {"address", StructuredPostal.CONTENT_ITEM_TYPE, "data2", ",home,work,other"},
        {"event", Event.CONTENT_ITEM_TYPE, "data2", ",anniversary,other,birthday"},
        {"im", Im.CONTENT_ITEM_TYPE, "data5", "aim,msn,yahoo,skype,qq,gtalk,icq,jabber"},
        {"nickname", Nickname.CONTENT_ITEM_TYPE}, {"org", Organization.CONTENT_ITEM_TYPE}, {"note", Note.CONTENT_ITEM_TYPE},
        {"web", Website.CONTENT_ITEM_TYPE}, {"sip", SipAddress.CONTENT_ITEM_TYPE},
    };

    private Device() {
    }

    public static void install() {
        ProviderInfo info = new ProviderInfo();
        // One provider instance serves both the contacts and the call-log authorities and shares
        // one database between them, while on a phone these are two separate providers.
        info.authority = ContactsProvider.AUTHORITIES;
        Robolectric.buildContentProvider(ContactsProvider.class).create(info);
        Robolectric.setupContentProvider(GeocoderProvider.class, GeocoderProvider.AUTHORITY);
    }

    /** A phone's screen is in touch mode: list rows take no selection. The instrumentation comes from
     * androidx.test, which is only on the test run's class path. */
    public static void touchScreen() throws Exception {
        Class<?> registry = Class.forName("androidx.test.platform.app.InstrumentationRegistry");
        ((android.app.Instrumentation) registry.getMethod("getInstrumentation").invoke(null)).setInTouchMode(true);
    }

    /** Inserts stubs/device/sample-data.txt through the ContentResolver, one batch per provider. */
    public static void loadSample() {
        ArrayList<ContentProviderOperation.Builder> ops = new ArrayList<>();
        ArrayList<ContentProviderOperation> calls = new ArrayList<>();
        Map<String, Integer> groups = new HashMap<>();
        Map<String, String[]> callers = new HashMap<>();
        String account = null, type = null, name = null;
        int raw = -1;
        try {
            for (String line : Files.readAllLines(Paths.get(System.getProperty("user.dir"), "stubs/device/sample-data.txt"),
                    StandardCharsets.UTF_8)) {
                if (line.trim().isEmpty() || line.startsWith("#"))
                    continue;
                String[] kv = line.trim().split("\\s+", 2);
                String key = kv[0], rest = kv.length > 1 ? kv[1] : "";
                String[] parts = rest.split("\\s*\\|\\s*");
                if (Character.isWhitespace(line.charAt(0)) && key.equals("star"))
                    ops.get(raw).withValue(RawContacts.STARRED, 1);
                else if (Character.isWhitespace(line.charAt(0)) && key.equals("group"))
                    ops.add(data(raw, GroupMembership.CONTENT_ITEM_TYPE).withValueBackReference(GroupMembership.GROUP_ROW_ID, groups.get(rest)));
                else if (Character.isWhitespace(line.charAt(0)))
                    ops.add(field(raw, key, rest, name, callers));
                else if (key.equals("account")) {
                    account = parts[0];
                    type = parts[1];
                } else if (key.equals("group")) {
                    groups.put(rest, ops.size());
                    ops.add(ContentProviderOperation.newInsert(Groups.CONTENT_URI).withValue(Groups.TITLE, rest)
                            .withValue(Groups.ACCOUNT_NAME, account).withValue(Groups.ACCOUNT_TYPE, type).withValue(Groups.GROUP_VISIBLE, 1));
                } else if (key.equals("contact")) {
                    raw = ops.size();
                    name = rest;
                    ops.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI).withValue(RawContacts.ACCOUNT_NAME, account)
                            .withValue(RawContacts.ACCOUNT_TYPE, type));
                    ops.add(data(raw, StructuredName.CONTENT_ITEM_TYPE).withValue(StructuredName.DISPLAY_NAME, rest));
                } else if (key.equals("call"))
                    calls.add(call(parts, callers.get(parts[1])));
                else
                    throw new IllegalArgumentException("sample-data.txt: " + line);
            }
            ArrayList<ContentProviderOperation> built = new ArrayList<>();
            for (ContentProviderOperation.Builder op : ops)
                built.add(op.build());
            RuntimeEnvironment.getApplication().getContentResolver().applyBatch(ContactsContract.AUTHORITY, built);
            RuntimeEnvironment.getApplication().getContentResolver().applyBatch(CallLog.AUTHORITY, calls);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static ContentProviderOperation.Builder data(int raw, String mimetype) {
        return ContentProviderOperation.newInsert(Data.CONTENT_URI).withValueBackReference(Data.RAW_CONTACT_ID, raw)
                .withValue(Data.MIMETYPE, mimetype);
    }

    /** A field line "KEY [TYPE] VALUE"; a phone also gives its number's caller name and type for the call log. */
    private static ContentProviderOperation.Builder field(int raw, String key, String rest, String name, Map<String, String[]> callers) {
        for (String[] kind : KINDS) {
            if (!kind[0].equals(key))
                continue;
            ContentProviderOperation.Builder b = data(raw, kind[1]);
            if (kind.length == 2)
                return b.withValue("data1", rest);
            String[] typed = rest.split("\\s+", 2);
            String typeNumber = String.valueOf(Arrays.asList(kind[3].split(",")).indexOf(typed[0]));
            if (key.equals("phone"))
                callers.put(typed[1], new String[]{name, typeNumber});
            return b.withValue("data1", typed[1]).withValue(kind[2], typeNumber);
        }
        throw new IllegalArgumentException("sample-data.txt: " + key + " " + rest);
    }

    /** A call line "TYPE | NUMBER | AGO | SECONDS [| new]", AGO like 2d5h or 45m. */
    private static ContentProviderOperation call(String[] parts, String[] caller) {
        long ago = 0;
        for (String part : parts[2].split("(?<=[dhm])"))
            ago += Long.parseLong(part.substring(0, part.length() - 1)) * (part.endsWith("d") ? 86400000L : part.endsWith("h") ? 3600000L : 60000L);
        boolean isNew = parts.length > 4 && parts[4].equals("new");
        return ContentProviderOperation.newInsert(Calls.CONTENT_URI)
                .withValue(Calls.TYPE, Arrays.asList("", "incoming", "outgoing", "missed").indexOf(parts[0]))
                .withValue(Calls.NUMBER, parts[1]).withValue(Calls.DATE, System.currentTimeMillis() - ago)
                .withValue(Calls.DURATION, Long.parseLong(parts[3])).withValue(Calls.NEW, isNew ? 1 : 0).withValue(Calls.IS_READ, isNew ? 0 : 1)
                .withValue(Calls.CACHED_NAME, caller == null ? null : caller[0])
                .withValue(Calls.CACHED_NUMBER_TYPE, caller == null ? null : caller[1]).build();
    }
}

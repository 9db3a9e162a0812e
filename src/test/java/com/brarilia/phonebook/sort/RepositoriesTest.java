/*
 * Checks the contact and call-log repositories against Robolectric's contacts and call-log
 * providers. Helpers insert raw contacts, data rows, groups and calls. ContactLoader then exposes
 * the aggregated contacts, and AppRepository filters, groups, searches and merges them. The tests
 * cover loading and ordering contact data, merging calls by number or by contact, name, pinyin, T9
 * and number search, listener notification held while paused, and writes such as star, ringtone,
 * voicemail, group membership and call deletion. Background reloads and deletes complete only as
 * the main looper is idled, which await does in a bounded loop.
 */
package com.brarilia.phonebook.sort;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;
import android.provider.ContactsContract.RawContacts;
import android.provider.ContactsContract.StatusUpdates;

import com.brarilia.phonebook.dialer.Action;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import gnu.trove.list.array.TLongArrayList;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RepositoriesTest {

    /**
     * Resolver of the current test's application, taken again before every test.
     */
    ContentResolver resolver;

    @Before
    public void setUp() {
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    /**
     * kv alternates column names and values. Each value is stored as its String form and null
     * stays null, so insert(uri, "type", 2) writes "2". An odd-length kv throws at kv[i + 1].
     * Returns the id at the end of the inserted row's URI.
     */
    long insert(Uri uri, Object... kv) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < kv.length; i += 2)
            values.put((String) kv[i], kv[i + 1] == null ? null : String.valueOf(kv[i + 1]));
        return ContentUris.parseId(resolver.insert(uri, values));
    }

    /** A contact of the account with a given and family name and mobile numbers; returns its raw contact id. */
    long raw(String account, String given, String family, String... numbers) {
        // A null account also gets a null type, which makes a contact with no account, the one
        // Account(null, null) stands for below.
        long raw = insert(RawContacts.CONTENT_URI, RawContacts.ACCOUNT_NAME, account, RawContacts.ACCOUNT_TYPE, account == null ? null : "com.example");
        insert(Data.CONTENT_URI, Data.RAW_CONTACT_ID, raw, Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE,
                StructuredName.GIVEN_NAME, given, StructuredName.FAMILY_NAME, family);
        for (String number : numbers)
            insert(Data.CONTENT_URI, Data.RAW_CONTACT_ID, raw, Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE, Phone.NUMBER, number, Phone.TYPE, Phone.TYPE_MOBILE);
        return raw;
    }

    Contact contact(long raw) {
        // Turns the raw contact id into its aggregated contact id and looks that contact up in the
        // loader. The cursor is assumed to have a row.
        Cursor c = resolver.query(RawContacts.CONTENT_URI, new String[] {RawContacts.CONTACT_ID}, "_id=?", new String[] {"" + raw}, null);
        c.moveToFirst();
        long id = c.getLong(0);
        c.close();
        return ContactLoader.getInstance().getContact(id);
    }

    void call(String number, int type, long date) {
        // Every call lasts 10, so only number, type and date tell the calls apart.
        insert(Calls.CONTENT_URI, Calls.NUMBER, number, Calls.TYPE, type, Calls.DATE, date, Calls.DURATION, 10);
    }

    int count(Uri uri, String selection, String... args) {
        Cursor c = resolver.query(uri, null, selection, args, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    /** Runs the main looper until the condition holds (background reloads and deletes). */
    static void await(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        // Up to 200 rounds of idling and 10 ms sleeps (about 2 s). The final assert fails the test
        // if the condition never held.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.call());
    }

    @Test
    public void loadsContactsWithTheirDataAccountsGroupsAndFilters() {
        // The group's row id is kept for John's membership row.
        long family = insert(Groups.CONTENT_URI, Groups.TITLE, "Family", Groups.ACCOUNT_NAME, "me", Groups.ACCOUNT_TYPE, "com.example");
        long john = raw("me", "John", "Smith", "555-1234");
        insert(Data.CONTENT_URI, Data.RAW_CONTACT_ID, john, Data.MIMETYPE, Email.CONTENT_ITEM_TYPE, Email.ADDRESS, "j@x.org");
        insert(Data.CONTENT_URI, Data.RAW_CONTACT_ID, john, Data.MIMETYPE, Nickname.CONTENT_ITEM_TYPE, Nickname.NAME, "Jo");
        // The IM row's id is kept so the status update below can point at it.
        long im = insert(Data.CONTENT_URI, Data.RAW_CONTACT_ID, john, Data.MIMETYPE, Im.CONTENT_ITEM_TYPE, Im.DATA, "john@chat");
        insert(Data.CONTENT_URI, Data.RAW_CONTACT_ID, john, Data.MIMETYPE, GroupMembership.CONTENT_ITEM_TYPE, GroupMembership.GROUP_ROW_ID, family);
        // John's presence comes from this IM status, which is why getMaxPriority later returns
        // AVAILABLE.
        insert(StatusUpdates.CONTENT_URI, StatusUpdates.DATA_ID, im, StatusUpdates.PRESENCE, StatusUpdates.AVAILABLE, StatusUpdates.CHAT_CAPABILITY, 5);
        long anna = raw(null, "Anna", "Berg");
        // A 4 × 4 PNG becomes Anna's photo, so she has a photo and John has none.
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        ContentValues photo = new ContentValues();
        photo.put(Data.RAW_CONTACT_ID, anna);
        photo.put(Data.MIMETYPE, android.provider.ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
        photo.put(android.provider.ContactsContract.CommonDataKinds.Photo.PHOTO, png.toByteArray());
        resolver.insert(Data.CONTENT_URI, photo);

        Contact c = contact(john);
        assertEquals("John Smith", c.getDisplayName(false));
        // With true the name is family name first, with a comma.
        assertEquals("Smith, John", c.getDisplayName(true));
        assertTrue(c.hasPhoneNumber);
        PhoneField phone = c.getDataOfType(PhoneField.class).get(0);
        assertEquals("555-1234", phone.number);
        assertEquals("Mobile", phone.getLabel().toString());
        // Each data item links back to the contact that owns it.
        assertSame(c, phone.getLinkedContact());
        // TypeOrderComparator: nickname, phone, IM, email
        List<ContactDataItem> items = c.getDataOfType(ContactDataItem.class);
        assertEquals(Arrays.asList(NicknameData.class, PhoneField.class, IMDataItem.class, EmailField.class),
                Arrays.asList(items.get(0).getClass(), items.get(1).getClass(), items.get(2).getClass(), items.get(3).getClass()));
        assertEquals("Jo", c.getPrimaryDataOfType(NicknameData.class).nickname);
        assertEquals(StatusUpdates.AVAILABLE, c.getMaxPriority());
        assertEquals("Family", c.getCategories().get(0).title);
        assertFalse(c.hasPhoto());
        assertTrue(contact(anna).hasPhoto());
        assertNull(contact(anna).getPhotoThumbnail(true));
        assertNotNull(contact(anna).getPhotoThumbnail(false));
        // The account list includes the no-account pseudo account next to "me".
        assertTrue(Account.getAll().containsAll(Arrays.asList(new Account("me", "com.example"), new Account(null, null))));

        AppRepository repo = AppRepository.getInstance();
        ContactFilter filter = new ContactFilter();
        // Only John has a number, so he alone passes.
        filter.onlyWithNumber = Boolean.TRUE;
        assertEquals(Collections.singletonList(c), new ArrayList(repo.filterContacts(filter, Action.NO_OP)));
        filter = new ContactFilter();
        // Anna is the only contact without an account.
        filter.accounts = Collections.singleton(new Account(null, null));
        assertEquals(Collections.singletonList(contact(anna)), new ArrayList(repo.filterContacts(filter, Action.NO_OP)));
        filter = new ContactFilter();
        // The ungrouped key selects contacts in no group: Anna, because John belongs to Family.
        filter.groupKeys = Collections.singleton("__vg_ungrouped__");
        assertEquals(Collections.singletonList(contact(anna)), new ArrayList(repo.filterContacts(filter, Action.NO_OP)));
        // toGroups adds the ungrouped and voicemail pseudo groups next to Family.
        List groups = repo.toGroups(ContactLoader.getInstance().getContacts(), new HashSet(), Action.NO_OP);
        // The map pins the ungrouped key to position 0, and the assert expects Family and then
        // voicemail after it.
        repo.sortGroups(groups, Collections.singletonMap("__vg_ungrouped__", 0));
        assertEquals("__vg_ungrouped__ Family __vg_voicemail__", ((ContactGroup) groups.get(0)).info.sortKey + " "
                + ((ContactGroup) groups.get(1)).info.sortKey + " " + ((ContactGroup) groups.get(2)).info.sortKey);
        assertEquals(Collections.singletonList(contact(anna)), ((ContactGroup) groups.get(0)).members);
        // A hidden group does not count: John is then ungrouped too.
        filter.hiddenGroups = Collections.singleton("Family");
        assertEquals(2, repo.filterContacts(filter, Action.NO_OP).size());
    }

    @Test
    public void loadsTheCallLogMergedByNumberOrContactOrByType() {
        // John owns two numbers, and 555-7777 belongs to no contact. Calls come at 1000 (missed,
        // 1234), 2000 (7777), 3000 (incoming, 1234) and 4000 (missed, 9999).
        raw("me", "John", "Smith", "555-1234", "555-9999");
        call("555-1234", Calls.MISSED_TYPE, 1000);
        call("555-7777", Calls.OUTGOING_TYPE, 2000);
        call("555-1234", Calls.INCOMING_TYPE, 3000);
        call("555-9999", Calls.MISSED_TYPE, 4000);
        AppRepository repo = AppRepository.getInstance();

        // Mode 0 merges nothing: four entries, newest first, so the 4000 call leads.
        ArrayList<CallLogEntry> none = repo.loadForContact(0, Action.NO_OP);
        assertEquals(4, none.size());
        assertEquals(4000, none.get(0).date);
        // Mode 2 merges by number: 9999 at 4000, then 1234 with 2 calls dated by the later 3000,
        // then 7777 at 2000.
        ArrayList<CallLogEntry> byNumber = repo.loadForContact(2, Action.NO_OP);
        assertEquals(3, byNumber.size());
        assertEquals(2, byNumber.get(1).count);
        assertEquals(3000, byNumber.get(1).date);
        // Mode 1 merges by contact: John's three calls from both numbers become one entry dated
        // 4000, and 7777 is the second.
        ArrayList<CallLogEntry> byContact = repo.loadForContact(1, Action.NO_OP);
        assertEquals(2, byContact.size());
        assertEquals(3, byContact.get(0).count);
        assertEquals("John Smith", byContact.get(0).getContact().getDisplayName(false));
        // loadForMode keeps only missed calls, newest first.
        ArrayList<CallLogEntry> missed = repo.loadForMode(Calls.MISSED_TYPE, Action.NO_OP);
        assertEquals(Arrays.asList(4000L, 1000L), Arrays.asList(missed.get(0).date, missed.get(1).date));
    }

    @Test
    public void searchesByNamePinyinT9AndNumber() {
        raw("me", "John", "Smith", "555-1234");
        raw("me", "Jane", "Doe", "555-8888");
        long zhang = insert(RawContacts.CONTENT_URI, RawContacts.ACCOUNT_NAME, "me", RawContacts.ACCOUNT_TYPE, "com.example");
        insert(Data.CONTENT_URI, Data.RAW_CONTACT_ID, zhang, Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE, StructuredName.DISPLAY_NAME, "张三");
        AppRepository repo = AppRepository.getInstance();
        Collection all = ContactLoader.getInstance().getContacts();

        // The empty query lists every contact, in the order the assert shows.
        List names = names(repo.searchContacts(all, "", false, "", 0, 3, false, Action.NO_OP));
        assertEquals(Arrays.asList("Jane Doe", "John Smith", "张三"), names);
        ArrayList hits = repo.searchContacts(all, "jo", false, "", 0, 3, false, Action.NO_OP);
        assertEquals(Arrays.asList("John Smith"), names(hits));
        // The first segment covers the two typed letters of "John".
        assertEquals(2, ((ContactEntry) hits.get(0)).segments[0].matched);
        assertEquals(Arrays.asList("张三"), names(repo.searchContacts(all, "zs", false, "", 0, 3, false, Action.NO_OP)));
        // 5646 spells J-O-H-N on the keypad.
        assertEquals(Arrays.asList("John Smith"), names(repo.searchContacts(all, "5646", false, "", 0, 3, false, Action.NO_OP)));
        // Digits also match inside numbers: 8888 finds Jane's 555-8888.
        assertEquals(Arrays.asList("Jane Doe"), names(repo.searchContacts(all, "8888", false, "", 0, 3, false, Action.NO_OP)));
        // The lookup ignores formatting, so "555 8888" finds the stored "555-8888".
        assertEquals("Jane Doe", Contact.findContact("555 8888").getDisplayName(false));
        assertNull(Contact.findContact("555-0000"));
    }

    static List names(List entries) {
        // Maps search entries to display names so the asserts can compare plain strings.
        List names = new ArrayList();
        for (Object e : entries)
            names.add(((ContactEntry) e).contact.getDisplayName(false));
        return names;
    }

    @Test
    public void tellsListenersAfterAReloadHeldWhilePaused() throws Exception {
        // The provider starts empty, so a single insert makes exactly one contact.
        assertTrue(ContactLoader.getInstance().getContacts().isEmpty());
        final List<Uri> told = new ArrayList<Uri>();
        ContactChangeListener listener = new ContactChangeListener() {
            @Override
            protected void onUriChanged(Uri uri) {
                told.add(uri);
            }
        };
        ContactLoader.getInstance().addListener(listener);
        // The listener is paused before the insert, so the change it hears about has to be held.
        listener.setPaused(true);
        raw("me", "John", "Smith", "555-1234");
        await(() -> ContactLoader.getInstance().getContacts().size() == 1);
        // Extra idle rounds give any notification the time to arrive, so the empty check that
        // follows is meaningful.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(told.isEmpty());
        listener.setPaused(false);
        // Unpausing delivers the held change at once, and only once.
        assertEquals(1, told.size());
        // The loader is a singleton that outlives the test, so the listener is removed.
        ContactLoader.getInstance().removeListener(listener);
    }

    @Test
    public void writesStarRingtoneVoicemailGroupsAndDeletesCalls() throws Exception {
        long groupRow = insert(Groups.CONTENT_URI, Groups.TITLE, "Work", Groups.ACCOUNT_NAME, "me", Groups.ACCOUNT_TYPE, "com.example");
        final Contact c = contact(raw("me", "John", "Smith", "555-1234"));
        c.setStarred(true);
        Contact.setRingtone(c.id, Uri.parse("content://media/1"));
        Contact.setSendToVoicemail(new TLongArrayList(new long[] {c.id}), true);
        Uri uri = ContentUris.withAppendedId(Contacts.CONTENT_URI, c.id);
        // One query checks the star, voicemail and ringtone writes together on John's contact row.
        assertEquals(1, count(uri, "starred=? AND send_to_voicemail=? AND custom_ringtone=?", "1", "1", "content://media/1"));

        GroupInfo work = null;
        // Finds the cached Work group by its sort key. If it were missing, work would stay null
        // and the next line would throw.
        for (GroupInfo g : GroupCache.getInstance().getGroups())
            if (g.sortKey.equals("Work"))
                work = g;
        // addContacts writes a group-membership data row that points at the group's row id.
        work.addContacts(new TLongArrayList(new long[] {c.id}));
        String member = "mimetype=? AND data1=?";
        assertEquals(1, count(Data.CONTENT_URI, member, GroupMembership.CONTENT_ITEM_TYPE, "" + groupRow));
        // The reload lets the contact see its new membership before setMember removes it.
        ContactLoader.getInstance().loadNow();
        ContactLoader.getInstance().getContact(c.id).setMember(work, false);
        assertEquals(0, count(Data.CONTENT_URI, member, GroupMembership.CONTENT_ITEM_TYPE, "" + groupRow));

        // Five calls: two for John's 555-1234, one for 555-7777 and two for 555-8888. The reload
        // below makes the repository see them.
        call("555-1234", Calls.MISSED_TYPE, 1000);
        call("555-1234", Calls.INCOMING_TYPE, 2000);
        call("555-7777", Calls.OUTGOING_TYPE, 3000);
        call("555-8888", Calls.OUTGOING_TYPE, 4000);
        call("555-8888", Calls.OUTGOING_TYPE, 5000);
        CallLogRepository.getInstance().loadNow();
        // Entry 0 of the unmerged list is the newest call, at 5000, and deleting it alone leaves 4
        // rows.
        AppRepository.getInstance().loadForContact(0, Action.NO_OP).get(0).deleteAsync();
        await(() -> count(Calls.CONTENT_URI, null) == 4);
        // Deleting all calls of this entry's number leaves 3 rows.
        AppRepository.getInstance().loadForContact(0, Action.NO_OP).get(1).deleteAllCallsOfNumber();
        await(() -> count(Calls.CONTENT_URI, null) == 3);
        // Taken again from the loader after the reload. Deleting John's calls removes both
        // 555-1234 rows and leaves one.
        ContactLoader.getInstance().getContact(c.id).deleteAllCalls();
        await(() -> count(Calls.CONTENT_URI, null) == 1);
        // Empties the call log, which await then confirms.
        CallLogRepository.clearAll();
        await(() -> count(Calls.CONTENT_URI, null) == 0);
    }
}

/*
 * Builds the lists for the screens from in-memory caches. Call-log views come from
 * CallLogRepository's calls, and contact lists from ContactLoader's contacts through
 * filterContacts, toGroups and sortGroups. Search results come from searchContacts. The class
 * holds no state of its own, and every loop over items calls action.perform(), so a cancelled job
 * stops in mid-loop.
 */
package com.brarilia.phonebook.sort;

import android.text.TextUtils;

import com.brarilia.phonebook.dialer.Action;
import com.brarilia.phonebook.dialer.KeyedStore;
import com.brarilia.phonebook.search.CharComparator;
import com.brarilia.phonebook.search.MatchPattern;
import com.brarilia.phonebook.search.MatchResult;
import com.brarilia.phonebook.search.PhoneAlphabet;
import com.brarilia.phonebook.search.PinyinHelper;
import com.brarilia.phonebook.search.PinyinMatcher;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The lists the screens show, made from the repositories' caches. Each method calls
 * action.perform() as it goes, which throws once the job that runs it is cancelled.
 */
public class AppRepository {

    private static final AppRepository instance = new AppRepository();

    public static AppRepository getInstance() {
        return instance;
    }

    /**
     * The call log, newest first, with the calls merged: 0 none, 1 by contact (calls of numbers
     * of no contact by number), 2 by number. A merged row holds the latest call and the count.
     */
    public ArrayList<CallLogEntry> loadForContact(int mergeBy, Action action) {
        ArrayList<CallLogEntry> list = new ArrayList<CallLogEntry>();
        // byContact is keyed by contact id and byNumber by lookupKey; each call is looked up in
        // only one of them, depending on whether it has a contact under mode 1.
        HashMap byContact = new HashMap();
        KeyedStore byNumber = new KeyedStore();
        for (Object o : CallLogRepository.getInstance().getCalls()) {
            action.perform();
            CallLogEntry call = (CallLogEntry) o;
            CallLogEntry merged = null;
            // Only mode 1 looks for a contact. Under mode 2 the contact stays null, so every call
            // with a lookupKey merges by number, and under mode 1 calls without a contact fall
            // back to the number.
            Contact contact = mergeBy == 1 ? call.getContact() : null;
            if (contact != null)
                merged = (CallLogEntry) byContact.get(contact.id);
            else if (mergeBy != 0 && call.lookupKey != null)
                merged = (CallLogEntry) byNumber.find(call.lookupKey);
            // Under mode 0, and for calls with a null lookupKey, every call gets a row of its own.
            if (merged == null) {
                // Given the newest-first order, the first call seen for a key is the newest, so
                // the merged row keeps its title, type, date and duration.
                merged = copy(call);
                list.add(merged);
                if (contact != null)
                    byContact.put(contact.id, merged);
                else if (mergeBy != 0 && call.lookupKey != null)
                    byNumber.add(merged);
            } else {
                merged.count++;
                // Only the first id of each later call is appended. Example: three calls of one
                // number with ids 9, 7 and 4 give one row with ids {9, 7, 4}.
                long[] ids = new long[merged.ids.length + 1];
                System.arraycopy(merged.ids, 0, ids, 0, merged.ids.length);
                ids[merged.ids.length] = call.ids[0];
                merged.ids = ids;
            }
        }
        return list;
    }

    /**
     * The calls of one type (missed, incoming, outgoing), newest first.
     */
    public ArrayList<CallLogEntry> loadForMode(int callType, Action action) {
        ArrayList<CallLogEntry> list = new ArrayList<CallLogEntry>();
        for (Object o : CallLogRepository.getInstance().getCalls()) {
            action.perform();
            // The repository's own entries are returned, not copies, so a change to one shows in
            // the cache too.
            if (((CallLogEntry) o).type == callType)
                list.add((CallLogEntry) o);
        }
        return list;
    }

    private static CallLogEntry copy(CallLogEntry call) {
        CallLogEntry group = new CallLogEntry();
        group.title = call.title;
        group.lookupKey = call.lookupKey;
        group.type = call.type;
        group.date = call.date;
        group.duration = call.duration;
        group.numberType = call.numberType;
        group.numberLabel = call.numberLabel;
        // The ids array is shared with the call until a merge replaces it.
        group.ids = call.ids;
        return group;
    }

    /**
     * The contacts that pass the filter.
     */
    public Collection filterContacts(ContactFilter filter, Action action) {
        ArrayList list = new ArrayList();
        for (Object o : ContactLoader.getInstance().getContacts()) {
            action.perform();
            Contact contact = (Contact) o;
            // onlyWithNumber is a Boolean: only TRUE filters, while null and FALSE keep contacts
            // without numbers.
            if (Boolean.TRUE.equals(filter.onlyWithNumber) && !contact.hasPhoneNumber)
                continue;
            // A null set means no filter on that field; otherwise one shared account or group key
            // is enough to keep the contact.
            if (filter.accounts != null && Collections.disjoint(filter.accounts, contact.accounts))
                continue;
            if (filter.groupKeys != null && Collections.disjoint(filter.groupKeys, groupKeys(contact, filter.hiddenGroups)))
                continue;
            list.add(contact);
        }
        return list;
    }

    /**
     * The keys of the groups a contact counts in: its groups that are not hidden, else the
     * ungrouped pseudo-group, and the voicemail pseudo-group when its calls go to voicemail.
     */
    private static Set groupKeys(Contact contact, Set hidden) {
        HashSet keys = new HashSet();
        for (GroupInfo group : contact.getCategories())
            if (hidden == null || !hidden.contains(group.sortKey))
                keys.add(group.sortKey);
        // A contact whose groups are all hidden also lands in UNGROUPED; example: a contact in one
        // group that is hidden gets {UNGROUPED}.
        if (keys.isEmpty())
            keys.add(GroupCache.UNGROUPED);
        if (contact.sendToVoicemail)
            keys.add(GroupCache.VOICEMAIL);
        return keys;
    }

    /**
     * One ContactGroup per group that is not hidden, with its members among the contacts.
     */
    public List toGroups(Collection contacts, Set hiddenKeys, Action action) {
        // The LinkedHashMap keeps GroupCache's group order. hiddenKeys must not be null here,
        // unlike the hidden set passed to groupKeys from filterContacts.
        LinkedHashMap groups = new LinkedHashMap();
        for (GroupInfo group : GroupCache.getInstance().getGroups())
            if (!hiddenKeys.contains(group.sortKey))
                groups.put(group.sortKey, new ContactGroup(group));
        for (Object contact : contacts) {
            action.perform();
            for (Object key : groupKeys((Contact) contact, hiddenKeys)) {
                ContactGroup group = (ContactGroup) groups.get(key);
                // Keys without a ContactGroup, either hidden or not listed by GroupCache, are
                // skipped; a contact with several keys joins each of their groups.
                if (group != null)
                    group.members.add(contact);
            }
        }
        return new ArrayList(groups.values());
    }

    /**
     * Sorts by the order the settings give each group key (groups without one last), then by
     * title.
     */
    public void sortGroups(List groups, final Map order) {
        final Collator collator = Collator.getInstance();
        Collections.sort(groups, new Comparator() {
            @Override
            public int compare(Object first, Object second) {
                GroupInfo g0 = ((ContactGroup) first).info, g1 = ((ContactGroup) second).info;
                Integer o0 = (Integer) order.get(g0.sortKey), o1 = (Integer) order.get(g1.sortKey);
                // Groups missing from order compare as Integer.MAX_VALUE and go last. Example:
                // order {a=0, b=1} sorts a, then b, then the rest by title.
                int r = Integer.compare(o0 == null ? Integer.MAX_VALUE : o0, o1 == null ? Integer.MAX_VALUE : o1);
                // The collator uses the default locale, so the title order follows the device
                // language.
                return r != 0 ? r : collator.compare(g0.title, g1.title);
            }
        });
    }

    /**
     * The contacts whose name (or, by additionalFields, nickname 1, company 2, job title 4, note 8,
     * email 16) matches the query, as ContactEntry rows ordered by NameComparator. A query of
     * digits matches the names by the letters of the keys of t9Lang's alphabet, and the numbers
     * that contain it. filterSortOption 0 puts the best matches first, 1 keeps name order;
     * strictMode matches the words of a name in order only. An empty query gives every contact.
     */
    public ArrayList searchContacts(Collection contacts, String query, boolean lastNameFirst, String t9Lang, int filterSortOption,
            int additionalFields, boolean strictMode, Action action) {
        ArrayList list = new ArrayList();
        String text = query == null ? "" : query.trim();
        // Example: "123" counts as digits and is matched by keypad letters, while "12a" or "1 2"
        // is matched by case-insensitive letters.
        boolean digits = text.length() > 0 && TextUtils.isDigitsOnly(text);
        PinyinMatcher matcher = null;
        if (text.length() > 0) {
            CharComparator cmp = digits ? new T9CharEquals(PhoneAlphabet.forName(t9Lang)) : new CaseInsensitiveCharEquals();
            matcher = new PinyinMatcher(new MatchPattern(text), cmp, strictMode);
        }
        for (Object o : contacts) {
            action.perform();
            Contact contact = (Contact) o;
            String name = contact.getDisplayName(lastNameFirst);
            char section = PinyinHelper.getInitial(name);
            // Without a query every contact gets a row with no segments and 0.
            if (matcher == null) {
                list.add(new ContactEntry(contact, section, null, 0));
                continue;
            }
            MatchResult match = matcher.match(name);
            // Bits are tried from 0 upward and the first match wins; example: additionalFields 6
            // tries company (bit 1), then job title (bit 2).
            for (int i = 0; match == null && i < 5; i++)
                if ((additionalFields & (1 << i)) != 0)
                    match = matchField(contact, i, matcher);
            // A name or field match wins over a number match. The numbers are checked only for
            // digit queries that matched nothing else, and such rows carry no segments and 0, as
            // every row does when filterSortOption is not 0.
            if (match != null)
                list.add(new ContactEntry(contact, section, match.segments, filterSortOption == 0 ? -match.score : 0));
            else if (digits && hasNumberWith(contact, text))
                list.add(new ContactEntry(contact, section, null, 0));
        }
        Collections.sort(list, new NameComparator(this, Collator.getInstance(), lastNameFirst));
        return list;
    }

    private static MatchResult matchField(Contact contact, int field, PinyinMatcher matcher) {
        // Fields 1 and 2 both take the OrganizationField branch and differ only in whether company
        // or title is read below.
        Class type = field == 0 ? NicknameData.class : field == 3 ? NoteField.class : field == 4 ? EmailField.class : OrganizationField.class;
        for (Object item : contact.getDataOfType(type)) {
            String text = field == 0 ? ((NicknameData) item).nickname : field == 1 ? ((OrganizationField) item).company
                    : field == 2 ? ((OrganizationField) item).title : ((ContactDataItem) item).value;
            // Empty or null values are skipped, and the first item that matches ends the search.
            MatchResult match = TextUtils.isEmpty(text) ? null : matcher.match(text);
            if (match != null)
                return match;
        }
        return null;
    }

    private static boolean hasNumberWith(Contact contact, String digits) {
        // Formatting is stripped before the test; example: "+1 (555) 123" becomes "1555123", which
        // contains "5551".
        for (PhoneField phone : contact.getDataOfType(PhoneField.class))
            if (phone.number != null && phone.number.replaceAll("[^0-9]", "").contains(digits))
                return true;
        return false;
    }
}

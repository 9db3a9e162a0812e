/*
 * Reads the non-deleted rows of ContactsContract.Groups, merges rows that share a title into one
 * GroupInfo and appends the two pseudo-groups. Every change under the contacts authority reloads
 * it on the CONTACTS queue. getGroups and findGroup load on the calling thread on first use.
 */
package com.brarilia.phonebook.sort;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Groups;
import android.text.TextUtils;

import com.brarilia.phonebook.R;
import com.brarilia.phonebook.TheApp;
import com.brarilia.phonebook.dialer.AsyncJob;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

/**
 * The contact groups of ContactsContract.Groups, one per title, and the pseudo-groups of the
 * contacts in no group and of the contacts whose calls go to voicemail.
 */
public class GroupCache extends DataRepository {

    /**
     * Sort keys of the pseudo-groups; these groups have rowId 0 and are never put in the row-id
     * map.
     */
    static final String UNGROUPED = "__vg_ungrouped__";
    static final String VOICEMAIL = "__vg_voicemail__";

    private static final GroupCache instance = new GroupCache();

    /**
     * Replaced whole by load; getGroups hands out copies, so callers never see a list change under
     * them.
     */
    private volatile ArrayList groups = new ArrayList();
    /**
     * Maps each group row id, boxed as a Long, to its merged GroupInfo, so every account's row of
     * a title finds the same object.
     */
    private volatile HashMap byRowId = new HashMap();

    GroupCache() {
        super(ContactsContract.AUTHORITY_URI, AsyncJob.CONTACTS);
    }

    public static GroupCache getInstance() {
        return instance;
    }

    public List<GroupInfo> getGroups() {
        ensureLoaded();
        return new ArrayList<GroupInfo>(groups);
    }

    /**
     * A new set of the keys of all groups.
     */
    public Set getGroupTitles() {
        HashSet keys = new HashSet();
        for (GroupInfo group : getGroups())
            keys.add(group.sortKey);
        return keys;
    }

    /**
     * Null for an unknown row id and for rows whose title is empty.
     */
    GroupInfo findGroup(long rowId) {
        ensureLoaded();
        return (GroupInfo) byRowId.get(rowId);
    }

    @Override
    void load(ContentResolver resolver) {
        LinkedHashMap byTitle = new LinkedHashMap();
        HashMap rows = new HashMap();
        Cursor c = resolver.query(Groups.CONTENT_URI, new String[] {Groups._ID, Groups.TITLE}, Groups.DELETED + "=?", new String[] {"0"}, null);
        // With no cursor, the previous list and map stay, including the initial empty ones.
        if (c == null)
            return;
        while (c.moveToNext()) {
            String title = c.getString(1);
            if (TextUtils.isEmpty(title))
                continue;
            // The first row of a title fixes the GroupInfo's rowId; later rows of that title only
            // add map entries.
            GroupInfo group = (GroupInfo) byTitle.get(title);
            if (group == null) {
                group = new GroupInfo(title, title, c.getLong(0));
                byTitle.put(title, group);
            }
            rows.put(c.getLong(0), group);
        }
        c.close();
        // LinkedHashMap keeps the provider's row order, and the pseudo-groups always come last.
        ArrayList list = new ArrayList(byTitle.values());
        list.add(new GroupInfo(UNGROUPED, TheApp.appContext.getString(R.string.group_ungrouped), 0));
        list.add(new GroupInfo(VOICEMAIL, TheApp.appContext.getString(R.string.group_voicemail), 0));
        groups = list;
        byRowId = rows;
    }
}

/*
 * Maps each data row id to the presence and chat capability read from
 * ContactsContract.StatusUpdates. It loads on the first getPresence call. After every change under
 * the contacts authority it reloads on the DATA queue and swaps in a new map.
 */
package com.brarilia.phonebook.sort;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.StatusUpdates;

import com.brarilia.phonebook.dialer.AsyncJob;

import java.util.HashMap;

/**
 * The presence of the contacts' data items, from ContactsContract.StatusUpdates.
 */
public class PresenceRepository extends DataRepository {

    private static final PresenceRepository instance = new PresenceRepository();

    /**
     * Keyed by the data id boxed as a Long; replaced whole by load, so readers never see a
     * half-filled map.
     */
    private volatile HashMap presence = new HashMap();

    PresenceRepository() {
        super(ContactsContract.AUTHORITY_URI, AsyncJob.DATA);
    }

    public static PresenceRepository getInstance() {
        return instance;
    }

    /**
     * Null when the data item has no status.
     */
    public PresenceStatus getPresence(long dataId) {
        ensureLoaded();
        return (PresenceStatus) presence.get(dataId);
    }

    @Override
    void load(ContentResolver resolver) {
        HashMap map = new HashMap();
        Cursor c = resolver.query(StatusUpdates.CONTENT_URI, new String[] {StatusUpdates.DATA_ID, StatusUpdates.PRESENCE,
                StatusUpdates.CHAT_CAPABILITY}, null, null, null);
        // With no cursor, the last map stays.
        if (c == null)
            return;
        while (c.moveToNext()) {
            PresenceStatus status = new PresenceStatus();
            status.status = c.getInt(1);
            status.capability = c.getInt(2);
            // A second row for the same data id replaces the first.
            map.put(c.getLong(0), status);
        }
        c.close();
        presence = map;
    }
}

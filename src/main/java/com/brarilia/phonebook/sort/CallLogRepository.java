/*
 * Loads CallLog.Calls into memory and serves it in two shapes: a list newest first and a
 * KeyedStore keyed by normalized number. load builds both in local variables and only then assigns
 * them to the volatile fields, so a reader never sees a half-filled collection. Both getters call
 * ensureLoaded before returning. Deletes are not applied to these collections; they run as
 * DeleteJobs on the call-log job queue.
 */
package com.brarilia.phonebook.sort;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.CallLog.Calls;

import com.brarilia.phonebook.dialer.AsyncJob;
import com.brarilia.phonebook.dialer.KeyedStore;
import com.brarilia.phonebook.dialer.PhoneUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The calls of CallLog.Calls, newest first, one CallLogEntry per call, also found by number.
 */
public class CallLogRepository extends DataRepository {

    private static final CallLogRepository instance = new CallLogRepository();

    private volatile ArrayList calls = new ArrayList();
    private volatile KeyedStore byNumber = new KeyedStore();

    CallLogRepository() {
        super(Calls.CONTENT_URI, AsyncJob.CALL_LOG);
    }

    public static CallLogRepository getInstance() {
        return instance;
    }

    /**
     * The calls by normalized number.
     */
    public KeyedStore getCallLog() {
        ensureLoaded();
        return byNumber;
    }

    ArrayList getCalls() {
        ensureLoaded();
        return calls;
    }

    /**
     * Deletes the whole call log.
     */
    public static void clearAll() {
        new DeleteJob(Calls.CONTENT_URI, null).start(AsyncJob.CALL_LOG);
    }

    /**
     * Flattens the ids of every given row, merged rows included, into one long array so that a
     * single job deletes them all; an empty list still starts a job with an empty array.
     */
    void deleteCalls(List groups) {
        ArrayList ids = new ArrayList();
        for (Object group : groups)
            for (long id : ((CallLogEntry) group).ids)
                ids.add(id);
        long[] array = new long[ids.size()];
        for (int i = 0; i < array.length; i++)
            array[i] = (Long) ids.get(i);
        new DeleteJob(Calls.CONTENT_URI, array).start(AsyncJob.CALL_LOG);
    }

    @Override
    void load(ContentResolver resolver) {
        Cursor c = resolver.query(Calls.CONTENT_URI, new String[] {Calls._ID, Calls.NUMBER, Calls.TYPE, Calls.DATE, Calls.DURATION,
                Calls.CACHED_NUMBER_TYPE, Calls.CACHED_NUMBER_LABEL}, null, null, Calls.DATE + " DESC");
        if (c == null)
            return;
        ArrayList list = new ArrayList(c.getCount());
        KeyedStore store = new KeyedStore(c.getCount());
        while (c.moveToNext()) {
            CallLogEntry call = new CallLogEntry();
            // Each cursor row becomes its own entry with one id and count left at 1.
            call.ids = new long[] {c.getLong(0)};
            call.title = c.getString(1);
            call.lookupKey = PhoneUtils.normalizeNumber(call.title);
            call.type = c.getInt(2);
            call.date = c.getLong(3);
            call.duration = c.getLong(4);
            call.numberType = c.getInt(5);
            call.numberLabel = c.getString(6);
            list.add(call);
            // A number that normalizes to null stays in the list but cannot be found by number.
            if (call.lookupKey != null)
                store.add(call);
        }
        c.close();
        // Assigned only after the cursor is fully read, and a null cursor returns before this
        // point, so the previous data stays in place in that case.
        calls = list;
        byNumber = store;
    }
}

/*
 * Models one call-log row and resolves its number against the contacts. The contact, the label and
 * the key all come from the normalized number in lookupKey, looked up through AccountRepository.
 * Calling and texting use the raw number in title. Deleting a row hands its ids to a DeleteJob on
 * the call-log job queue, while deleting all calls of a number first collects every row with that
 * key from CallLogRepository.
 */
package com.brarilia.phonebook.sort;

import android.content.Context;
import android.provider.CallLog;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.brarilia.phonebook.TheApp;
import com.brarilia.phonebook.dialer.AsyncJob;
import com.brarilia.phonebook.dialer.KeyedItem;
import com.brarilia.phonebook.dialer.PhoneUtils;

/**
 * One row of the call log: a single call, or several calls merged into one row. The fields hold
 * the latest call; count is the number of calls and ids their CallLog.Calls ids.
 */
public class CallLogEntry implements KeyedItem {

    public String title;
    public String lookupKey;
    public int type;
    public long date;
    public long duration;
    public int count = 1;
    int numberType;
    String numberLabel;
    /**
     * Holds CallLog.Calls._ID values; a row built by CallLogRepository.load holds exactly one.
     */
    long[] ids;

    @Override
    public String getKey() {
        return lookupKey;
    }

    /**
     * The contact that owns the number, or null.
     */
    public Contact getContact() {
        PhoneField phone = AccountRepository.getInstance().findPhoneByNumber(lookupKey);
        return phone != null ? phone.getLinkedContact() : null;
    }

    /**
     * The label of the number: the contact's, else the one cached with the call.
     */
    public CharSequence getLabel() {
        PhoneField phone = AccountRepository.getInstance().findPhoneByNumber(lookupKey);
        if (phone != null)
            return phone.getLabel();
        // With no cached type and no label the result is empty; otherwise Phone.getTypeLabel turns
        // the cached type or custom label into text.
        return numberType == 0 && numberLabel == null ? "" : Phone.getTypeLabel(TheApp.appContext.getResources(), numberType, numberLabel);
    }

    public void callNumber(Context context) {
        PhoneUtils.callNumber(context, title, true);
    }

    public void sendSms(Context context) {
        PhoneUtils.sendSms(context, title);
    }

    /**
     * Deletes the calls of this row.
     */
    public void deleteAsync() {
        new DeleteJob(CallLog.Calls.CONTENT_URI, ids).start(AsyncJob.CALL_LOG);
    }

    /**
     * Deletes every call of this number.
     */
    public void deleteAllCallsOfNumber() {
        CallLogRepository.getInstance().deleteCalls(CallLogRepository.getInstance().getCallLog().findAllMatches(lookupKey, false));
    }

    /**
     * Newest first.
     */
    public int compareSortKey(CallLogEntry other) {
        // Compared without subtraction, so large millisecond dates cannot overflow an int; a later
        // date sorts first, e.g. date 2000 against 1000 gives -1.
        return date == other.date ? 0 : (date > other.date ? -1 : 1);
    }
}

/*
 * Holds one aggregated contact as filled by ContactLoader and offers the reads and writes the UI
 * needs on it. Data items, raw contact ids, accounts and memberships are set during loading. The
 * getters filter items by class, look numbers up in the call log and look groups up in GroupCache.
 * Photos load lazily and are cached in fields, with the full photo falling back to the thumbnail.
 * Writes such as starring, ringtones and group membership go straight to the contacts provider and
 * leave the in-memory fields unchanged until the next reload.
 */
package com.brarilia.phonebook.sort;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;

import com.brarilia.phonebook.R;
import com.brarilia.phonebook.TheApp;
import com.brarilia.phonebook.dialer.PhoneUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import gnu.trove.list.array.TLongArrayList;

/**
 * One aggregated contact: its ContactsContract.Contacts row, its data items ordered by type, the
 * accounts of its raw contacts and its group memberships.
 */
public class Contact {

    public long id;
    public String lookupKey;
    public boolean starred;
    public boolean hasPhoneNumber;
    String displayName;
    String displayNameAlt;
    long photoId;
    String photoUri;
    String ringtone;
    boolean sendToVoicemail;
    final ArrayList items = new ArrayList();
    final ArrayList rawContactIds = new ArrayList();
    final Set accounts = new HashSet();
    /** {data _id, group row id} of each GroupMembership row. */
    final ArrayList memberships = new ArrayList();
    private Drawable photo;
    private Drawable thumbnail;

    public Uri getLookupUri() {
        return Contacts.getLookupUri(id, lookupKey);
    }

    /**
     * With alternative true the name comes last name first.
     */
    public String getDisplayName(boolean alternative) {
        // Falls back to the primary name when the alternative one is empty, and null becomes "",
        // so callers can always use string methods on the result.
        String name = alternative && !TextUtils.isEmpty(displayNameAlt) ? displayNameAlt : displayName;
        return name == null ? "" : name;
    }

    public boolean isNameEmpty() {
        return TextUtils.isEmpty(displayName);
    }

    public String getRingtone() {
        return ringtone;
    }

    public boolean hasPhoto() {
        return photoId != 0;
    }

    /**
     * The full-size photo; with cachedOnly true it is not loaded, and null means not loaded yet.
     */
    public Drawable getPhoto(boolean cachedOnly) {
        // After a successful load the cached field is reused; a failed load leaves it null, so it
        // is tried again on the next uncached call.
        if (photo == null && !cachedOnly) {
            if (photoUri != null) {
                try {
                    InputStream in = TheApp.appContext.getContentResolver().openInputStream(Uri.parse(photoUri));
                    photo = Drawable.createFromStream(in, null);
                    in.close();
                } catch (Exception ex) {
                }
            }
            // Also reached when photoUri is null or the stream failed; the thumbnail is found by
            // photoId.
            if (photo == null)
                photo = getPhotoThumbnail(false);
        }
        return photo;
    }

    /**
     * The thumbnail kept in the contact's Photo data row; null as for getPhoto.
     */
    public Drawable getPhotoThumbnail(boolean cachedOnly) {
        if (thumbnail == null && !cachedOnly) {
            // A missing row or a null blob leaves thumbnail null, so the query runs again on the
            // next uncached call.
            Cursor c = TheApp.appContext.getContentResolver().query(Data.CONTENT_URI, new String[] {ContactsContract.CommonDataKinds.Photo.PHOTO},
                    "_id=?", new String[] {String.valueOf(photoId)}, null);
            if (c != null) {
                if (c.moveToFirst() && c.getBlob(0) != null) {
                    byte[] bytes = c.getBlob(0);
                    thumbnail = new BitmapDrawable(TheApp.appContext.getResources(), android.graphics.BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
                }
                c.close();
            }
        }
        return thumbnail;
    }

    public void showQuickContact(Context context, View view) {
        ContactsContract.QuickContact.showQuickContact(context, view, getLookupUri(), ContactsContract.QuickContact.MODE_MEDIUM, null);
    }

    /**
     * The highest presence status of the contact's data items.
     */
    public int getMaxPriority() {
        // Starts at 0, so a contact with no items or no known presence gets 0.
        int max = 0;
        for (Object item : items) {
            // Presence is looked up by each item's Data row id in PresenceRepository.
            PresenceStatus presence = PresenceRepository.getInstance().getPresence(((ContactDataItem) item).dataId);
            if (presence != null && presence.status > max)
                max = presence.status;
        }
        return max;
    }

    /**
     * The primary item of the type, else the first one, else null.
     */
    public <T> T getPrimaryDataOfType(Class<T> type) {
        // getDataOfType keeps the order of items, which ContactLoader sorts by type, so the
        // fallback is the first item in that order.
        List<T> list = getDataOfType(type);
        for (T item : list)
            if (((ContactDataItem) item).primary)
                return item;
        return list.isEmpty() ? null : list.get(0);
    }

    public <T> List<T> getDataOfType(Class<T> type) {
        ArrayList<T> list = new ArrayList<T>();
        // isInstance also matches subclasses of the given type.
        for (Object item : items)
            if (type.isInstance(item))
                list.add((T) item);
        return list;
    }

    /**
     * The groups this contact is a member of.
     */
    public List<GroupInfo> getCategories() {
        ArrayList<GroupInfo> list = new ArrayList<GroupInfo>();
        for (Object membership : memberships) {
            // Index 1 is the group row id. Groups not in GroupCache are dropped, and a group
            // listed twice, e.g. once for each of two raw contacts, appears only once.
            GroupInfo group = GroupCache.getInstance().findGroup(((long[]) membership)[1]);
            if (group != null && !list.contains(group))
                list.add(group);
        }
        return list;
    }

    /**
     * The calls of this contact's numbers, newest first.
     */
    public List getCalls() {
        ArrayList list = new ArrayList();
        // Numbers without a normalized key are skipped, and a call matched by two of the contact's
        // numbers is kept once.
        for (PhoneField phone : getDataOfType(PhoneField.class))
            for (Object call : phone.key == null ? Collections.emptyList() : CallLogRepository.getInstance().getCallLog().findAllMatches(phone.key, false))
                if (!list.contains(call))
                    list.add(call);
        // Sorted after collection because the per-number lists are appended one after another.
        Collections.sort(list, new CallOrder());
        return list;
    }

    public void deleteAllCalls() {
        // Deletes every call that getCalls returns, in one job.
        CallLogRepository.getInstance().deleteCalls(getCalls());
    }

    /**
     * The contact's numbers with their labels, one a line.
     */
    public String getSummaryText() {
        StringBuilder sb = new StringBuilder();
        for (PhoneField phone : getDataOfType(PhoneField.class)) {
            // A newline goes before every number except the first, so the text has no trailing
            // line break.
            if (sb.length() > 0)
                sb.append('\n');
            sb.append(phone.getLabel()).append(": ").append(phone.number);
        }
        return sb.toString();
    }

    public void setStarred(boolean starred) {
        // Written as 1 or 0 to Contacts.STARRED; the starred field keeps its old value until the
        // next reload.
        update(id, Contacts.STARRED, starred ? 1 : 0);
    }

    /**
     * Sends the contact as a vCard.
     */
    public void shareContact(FragmentManager host) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(Contacts.CONTENT_VCARD_TYPE);
        // The vCard is addressed by lookup key under CONTENT_VCARD_URI.
        intent.putExtra(Intent.EXTRA_STREAM, Uri.withAppendedPath(Contacts.CONTENT_VCARD_URI, lookupKey));
        host.getActivity().startActivity(Intent.createChooser(intent, host.getActivity().getText(R.string.menu_share_contact)));
    }

    /**
     * Lets the user pick the groups of this contact; each tick adds or removes the membership.
     */
    public void showSelectGroupDialog(Context context) {
        final ArrayList<GroupInfo> groups = new ArrayList<GroupInfo>();
        // Groups with rowId 0 are not offered; setMember writes rowId into GROUP_ROW_ID.
        for (GroupInfo group : GroupCache.getInstance().getGroups())
            if (group.rowId != 0)
                groups.add(group);
        List<GroupInfo> mine = getCategories();
        CharSequence[] titles = new CharSequence[groups.size()];
        boolean[] checked = new boolean[groups.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = groups.get(i).title;
            // The ticks reflect the memberships as loaded; mine is not refreshed while the dialog
            // is open.
            checked[i] = mine.contains(groups.get(i));
        }
        new AlertDialog.Builder(context).setTitle(R.string.menu_select_group)
                .setMultiChoiceItems(titles, checked, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        // which indexes the same list the titles came from, so it maps straight to
                        // a group; each tick writes to the provider at once, not on OK.
                        setMember(groups.get(which), isChecked);
                    }
                }).setPositiveButton(android.R.string.ok, null).show();
    }

    /**
     * Adds or removes the GroupMembership rows of this contact for the group.
     */
    void setMember(GroupInfo group, boolean member) {
        ContentResolver resolver = TheApp.appContext.getContentResolver();
        if (member) {
            // With no raw contact there is nothing to attach the row to, and a membership that
            // already exists is not added twice.
            if (rawContactIds.isEmpty() || getCategories().contains(group))
                return;
            ContentValues values = new ContentValues();
            // The new row goes to the first raw contact loaded for this contact.
            values.put(Data.RAW_CONTACT_ID, (Long) rawContactIds.get(0));
            values.put(Data.MIMETYPE, GroupMembership.CONTENT_ITEM_TYPE);
            values.put(GroupMembership.GROUP_ROW_ID, group.rowId);
            resolver.insert(Data.CONTENT_URI, values);
        } else {
            // Deletes every membership row that points at the group, e.g. one per raw contact, by
            // the data _id at index 0; groups are compared by identity with the GroupInfo from
            // GroupCache.
            for (Object membership : memberships)
                if (GroupCache.getInstance().findGroup(((long[]) membership)[1]) == group)
                    resolver.delete(Data.CONTENT_URI, "_id=?", new String[] {String.valueOf(((long[]) membership)[0])});
        }
    }

    /**
     * The contact that owns the number, or null.
     */
    public static Contact findContact(String number) {
        // The number is normalized the same way ContactLoader builds phone keys, so the lookup can
        // match them.
        PhoneField phone = AccountRepository.getInstance().findPhoneByNumber(PhoneUtils.normalizeNumber(number));
        return phone != null ? phone.getLinkedContact() : null;
    }

    public static void setRingtone(long contactId, Uri ringtone) {
        ContentValues values = new ContentValues();
        // A null ringtone stores null in CUSTOM_RINGTONE, clearing it.
        values.put(Contacts.CUSTOM_RINGTONE, ringtone == null ? null : ringtone.toString());
        TheApp.appContext.getContentResolver().update(ContentUris.withAppendedId(Contacts.CONTENT_URI, contactId), values, null, null);
    }

    public static void setSendToVoicemail(TLongArrayList ids, boolean on) {
        // Sends one provider update per id.
        for (int i = 0; i < ids.size(); i++)
            update(ids.get(i), Contacts.SEND_TO_VOICEMAIL, on ? 1 : 0);
    }

    static void update(long contactId, String column, int value) {
        ContentValues values = new ContentValues();
        values.put(column, value);
        // Updates the single Contacts row with that id.
        TheApp.appContext.getContentResolver().update(ContentUris.withAppendedId(Contacts.CONTENT_URI, contactId), values, null, null);
    }
}

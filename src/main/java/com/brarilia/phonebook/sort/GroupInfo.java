/*
 * Holds one merged group and changes the membership of loaded contacts by calling
 * Contact.setMember for each id.
 */
package com.brarilia.phonebook.sort;

import gnu.trove.list.array.TLongArrayList;

/**
 * One contact group. Groups of the same title in several accounts are one GroupInfo; sortKey is
 * the key the settings store ("__vg_ungrouped__" and "__vg_voicemail__" for the pseudo-groups).
 */
public class GroupInfo {

    public final String sortKey;
    public final String title;
    /**
     * The _id of the first row read for the title; 0 for the pseudo-groups.
     */
    final long rowId;

    GroupInfo(String sortKey, String title, long rowId) {
        this.sortKey = sortKey;
        this.title = title;
        this.rowId = rowId;
    }

    public void addContacts(TLongArrayList ids) {
        setMembers(ids, true);
    }

    public void removeContacts(TLongArrayList ids) {
        setMembers(ids, false);
    }

    private void setMembers(TLongArrayList ids, boolean member) {
        // Ids whose contact ContactLoader does not have are skipped without notice.
        for (int i = 0; i < ids.size(); i++) {
            Contact contact = ContactLoader.getInstance().getContact(ids.get(i));
            if (contact != null)
                contact.setMember(this, member);
        }
    }
}

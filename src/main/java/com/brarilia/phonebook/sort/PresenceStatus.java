/*
 * Plain holder that PresenceRepository fills from one status row.
 */
package com.brarilia.phonebook.sort;

/**
 * One ContactsContract.StatusUpdates row: the presence status and the chat capability.
 */
public class PresenceStatus {

    public int status;
    public int capability;
}

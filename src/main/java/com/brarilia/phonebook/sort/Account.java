/*
 * Value object for an account name and type, compared by both strings. getAll copies the loader's
 * account list into a set, which drops duplicates.
 */
package com.brarilia.phonebook.sort;

import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * The account of raw contacts; the phone's own and SIM contacts have empty or device-specific
 * names and types.
 */
public class Account {

    public final String accountName;
    public final String accountType;

    public Account(String name, String type) {
        // Null becomes "", so equals and hashCode never meet null, and a null name equals an empty
        // one.
        this.accountName = name == null ? "" : name;
        this.accountType = type == null ? "" : type;
    }

    /**
     * A new set of the accounts that own contacts.
     */
    public static Set<Account> getAll() {
        return new HashSet<Account>(ContactLoader.getInstance().getAccounts());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Account && TextUtils.equals(accountName, ((Account) o).accountName)
                && TextUtils.equals(accountType, ((Account) o).accountType);
    }

    @Override
    public int hashCode() {
        // Built from the same two fields that equals compares, so equal accounts hash alike.
        return accountName.hashCode() * 31 + accountType.hashCode();
    }
}

/*
 * Adds the company name and the job title to the common data-item fields.
 */
package com.brarilia.phonebook.sort;

/**
 * A ContactsContract.CommonDataKinds.Organization row. It fills the contact screen's header, not
 * a row of its own.
 */
public class OrganizationField extends ContactDataItem {

    public String company;
    public String title;
}

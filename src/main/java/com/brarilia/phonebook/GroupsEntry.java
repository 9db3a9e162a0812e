/*
 * Holder for the entry-list row that shows a contact's groups.
 */
package com.brarilia.phonebook;

/**
 * Entry-list row listing the contact's groups.
 */
class GroupsEntry
{
	String text;

	GroupsEntry(ViewContactActivity activity)
	{
	}
}

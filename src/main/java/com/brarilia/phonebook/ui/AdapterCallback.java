/*
 * The single callback an adapter calls after each selection change.
 */
package com.brarilia.phonebook.ui;

/**
 * Told by a list adapter whenever its selection changes.
 */
public interface AdapterCallback
{
	void onSelectionChanged();
}

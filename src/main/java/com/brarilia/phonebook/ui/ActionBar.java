/*
 * Lets a page reach the bar's OK and Cancel buttons and switch the bar between its modes.
 */
package com.brarilia.phonebook.ui;

import android.widget.Button;

/**
 * A screen whose bottom bar can swap its actions for OK and Cancel.
 */
public interface ActionBar
{
	Button getOkButton();
	Button getCancelButton();
	void setEditMode(boolean editMode);
}

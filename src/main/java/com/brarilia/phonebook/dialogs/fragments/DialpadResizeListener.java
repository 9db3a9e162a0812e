/*
 * Receives sizes in percent and the position index, in the form they would be stored.
 */
package com.brarilia.phonebook.dialogs.fragments;

/**
 * Hears every change made in the dialpad resize dialog before it is stored.
 */
public interface DialpadResizeListener
{
	void onDialpadChanged(int width, int height, int position);
}

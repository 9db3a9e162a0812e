/*
 * Receives LetterBar's touch index, which may be -1 or past the last letter.
 */
package com.brarilia.phonebook.ui;

/**
 * Told which letter of the letter bar was touched.
 */
interface LetterListener
{
	void onLetterSelected(int index);
}

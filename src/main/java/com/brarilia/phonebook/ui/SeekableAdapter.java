/*
 * Adapter that also reports each position's section character and sort initial.
 */
package com.brarilia.phonebook.ui;

import android.widget.Adapter;

public interface SeekableAdapter extends Adapter {

	char getSortInitial(int position);
	char getSectionChar(int position);


}

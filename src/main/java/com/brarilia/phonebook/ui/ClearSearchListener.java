/*
 * Click handler that empties the search box's input field by setting its text to null.
 */
package com.brarilia.phonebook.ui;

import android.view.View;

class ClearSearchListener implements View.OnClickListener {

	final SearchBox searchBox;
	
	ClearSearchListener(SearchBox searchBox) {
		this.searchBox = searchBox;
	}

	@Override
	public void onClick(View v) {
		searchBox.input.setText(null);
	}
}

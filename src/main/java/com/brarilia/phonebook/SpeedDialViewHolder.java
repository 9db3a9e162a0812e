/*
 * Cached views of one speed-dial row; page holds the themeVersion the row was styled for and
 * starts at -1 until SpeedDialAdapter sets it.
 */
package com.brarilia.phonebook;

import android.widget.TextView;

import com.brarilia.phonebook.ui.ContactPhoto;

class SpeedDialViewHolder {
	final SpeedDialActivity activity;
	int page;
	TextView key;
	ContactPhoto photo;
	TextView displayName;
	TextView number;
	TextView voicemail;
	SpeedDialViewHolder(SpeedDialActivity activity) {
		this.activity = activity;
		page = -1;
	}
}

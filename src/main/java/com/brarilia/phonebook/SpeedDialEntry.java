/*
 * One speed-dial row, holding its key and stored number.
 */
package com.brarilia.phonebook;

class SpeedDialEntry {
	final SpeedDialActivity activity;
	int key;
	String number;
	SpeedDialEntry(SpeedDialActivity activity) {
		this.activity = activity;
	}
}

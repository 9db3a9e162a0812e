/*
 * Creates the shared AppSettings when this class is first loaded.
 */
package com.brarilia.phonebook.dialer;

class SettingsHolder {
	
	
    static AppSettings instance = new AppSettings();
}

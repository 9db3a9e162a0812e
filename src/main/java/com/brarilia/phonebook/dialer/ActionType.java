/*
 * Four item actions, saved in settings by ordinal, so reordering them changes stored choices.
 */
package com.brarilia.phonebook.dialer;

public enum ActionType {
	Call, Sms, Detail, VoipCall
}

package com.brarilia.phonebook.search;

public interface CharComparator {
	/**
	 * ch comes from a token option and q from the pattern text.
	 */
	public boolean matches(char ch, char q);
}

package com.brarilia.phonebook.search;

public interface CharComparator {
	/**
	 * optionChar comes from a token option and patternChar from the pattern text.
	 */
	public boolean matches(char optionChar, char patternChar);
}

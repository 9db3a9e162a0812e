/*
 * Keeps the query with separators stripped and normalized, and flags each kept character that a
 * separator followed; for "li ming", separatorAfter[1] is true. Leading separators flag nothing.
 */
package com.brarilia.phonebook.search;

public class MatchPattern {
	public final String text;
	public final boolean[] separatorAfter;

	public MatchPattern(String queryText) {
		this.text = CharNormalizer.normalize(PinyinHelper.removeSeparators(queryText));

		this.separatorAfter = new boolean[text.length()];
		int cursor = -1;
		for(int i = 0; i < queryText.length(); i++) {
			char ch = queryText.charAt(i);
			if(PinyinHelper.isSeparator(ch)) {
				if(cursor >= 0) {
					separatorAfter[cursor] = true;
				}
			} else {
				++cursor;
			}
		}
	}
}

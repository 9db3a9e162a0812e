/*
 * Wraps one piece of text with its match options. A single character with dictionary readings gets
 * all of them plus the character itself and is marked polyphonic, even if it has only one reading.
 * Other text gets only its normalized form. length is the length of the longest option.
 */
package com.brarilia.phonebook.search;

public class SearchToken {
	public final String[] options;
	public final int length;
	public final boolean polyphonic;

	public SearchToken(String source) {
		String[] pinyin = null;
		if(source.length() == 1) {
			pinyin = PinyinHelper.getPinyin(source.charAt(0));
		}
		if(pinyin == null) {
			String normalized = CharNormalizer.normalize(source);
			this.options = new String[] {normalized};
			this.length = normalized.length();
			this.polyphonic = false;
		} else {
			// all readings followed by the character itself
			this.options = new String[pinyin.length + 1];
			System.arraycopy(pinyin, 0, this.options, 0, pinyin.length);
			this.options[pinyin.length] = source;

			int maxLen = 0;
			for(String s : options) {
				maxLen = Math.max(maxLen, s.length());
			}
			this.length = maxLen;
			this.polyphonic = true;
		}
	}
}

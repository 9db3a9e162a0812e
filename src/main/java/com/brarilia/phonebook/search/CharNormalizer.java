/*
 * normalize(String) maps every char through normalize(char). That method tries, in order, a quick
 * return below 0xc0, the full-width range, the ideographic space, the table of letters with no
 * decomposition, a pass-through for Hangul and CJK, and finally the first char of the NFD form.
 */
package com.brarilia.phonebook.search;

import java.text.Normalizer;

/**
 * Folds characters to a basic searchable form: full-width forms to ASCII and letters with
 * diacritics to their base letter. One character gives one character, so a normalized string
 * keeps its length and match positions stay valid in the original text.
 */
public class CharNormalizer {

	/**
	 * Letters that have no decomposition but a plain base letter.
	 */
	private static final String SPECIAL_FROM = "\u0141\u0142\u00d8\u00f8\u0110\u0111\u0126\u0127\u0131";
	private static final String SPECIAL_TO = "LlOoDdHhi";

	public static String normalize(String str) {
		char[] chars = str.toCharArray();
		for(int i = 0; i < chars.length; i++) {
			chars[i] = normalize(chars[i]);
		}
		return new String(chars);
	}

	public static char normalize(char ch) {
		if(ch < 0xc0) {
			return ch;
		}
		// full-width ASCII and the ideographic space
		if(ch >= 0xff01 && ch <= 0xff5e) {
			// The full-width block 0xff01 to 0xff5e sits 0xfee0 above 0x21 to 0x7e, so 0xff21
			// becomes 0x41.
			return (char)(ch - 0xfee0);
		}
		if(ch == 0x3000) {
			return ' ';
		}
		// SPECIAL_FROM and SPECIAL_TO are matched by index, so both strings must keep the same
		// length and order.
		int special = SPECIAL_FROM.indexOf(ch);
		if(special >= 0) {
			return SPECIAL_TO.charAt(special);
		}
		// Hangul syllables would fall apart into jamo; CJK ideographs have no diacritics.
		if((ch >= 0xac00 && ch <= 0xd7a3) || (ch >= 0x3400 && ch <= 0x9fff)) {
			return ch;
		}
		String decomposed = Normalizer.normalize(String.valueOf(ch), Normalizer.Form.NFD);
		return decomposed.length() > 0 ? decomposed.charAt(0) : ch;
	}
}

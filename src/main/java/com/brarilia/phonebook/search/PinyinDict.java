/*
 * Gives single readings and initials for characters. Hangul syllables are taken apart by
 * arithmetic, and Chinese characters are looked up in PolyphoneDict, leaving out those with
 * several readings.
 */
package com.brarilia.phonebook.search;

import com.brarilia.phonebook.search.dict.PolyphoneDict;

/**
 * Characters with one reading: Chinese characters with a single pinyin reading, and Hangul
 * syllables, which are romanized (Revised Romanization, syllable by syllable) when the
 * "hangul_romanized" setting is on.
 */
public class PinyinDict {

	/**
	 * With 21 medials and 28 finals, each initial covers 21 * 28 = 588 consecutive syllables. The
	 * tables must keep their sizes of 19, 21 and 28 for the arithmetic in getPinyin and
	 * getInitial.
	 */
	private static final String[] INITIALS = {"g", "kk", "n", "d", "tt", "r", "m", "b", "pp", "s", "ss", "", "j", "jj",
			"ch", "k", "t", "p", "h"};
	private static final String[] MEDIALS = {"a", "ae", "ya", "yae", "eo", "e", "yeo", "ye", "o", "wa", "wae", "oe", "yo",
			"u", "wo", "we", "wi", "yu", "eu", "ui", "i"};
	private static final String[] FINALS = {"", "k", "k", "k", "n", "n", "n", "t", "l", "k", "m", "l", "l", "l", "p", "l",
			"m", "p", "p", "t", "t", "ng", "t", "t", "k", "t", "p", "t"};
	/**
	 * The initial consonants as compatibility jamo, the section letters of Hangul names.
	 */
	private static final String INITIAL_JAMO = "\u3131\u3132\u3134\u3137\u3138\u3139\u3141\u3142\u3143\u3145\u3146\u3147"
			+ "\u3148\u3149\u314a\u314b\u314c\u314d\u314e";

	private static boolean isHangul(char ch) {
		return ch >= 0xac00 && ch <= 0xd7a3;
	}

	public static boolean contains(char ch) {
		return isHangul(ch) || PolyphoneDict.getPinyin(ch).length == 1;
	}

	/**
	 * Null for a Hangul syllable unless romanized, and for a character that is not in here.
	 */
	public static String[] getPinyin(char ch, boolean romanizeHangul) {
		if(isHangul(ch)) {
			if(!romanizeHangul) {
				return null;
			}
			int index = ch - 0xac00;
			// Example: 0xac00 + 589 gives index 589, so the initial is 589 / 588 = 1 ("kk"), the
			// medial 589 % 588 / 28 = 0 ("a") and the final 589 % 28 = 1 ("k"), giving "kkak".
			return new String[] {INITIALS[index / 588] + MEDIALS[index % 588 / 28] + FINALS[index % 28]};
		}
		String[] pinyin = PolyphoneDict.getPinyin(ch);
		return pinyin.length == 1 ? pinyin : null;
	}

	/**
	 * The upper-case first letter of the reading; for Hangul the initial consonant.
	 */
	public static char getInitial(char ch) {
		if(isHangul(ch)) {
			return INITIAL_JAMO.charAt((ch - 0xac00) / 588);
		}
		String[] pinyin = PolyphoneDict.getPinyin(ch);
		// Unlike getPinyin, this also serves characters with several readings, using the first; a
		// character without any reading gives '\0'.
		return pinyin.length == 0 ? '\0' : Character.toUpperCase(pinyin[0].charAt(0));
	}
}

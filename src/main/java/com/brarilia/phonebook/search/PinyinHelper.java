/*
 * Supplies the character-level parts of search: which characters separate words, a character's
 * readings, the split of text into SearchTokens, and a string's uppercase initial. Readings come
 * from PolyphoneDict first, or else from PinyinDict, whose results are cached per character.
 * tokenize caches one token array per input string. Both caches are static, each is accessed under
 * a lock on itself, and setHangulRomanized empties them. Cached arrays are handed out as they are,
 * so callers must not modify them.
 */
package com.brarilia.phonebook.search;

import com.brarilia.phonebook.search.dict.PolyphoneDict;

import java.util.ArrayList;
import java.util.HashMap;

import gnu.trove.map.hash.TCharObjectHashMap;
import gnu.trove.set.hash.TCharHashSet;

public class PinyinHelper {
	/**
	 * Each cache is locked on its own map. Both are cleared when the Hangul romanization flag
	 * changes, since cached readings and tokens depend on it.
	 */
	private static final TCharObjectHashMap<String[]> charCache = new TCharObjectHashMap<>(500, 1f);
	private static final HashMap tokenCache = new HashMap(500, 1f);
	/**
	 * Extra separators on top of the control characters, ASCII space and Unicode space characters
	 * that isSeparator already catches.
	 */
	static final TCharHashSet punctuation = new TCharHashSet(30);
	private static boolean hangulRomanized = false;


	static {
		punctuation.add(',');
		punctuation.add('\uff0c');
		punctuation.add(';');
		punctuation.add('.');
		punctuation.add(':');
		punctuation.add('\n');
		punctuation.add('\r');
		punctuation.add('(');
		punctuation.add(')');
		punctuation.add('[');
		punctuation.add(']');
		punctuation.add('{');
		punctuation.add('}');
		punctuation.add('<');
		punctuation.add('>');
		punctuation.add('\\');
		punctuation.add('/');
		punctuation.add('\"');
		punctuation.add('&');
		punctuation.add('-');
		punctuation.add('_');
		punctuation.add('@');
		punctuation.add('\uFF08');
		punctuation.add('\uFF09');
		punctuation.add('\uFF1C');
		punctuation.add('\uFF1E');
		punctuation.add('\u201C');
		punctuation.add('\u201D');
	}

	/**
	 * Strips separators, not only whitespace, from both ends and returns str itself when nothing
	 * is removed. " (Li) " gives "Li", and a string made only of separators gives an empty string.
	 */
	public static String trim(String str) {
		int start, end;
		for(start = 0, end = str.length() - 1; start <= end && isSeparator(str.charAt(start)); start++) {
		}
		for(; end >= start && isSeparator(str.charAt(end)); end--) {
		}
		return (start == 0 && end == str.length() - 1) ? str : str.substring(start, end + 1);
	}

	public static void setHangulRomanized(boolean romanized) {
		// The caches are cleared only on an actual change, so repeated calls with the same value
		// keep them.
		if(hangulRomanized != romanized) {
			hangulRomanized = romanized;
			synchronized(charCache) {
				charCache.clear();
			}
			synchronized(tokenCache) {
				tokenCache.clear();
			}
		}
	}

	public static String[] getPinyin(char ch) {
		String[] output = null;

		// PolyphoneDict wins for a character found in both dictionaries, and its results are not
		// cached here. A character found in neither gives null.
		if(PolyphoneDict.contains(ch)) {
			output = PolyphoneDict.getPinyin(ch);
		} else if(PinyinDict.contains(ch)) {
			synchronized(charCache) {
				output = charCache.get(ch);
			}
			if(output == null) {
				// The flag is read once so that the lookup and the later cache check use the same
				// value.
				boolean romanized = hangulRomanized;
				output = PinyinDict.getPinyin(ch, romanized);
				if(output != null) {
					synchronized(charCache) {
						// Not cached when the flag changed meanwhile: the cache was cleared for the new one.
						if(romanized == hangulRomanized)
							charCache.put(ch, output);
					}
				}
			}
		}

		return output;
	}

	public static String removeSeparators(String text) {
		StringBuilder sb = new StringBuilder(text.length());
		for(int i = 0; i < text.length(); i++) {
			char ch = text.charAt(i);
			if(!isSeparator(ch)) {
				sb.append(ch);
			}
		}

		return sb.toString();
	}

	public static boolean isSeparator(char ch) {
		return ch <= 32 || Character.isSpaceChar(ch) || punctuation.contains(ch);
	}

	private static boolean isChinese(char ch) {
		return PolyphoneDict.contains(ch) || PinyinDict.contains(ch);
	}

	// Splits on separators; each Chinese character becomes a token of its own.
	public static SearchToken[] tokenize(String str) {
		// A null string is tokenized, and cached, as an empty one, which gives an empty array.
		if(str == null) {
			str = "";
		}

		SearchToken[] tokens = null;
		synchronized(tokenCache) {
			tokens = (SearchToken[])tokenCache.get(str);
		}
		if(tokens == null) {
			ArrayList list = new ArrayList();
			int start = 0;
			int length = str.length();
			// For "ab,Cd" this yields "ab" and "Cd"; if X has a dictionary entry, "aXb" yields
			// "a", "X" and "b".
			for(int i = 0; i < length; i++) {
				char ch = str.charAt(i);
				if(isSeparator(ch)) {
					if(i > start) {
						list.add(new SearchToken(str.substring(start, i)));
					}
					start = i + 1;
				} else if(isChinese(ch)) {
					if(i > start) {
						list.add(new SearchToken(str.substring(start, i)));
					}
					list.add(new SearchToken(String.valueOf(ch)));
					start = i + 1;
				}
			}
			if(str.length() > start) {
				list.add(new SearchToken(str.substring(start, str.length())));
			}
			tokens = (SearchToken[])list.toArray(new SearchToken[list.size()]);
			// Lookup and store are separate locked steps, so two threads may both tokenize the
			// same string; the later put replaces the earlier array.
			synchronized(tokenCache) {
				tokenCache.put(str, tokens);
			}
		}

		return tokens;
	}

	/**
	 * Returns '\0' when str is empty or made only of separators.
	 */
	public static char firstSignificantChar(String str) {
		char ch = '\0';
		for(int i = 0; i < str.length(); i++) {
			char tmp = str.charAt(i);
			if(isSeparator(tmp)) {
				continue;
			}
			ch = tmp;
			break;
		}
		return ch;
	}

	/**
	 * Unlike getPinyin, this checks PinyinDict before PolyphoneDict. A polyphonic character gives
	 * the first letter of its first reading, and '\0' means there is no significant character or
	 * no usable reading.
	 */
	public static char getInitial(String str) {
		char ret = '\0';

		char ch = firstSignificantChar(str);
		if(ch != '\0') {
			if(PinyinDict.contains(ch)) {
				ret = PinyinDict.getInitial(ch);
			} else if(PolyphoneDict.contains(ch)) {
				String[] pinyin = PolyphoneDict.getPinyin(ch);
				if(pinyin != null && pinyin.length != 0 && pinyin[0].length() != 0) {
					ret = Character.toUpperCase(pinyin[0].charAt(0));
				}
			} else {
				ret = Character.toUpperCase(CharNormalizer.normalize(ch));
			}
		}

		return ret;
	}
}

/*
 * Looks up a character's readings in pinyin4j once and caches them per character in a raw HashMap,
 * guarded by the map's own monitor. contains, and PinyinDict, count the readings getPinyin
 * returns.
 */
package com.brarilia.phonebook.search.dict;

import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Pinyin readings of Chinese characters, from pinyin4j: lower case, without tones, 'v' for u
 * with umlaut. The characters with more than one reading are the polyphones.
 */
public class PolyphoneDict {

	private static final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
	private static final HashMap cache = new HashMap();
	private static final String[] NONE = new String[0];

	static {
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	public static boolean contains(char ch) {
		return getPinyin(ch).length > 1;
	}

	/**
	 * The distinct readings of a character, the most common first; empty when it has none.
	 */
	public static String[] getPinyin(char ch) {
		// Only the CJK ideograph blocks have readings.
		if(ch < 0x3400 || (ch > 0x9fff && (ch < 0xf900 || ch > 0xfaff))) {
			// Characters outside 0x3400 to 0x9fff and 0xf900 to 0xfaff never reach pinyin4j or the
			// cache, and they all share the empty NONE array.
			return NONE;
		}
		Character key = Character.valueOf(ch);
		synchronized(cache) {
			String[] readings = (String[])cache.get(key);
			if(readings != null) {
				return readings;
			}
		}
		// The lookup runs outside the lock, so two threads may compute the same character; the
		// later put replaces the first.
		ArrayList list = new ArrayList();
		try {
			String[] all = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(ch, format);
			if(all != null) {
				for(String s : all) {
					// Without tones, readings that differ only in tone come out equal, so only the
					// first of each is kept, in pinyin4j's order.
					if(!list.contains(s)) {
						list.add(s);
					}
				}
			}
		} catch(Exception e) {
		}
		// A failed lookup or a null result still caches an empty array, so that character is not
		// looked up again.
		String[] readings = (String[])list.toArray(new String[list.size()]);
		synchronized(cache) {
			cache.put(key, readings);
		}
		return readings;
	}
}

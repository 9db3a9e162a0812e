/*
 * Checks PinyinMatcher for plain and T9 searches: Chinese names by full pinyin, initials or any
 * reading of a character, Latin names by word prefix, folding of diacritics and full-width
 * letters, and T9 digits on language-specific keypads. match uses case-insensitive letters and t9
 * maps letters to digits through the keypad that PhoneAlphabet gives for a language.
 */
package com.brarilia.phonebook.sort;

import com.brarilia.phonebook.search.MatchPattern;
import com.brarilia.phonebook.search.MatchResult;
import com.brarilia.phonebook.search.PhoneAlphabet;
import com.brarilia.phonebook.search.PinyinHelper;
import com.brarilia.phonebook.search.PinyinMatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class NameSearchTest {

	static MatchResult match(String query, String name) {
		// Returns null when the name does not match, otherwise a result whose segments give the
		// matched spans.
		return new PinyinMatcher(new MatchPattern(query), new CaseInsensitiveCharEquals(), false).match(name);
	}

	static MatchResult t9(String digits, String lang, String name) {
		return new PinyinMatcher(new MatchPattern(digits), new T9CharEquals(PhoneAlphabet.forName(lang)), false).match(name);
	}

	@Test
	public void chineseByPinyinAndInitialsLatinByPrefix() {
		// 张 has one reading, 长 several (zhang, chang).
		assertNotNull(match("zhangsan", "张三"));
		assertNotNull(match("zs", "张三"));
		assertNotNull(match("chang", "长江"));
		assertNotNull(match("zhang", "长江"));
		// "li" is neither a reading nor initials of 张三, so it does not match.
		assertNull(match("li", "张三"));
		assertEquals('Z', PinyinHelper.getInitial("张三"));

		assertNotNull(match("jo", "John Smith"));
		assertNotNull(match("Sm", "John Smith"));
		// "ohn" starts inside a word, and only prefixes of words match.
		assertNull(match("ohn", "John Smith"));
		// A query of separators only matches a name of separators only, with no segments.
		assertEquals(0, match("-", "()").segments.length);
		// Diacritics and full-width letters fold to the plain letter, keeping the positions.
		MatchResult r = match("jose", "Jos\u00e9 Garc\u00eda");
		assertNotNull(r);
		// Four characters matched: é counts as e and keeps its position.
		assertEquals(4, r.segments[0].matched);
		// The full-width letters fold to "Ga", the start of "García".
		assertNotNull(match("\uff27\uff41", "Jos\u00e9 Garc\u00eda"));

		// T9: 9 = wxyz, 4 = ghi on the default keypad; Russian letters on theirs.
		assertNotNull(t9("94", "", "张三"));
		assertNotNull(t9("5646", "", "John"));
		assertNotNull(t9("4225", "ru", "\u0418\u0432\u0430\u043d"));
		// The same digits fail on the default keypad, which has no Cyrillic letters.
		assertNull(t9("4225", "", "\u0418\u0432\u0430\u043d"));
		// "zh" gets the very same alphabet object as the default.
		assertSame(PhoneAlphabet.forName(""), PhoneAlphabet.forName("zh"));
	}
}

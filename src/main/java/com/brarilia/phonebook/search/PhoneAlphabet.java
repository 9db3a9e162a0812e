/*
 * Maps keypad digits to the letters printed on them, for each alphabet name. The static block
 * creates every alphabet once in a raw HashMap, forName looks one up by name, and getLetters
 * indexes its ten strings by the key's digit.
 */
package com.brarilia.phonebook.search;

import java.util.HashMap;

/**
 * The letters printed on each key of a phone keypad for one alphabet (the "t9_lang" setting).
 * There is one shared instance per alphabet, so instances can be compared by identity; "" and
 * every name without an alphabet of its own (Chinese is typed in pinyin) give the default Latin
 * one.
 */
public class PhoneAlphabet {

	/**
	 * Filled only in the static initializer and only read afterwards; the keys are alphabet names
	 * and the values PhoneAlphabet instances.
	 */
	private static final HashMap alphabets = new HashMap();

	/**
	 * Only here does key 0 carry "+". In the tables below keys 0 and 1 are empty, except in "ko".
	 */
	private static final PhoneAlphabet defaultAlphabet = new PhoneAlphabet(
			"+", "", "ABC", "DEF", "GHI", "JKL", "MNO", "PQRS", "TUV", "WXYZ");

	static {
		// Each call passes exactly ten strings, one per key from '0' to '9', which getLetters
		// relies on when it indexes by key - '0'.
		alphabets.put("ru", new PhoneAlphabet("", "", "\u0410\u0411\u0412\u0413", "\u0414\u0415\u0401\u0416\u0417",
				"\u0418\u0419\u041a\u041b", "\u041c\u041d\u041e\u041f", "\u0420\u0421\u0422\u0423",
				"\u0424\u0425\u0426\u0427", "\u0428\u0429\u042a\u042b", "\u042c\u042d\u042e\u042f"));
		alphabets.put("uk", new PhoneAlphabet("", "", "\u0410\u0411\u0412\u0413\u0490", "\u0414\u0415\u0404\u0416\u0417",
				"\u0418\u0406\u0407\u0419\u041a\u041b", "\u041c\u041d\u041e\u041f", "\u0420\u0421\u0422\u0423",
				"\u0424\u0425\u0426\u0427", "\u0428\u0429", "\u042c\u042e\u042f"));
		alphabets.put("bg", new PhoneAlphabet("", "", "\u0410\u0411\u0412\u0413", "\u0414\u0415\u0416\u0417",
				"\u0418\u0419\u041a\u041b", "\u041c\u041d\u041e\u041f", "\u0420\u0421\u0422\u0423",
				"\u0424\u0425\u0426\u0427", "\u0428\u0429\u042a", "\u042c\u042e\u042f"));
		alphabets.put("el", new PhoneAlphabet("", "", "\u0391\u0392\u0393", "\u0394\u0395\u0396", "\u0397\u0398\u0399",
				"\u039a\u039b\u039c", "\u039d\u039e\u039f", "\u03a0\u03a1\u03a3", "\u03a4\u03a5\u03a6", "\u03a7\u03a8\u03a9"));
		// the consonants of the Cheonjiin layout; 1, 2 and 3 carry the vowel strokes
		alphabets.put("ko", new PhoneAlphabet("\u3147\u3141", "\u3163", "\u318d", "\u3161", "\u3131\u314b", "\u3134\u3139",
				"\u3137\u314c", "\u3142\u314d", "\u3145\u314e", "\u3148\u314a"));
		alphabets.put("iw", new PhoneAlphabet("", "", "\u05d3\u05d4\u05d5", "\u05d0\u05d1\u05d2", "\u05de\u05dd\u05e0\u05df",
				"\u05d9\u05db\u05da\u05dc", "\u05d6\u05d7\u05d8", "\u05e8\u05e9\u05ea", "\u05e6\u05e5\u05e7", "\u05e1\u05e2\u05e4\u05e3"));
		alphabets.put("ar", new PhoneAlphabet("", "", "\u0628\u062a\u062b\u0629", "\u0627\u0623\u0625\u0622\u0621\u0624\u0626",
				"\u0633\u0634\u0635\u0636", "\u062f\u0630\u0631\u0632", "\u062c\u062d\u062e", "\u0646\u0647\u0648\u064a\u0649",
				"\u0641\u0642\u0643\u0644\u0645", "\u0637\u0638\u0639\u063a"));
		alphabets.put("fa", new PhoneAlphabet("", "", "\u0628\u067e\u062a\u062b", "\u0627\u0622\u0621",
				"\u0633\u0634\u0635\u0636", "\u062f\u0630\u0631\u0632\u0698", "\u062c\u0686\u062d\u062e", "\u0646\u0648\u0647\u06cc",
				"\u0641\u0642\u06a9\u06af\u0644\u0645", "\u0637\u0638\u0639\u063a"));
		alphabets.put("ug", new PhoneAlphabet("", "", "\u0627\u06d5\u0628\u067e", "\u062a\u062c\u0686\u062e",
				"\u062f\u0631\u0632\u0698", "\u0633\u0634\u063a\u0641", "\u0642\u0643\u06af\u06ad", "\u0644\u0645\u0646\u06be",
				"\u0648\u06c7\u06c6\u06c8", "\u06cb\u06d0\u0649\u064a"));
	}

	/**
	 * Letters of the keys '0' to '9'.
	 */
	private final String[] digitLetters;

	/**
	 * Private, so the only instances are the ones made in this class, which is what makes identity
	 * comparison hold.
	 */
	private PhoneAlphabet(String... digitLetters) {
		this.digitLetters = digitLetters;
	}

	public static PhoneAlphabet forName(String name) {
		PhoneAlphabet alphabet = (PhoneAlphabet)alphabets.get(name);
		// A name missing from the map, or null, gives the default, since no null key is ever put.
		return alphabet != null ? alphabet : defaultAlphabet;
	}

	/**
	 * The letters of a key; "" for '*', '#' and keys without letters.
	 */
	public String getLetters(char key) {
		if(key >= '0' && key <= '9') {
			// Example: in the default alphabet, '7' gives index 7 and so "PQRS", and '0' gives
			// "+".
			return digitLetters[key - '0'];
		}
		// Any other character also lands here, so callers need no range check.
		return "";
	}
}

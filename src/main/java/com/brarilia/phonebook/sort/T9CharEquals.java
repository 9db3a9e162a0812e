/*
 * Compares a text character with a typed key for the dial search.
 */
package com.brarilia.phonebook.sort;

import com.brarilia.phonebook.search.CharComparator;
import com.brarilia.phonebook.search.PhoneAlphabet;

/**
 * A typed digit matches itself and the letters of its key in the alphabet, in either case.
 */
final class T9CharEquals implements CharComparator {

    final PhoneAlphabet alphabet;

    T9CharEquals(PhoneAlphabet alphabet) {
        this.alphabet = alphabet;
    }

    @Override
    public boolean matches(char c1, char c2) {
        if (Character.toLowerCase(c1) == Character.toLowerCase(c2))
            return true;
        // c2 is the typed key. If getLetters('2') gave "abc", c1 'B' matches, because its lower
        // case is in the string. A key with no letters gives null, and only the plain comparison
        // above counts.
        String letters = alphabet.getLetters(c2);
        return letters != null && (letters.indexOf(Character.toLowerCase(c1)) >= 0 || letters.indexOf(Character.toUpperCase(c1)) >= 0);
    }
}

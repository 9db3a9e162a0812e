/*
 * Treats two chars as matching when Character.toUpperCase gives the same result, so 'a' matches
 * 'A'.
 */
package com.brarilia.phonebook.sort;

import com.brarilia.phonebook.search.CharComparator;

final class CaseInsensitiveCharEquals implements CharComparator {

    @Override
    public boolean matches(char c1, char c2) {
        return Character.toUpperCase(c1) == Character.toUpperCase(c2);
    }
}

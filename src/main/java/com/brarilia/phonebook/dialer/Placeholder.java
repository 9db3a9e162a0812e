/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.brarilia.phonebook.dialer;

class Placeholder {
	
}

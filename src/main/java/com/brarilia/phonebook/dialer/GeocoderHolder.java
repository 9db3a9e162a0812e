/*
 * Holds the one GeocoderLookup that getInstance returns, created on first use.
 */
package com.brarilia.phonebook.dialer;

class GeocoderHolder {
    static GeocoderLookup instance = new GeocoderLookup();
}

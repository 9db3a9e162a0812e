/*
 * Resolves a phone number to an address string through the geocoder content provider, keeping up
 * to 400 answers in an LRU cache keyed by number. checkAvailability probes the provider and clears
 * the cache whenever availability flips.
 */
package com.brarilia.phonebook.dialer;

import android.content.ContentProviderClient;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.LruCache;

import com.brarilia.phonebook.TheApp;

/**
 * provide interface to geocoder
 */

public class GeocoderLookup {

    private static final Uri GEOCODER_URI = Uri.parse("content://com.modoohut.provider.geocoder");

    private final LruCache<String, String> cache = new LruCache<>(400);
    private boolean geocoderAvailable = false;

    public static GeocoderLookup getInstance() {
        return GeocoderHolder.instance;
    }

    public String lookupAddress(String number, boolean cacheOnly, boolean useCache) {

        String address = null;

        // A null or empty number, or one of only one or two characters, gives an empty string
        // without a query; "12" is one example, and nothing is cached for it.
        if (TextUtils.isEmpty(number))
            address = "";
        else if (number.length() < 3)
            address = "";
        else {

            if (useCache)
                address = cache.get(number);

            // A cache hit returns at once; with cacheOnly set, a miss returns null without
            // querying.
            if (address != null)
                return address;

            // query geocoder database
            if (cacheOnly)
                return address;

            // The fourth selection argument is an empty string when caching is on and null
            // otherwise.
            String[] selectionArgs = new String[]{number, TheApp.countryCode, LocaleUtils.getCurrentLocale().toString(), useCache ? "" : null};

            Cursor c = TheApp.appContext.getContentResolver().query(GEOCODER_URI, null, null, selectionArgs, null);

            // A null cursor marks the geocoder unavailable and returns null, which is not cached.
            if (c == null)
                geocoderAvailable = false;
            else {

                if (c.moveToFirst())
                    address = c.getString(0);
                else
                    address = "";

                c.close();

                // A null column value is not cached, so the next call queries again.
                if (address != null && useCache)
                    cache.put(number, address);
            }
        }
        return address;
    }

    public void checkAvailability() {

        boolean wasAvailable = geocoderAvailable;

        try {

            ContentProviderClient client = TheApp.appContext.getContentResolver().acquireContentProviderClient(GEOCODER_URI);

            if (client != null) {
                geocoderAvailable = true;
                client.release();
            } else {
                geocoderAvailable = false;
            }
        } catch (Exception ex) {
            geocoderAvailable = false;
        }

        if (wasAvailable != geocoderAvailable)
            clearCache();
    }

    public void clearCache() {
        cache.evictAll();
    }

    public boolean isAvailable() {
        return geocoderAvailable;
    }
}

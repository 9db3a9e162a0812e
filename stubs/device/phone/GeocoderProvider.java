// Stand-in for the geocoder app's provider at content://com.modoohut.provider.geocoder: answers a number's
// place label, here libphonenumber's region of the number shown as the country's display name.
package phone;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.TextUtils;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.Locale;

public class GeocoderProvider extends ContentProvider {

    static final String AUTHORITY = "com.modoohut.provider.geocoder";

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * selectionArgs: the number, the user's country (region code, or its calling code), the locale
     * ("en_US") to name the place in, and a cache hint that is not needed here. One row with the label,
     * or no row when the number has no known region.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{"location"});
        String number = selectionArgs != null && selectionArgs.length > 0 ? selectionArgs[0] : null;
        if (TextUtils.isEmpty(number))
            return cursor;
        String country = selectionArgs.length > 1 && selectionArgs[1] != null ? selectionArgs[1] : "";
        PhoneNumberUtil util = PhoneNumberUtil.getInstance();
        if (country.matches("\\+?\\d+"))
            country = util.getRegionCodeForCountryCode(Integer.parseInt(country.replace("+", "")));
        try {
            String region = util.getRegionCodeForNumber(util.parse(number, country.toUpperCase(Locale.ROOT)));
            if (region != null && !region.equals("ZZ") && !region.equals("001"))
                cursor.addRow(new Object[]{new Locale("", region).getDisplayCountry(locale(selectionArgs))});
        } catch (NumberParseException e) {
            // not a number: no place
        }
        return cursor;
    }

    private static Locale locale(String[] args) {
        if (args.length < 3 || TextUtils.isEmpty(args[2]))
            return Locale.getDefault();
        String[] parts = args[2].split("_");
        return new Locale(parts[0], parts.length > 1 ? parts[1] : "");
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("The geocoder is read-only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("The geocoder is read-only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("The geocoder is read-only");
    }
}
